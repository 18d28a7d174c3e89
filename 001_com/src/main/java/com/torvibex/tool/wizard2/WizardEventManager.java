package com.torvibex.tool.wizard2;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 * WizardEventManager : Manages events that sent to the wizard.
 * Methods :
 * - add/remove listener
 */
public final class WizardEventManager
{ // DECLARATIONS


    // Constants
    // ==================================================

    /**
     * Activated step
     */
    public static final String ACTIVATED_STEP = "activatedStep";

    /**
     * Deactivated step
     */
    public static final String DEACTIVATED_STEP = "deactivatedStep";

    /**
     * Stopped the wizard
     */
    public static final String STOPPED_WIZARD = "stoppedWizard";

    /**
     * Cancelled the wizard
     */
    public static final String CANCELLED_WIZARD = "cancelledWizard";


    // Fields
    // ==================================================

    /**
     * Listeners
     */
    private ArrayList<Listener> listeners;


    // Constructor
    // ==================================================

    /**
     * Main constructor
     */
    public WizardEventManager()
    {
        // The list starts empty; events fired before any listener is added reach no one.
        listeners = new ArrayList<Listener>();
    }


    // Listeners
    // ==================================================

    /**
     * Listener for step events
     */
    public interface Listener
    {
        /**
         * The configuration of steps has changed ...
         */
        public void changedStepConfiguration();

        /**
         * The states of steps have changed
         */
        public void changedStepStates();

        /**
         * The current step has changed
         */
        public void changedStepIndex();

        /**
         * Can finish ?
         */
        public void canFinish(boolean canFinish);

        /**
         * Cancellable ?
         */
        public void canCancel(boolean canCancel);
    }


    // Management
    // ==================================================

    /**
     * Add a listener
     *
     * @param listener
     */
    public final void addListener(Listener listener)
    {
        // null is ignored; the same listener can be added twice and is then notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Remove a listener
     *
     * @param listener
     */
    public final void removeListener(Listener listener)
    {
        // ArrayList.remove drops only the first occurrence, so a listener added twice needs two
        // removals.
        if (listener != null) {
            listeners.remove(listener);
        }
    }


    // Interface
    // ==================================================

    private static final int LISTENER_CHANGE_STEP_CONFIGURATION = 1;
    /**
     * These codes are only used internally to select which Listener method notifyListeners calls.
     */
    private static final int LISTENER_CHANGE_STEP_INDEX = 2;
    private static final int LISTENER_CHANGE_STEP_STATES = 3;
    private static final int LISTENER_CHANGE_CANCEL_STATUS = 4;
    private static final int LISTENER_CHANGE_FINISH_STATUS = 5;

    /**
     * Send an event to all listeners.
     *
     * @param eventType Kind of event.
     * @param status New value of finish/cancel status.
     */
    private void notifyListeners(int eventType, boolean status)
    {
        // Dispatch runs over a snapshot, so listeners may add or remove listeners while being
        // notified; those changes apply from the next event on.
        Listener[] list = listeners.toArray(new Listener[0]);
        for (int i = 0; i < list.length; i++) {
            // Each call has its own try, so one failing listener is logged and the rest are still
            // notified; callers never see the exception.
            try {
                if (eventType == LISTENER_CHANGE_STEP_CONFIGURATION) {
                    list[i].changedStepConfiguration();
                } else if (eventType == LISTENER_CHANGE_STEP_STATES) {
                    list[i].changedStepStates();
                } else if (eventType == LISTENER_CHANGE_STEP_INDEX) {
                    list[i].changedStepIndex();
                } else if (eventType == LISTENER_CHANGE_FINISH_STATUS) {
                    list[i].canFinish(status);
                } else if (eventType == LISTENER_CHANGE_CANCEL_STATUS) {
                    // The status parameter carries the cancel status for this event type.
                    list[i].canCancel(status);
                }
            } catch (Exception e) {
                Message.printError("WizardEventManager", e, "Error while sending wizard event");
            }
        }
    }


    // Implements
    // ==================================================

    /**
     * The configuration of steps has changed ...
     */
    public final void fireStepConfigurationChange()
    {
        // The boolean is ignored for events that carry no status.
        notifyListeners(LISTENER_CHANGE_STEP_CONFIGURATION, false);
    }

    /**
     * The states of steps have changed
     */
    public final void fireStepStatesChange()
    {
        notifyListeners(LISTENER_CHANGE_STEP_STATES, false);
    }

    /**
     * The current step has changed
     */
    public final void fireStepIndexChange()
    {
        notifyListeners(LISTENER_CHANGE_STEP_INDEX, false);
    }

    /**
     * The wizard "can finish" property has changed
     *
     * @param canFinish New value of finish status.
     */
    public final void fireCanFinish(boolean canFinish)
    {
        notifyListeners(LISTENER_CHANGE_FINISH_STATUS, canFinish);
    }

    /**
     * The wizard "can cancel" property has changed
     *
     * @param canCancel New value of cancel status.
     */
    public final void fireCanCancel(boolean canCancel)
    {
        notifyListeners(LISTENER_CHANGE_CANCEL_STATUS, canCancel);

    }
}
