package com.torvibex.tool.wizard2;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * AbstractWizardStep : Implement & extends I_WizardStep to make a new wizard step
 */
public abstract class AbstractWizardStep implements I_WizardStep
{ // DECLARATIONS


    // Constants
    // ==================================================

    /**
     * Module name
     */
    public static final String MODULE = "AbstractWizardStep";


    // Fields
    // ==================================================

    /**
     * Reference to the wizard
     */
    protected I_Wizard wizard;


    // Internals
    // --------------------------------------------------

    /**
     * User name
     */
    private String userName;

    /**
     * Description
     */
    private String description;

    /**
     * Wizard component of the step
     */
    private JComponent component;

    /**
     * Help component of the step
     */
    private JComponent helpComponent;

    /**
     * Steps that have to be completed before this one is enabled.
     */
    protected List<I_WizardStep> requiredSteps;

    /**
     * True if step is enabled
     */
    private boolean enabled;

    /**
     * True if step is enabled by the user settings.
     */
    private boolean userEnabled;

    /**
     * True if step is completed
     */
    private boolean completed;

    /**
     * True if step is completed by the user settings.
     */
    private boolean userCompleted;

    /**
     * Updating enabled/completed states ?
     */
    boolean updating;

    /**
     * To stop the wizard when we know the step is completed
     */
    private boolean finishOnCompletion;

    /**
     * Listener used when there are required steps.
     */
    private WizardEventManager.Listener requiredStepsListener;


    // CONSTRUCTOR
    // ==================================================

    /**
     * Constructor
     */
    public AbstractWizardStep(I_Wizard wizard, String userName, String description)
    {
        // The constructor assumes the wizard is non-null, since the state updates below may read
        // its event manager.
        this.userName = userName;
        this.description = description;

        // Not completed and enabled by default
        this.enabled = true;
        this.userEnabled = true;

        // Save the wizard
        this.wizard = wizard;

        // Update the states
        updateEnabled();
        // Neither update fires an event here: with no required steps and userCompleted false, the
        // computed states equal the initial ones.
        updateCompleted();
    }


    // Component utilities
    // ==================================================

    /**
     * Generate a basic panel for a wizard step.
     * @return Panel with title already inserted.
     */
    protected JPanel generateBasicComponent()
    {
        JPanel panel = WizardStyle.getPanel();
        WizardStyle.setOuterBorder(panel);

        // Title
        WizardStyle.addStepTitle(panel, getDescription());

        return panel;
    }

    /**
     * Generate a basic panel for a wizard step.
     * @param bigTitle If true then generate a title with a 17-point font size.
     * @return Panel with title already inserted.
     */
    protected JPanel generateBasicComponent(boolean bigTitle)
    {
        // Without a big title this gives the same panel as the no-argument version, with the
        // default title size.
        if(!bigTitle) {
            return generateBasicComponent();
        }

        JPanel panel = WizardStyle.getPanel();
        WizardStyle.setOuterBorder(panel);

        // Title
        float titleSize = 17.f;
        WizardStyle.addStepTitle(panel, getDescription(), titleSize);

        return panel;
    }


    /**
     * Wizard will stop when the step is completed.
     * @param finishOnCompletion If the wizard needs to stop when
     * the step is completed.
     */
    public void setFinishOnCompletion(boolean finishOnCompletion)
    {
        this.finishOnCompletion = finishOnCompletion;
    }

    // Implements I_WizardStep
    // ==================================================

    @Override
    public String getUserName()
    {
        return userName;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public JComponent getComponent()
    {
        return component;
    }

    @Override
    public JComponent getHelpComponent()
    {
        return helpComponent;
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public boolean isCompleted()
    {
        return completed;
    }

    @Override
    public void activatedStep()
    {
        // Nothing to do
    }

    /**
     * Add a required step: it the required step is not completed
     * then this step will not be enabled.
     * @param requiredStep Step that have to be completed before
     *                     this one becomes enabled.
     */
    public void addRequiredStep(I_WizardStep requiredStep)
    {
        // Add it to the list of required steps
        if(requiredSteps == null) {
            // The list and its listener are created only on the first required step, so later
            // calls just append to the list.
            requiredSteps = new ArrayList<>();

            // Add listener if necessary
            WizardEventManager eventManager = wizard.getEventManager();
            // The listener survives clearRequiredSteps, so adding required steps again
            // re-registers the same instance.
            if(requiredStepsListener == null) {
                requiredStepsListener = new WizardEventManager.Listener() {
                    @Override
                    public void changedStepStates()
                    {
                        // Not during update
                        if(updating) {
                            // This step's own fireStepStatesChange calls set updating first, so
                            // they reach here and are skipped instead of recursing into
                            // updateState.
                            return;
                        }

                        // Update this step
                        updateState();
                    }

                    // Only state changes matter for required steps; the other events are ignored.
                    @Override
                    public void changedStepIndex()
                    {
                    }

                    @Override
                    public void canFinish(boolean canFinish)
                    {

                    }

                    @Override
                    public void changedStepConfiguration()
                    {
                    }

                    @Override
                    public void canCancel(boolean canCancel)
                    {

                    }
                };
            }
            // The listener is on the wizard-wide manager, so a state change in any step, not only
            // a required one, triggers a recompute here.
            eventManager.addListener(requiredStepsListener);
        }
        // Duplicates are kept; a step added twice is checked twice, which gives the same result.
        requiredSteps.add(requiredStep);

        // Update the state
        updateEnabled();
        // Completion depends on the enabled state, so updateCompleted must run after
        // updateEnabled.
        updateCompleted();
    }

    /**
     * Removes all the required steps.
     */
    public void clearRequiredSteps()
    {
        if(requiredSteps != null) {
            // Clean the list
            requiredSteps.clear();
            // Setting the list to null makes the next addRequiredStep register the listener again.
            requiredSteps = null;

            // Remove the listener
            wizard.getEventManager().removeListener(requiredStepsListener);
        }

        // We updated the state
        updateEnabled();
        // With no required steps left, the step is enabled again if userEnabled is true.
        updateCompleted();
    }

    // Setters
    // ==================================================

    /**
     * Update wizard component
     */
    protected void setComponent(JComponent component)
    {
        this.component = component;
    }

    /**
     * Update help component
     */
    protected void setHelpComponent(JComponent helpComponent)
    {
        this.helpComponent = helpComponent;
    }

    /**
     * Update state
     */
    public void setEnabled(boolean enabled)
    {
        // Set the new state
        this.userEnabled = enabled;

        // Update the state
        updateEnabled();
        // Disabling also clears completed, since a step is completed only while enabled.
        updateCompleted();
    }

    /**
     * Completed ?
     * @param completed New state
     */
    protected void setCompleted(boolean completed)
    {
        // Set the new state
        this.userCompleted = completed;

        // Update the state
        updateCompleted();
    }


    // States
    // ==================================================

    /**
     * Update the enabled state
     */
    private void updateEnabled()
    {
        // An event fires only when the value actually changes.
        boolean nowEnabled = computeEnabled();
        if(nowEnabled != enabled) {
            // The finally block keeps updating from staying true if firing throws, which would
            // otherwise mute the required-steps listener for good.
            try {
                // Now updating
                updating = true;

                // Update the state
                enabled = nowEnabled;

                // Fire change event
                wizard.getEventManager().fireStepStatesChange();
            } finally {
                // Finish update
                updating = false;
            }
        }
    }

    /**
     * Update the completed state
     */
    private void updateCompleted()
    {
        // Compute the completed state
        boolean nowCompleted = enabled && userCompleted;

        // Update ?
        if(nowCompleted != completed) {
            // completed is enabled && userCompleted, so a disabled step is never completed;
            // userCompleted is kept and counts again once the step is re-enabled.
            try {
                // Now updating
                updating = true;

                // Update the state
                completed = nowCompleted;

                // Fire change event
                wizard.getEventManager().fireStepStatesChange();

                // Finish when the step is completed
                if(finishOnCompletion) {
                    // This also fires canFinish(false) when completion is lost, but only for steps
                    // set to finish on completion.
                    wizard.getEventManager().fireCanFinish(completed);
                }
            } finally {
                // Finish update
                updating = false;
            }
        }
    }

    /**
     * Update states of the step. Convenient method.
     */
    protected void updateState()
    {
        // Order matters: the completed state is derived from the freshly computed enabled state.
        updateEnabled();
        updateCompleted();
    }

    /**
     * Compute the enabled state
     * @return Enabled ?
     */
    private boolean computeEnabled()
    {
        // Check if all required steps are completed
        if(userEnabled && requiredSteps != null && requiredSteps.size()>0) {

            // All required steps have to be completed
            for(I_WizardStep step : requiredSteps) {
                // A single incomplete required step disables this one; an empty list counts as no
                // requirement.
                if(!step.isCompleted()) {
                    return false;
                }
            }
        }

        // Return user enable state
        return userEnabled;
    }
}
