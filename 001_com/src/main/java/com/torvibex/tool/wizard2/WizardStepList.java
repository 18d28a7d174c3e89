package com.torvibex.tool.wizard2;

import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 * WizardStepList : Contains a list of wizard steps.
 */
public final class WizardStepList
{ // DECLARATIONS


    // Fields
    // ==================================================

    /**
     * Wizard
     */
    private I_Wizard wizard;

    /**
     * List of steps
     */
    private ArrayList<I_WizardStep> steps;

    /**
    * Current step
    */
    private int stepIndex;


    // Constructor
    // ==================================================

    /**
     * Main constructor
     * @param wizard
     */
    public WizardStepList(I_Wizard wizard)
    {
        this.wizard = wizard;
        this.steps = new ArrayList<I_WizardStep>();
    }


    // Steps
    // ==================================================

    /**
     * Add step
     * @param wizardStep
     */
    public final void add(int position, I_WizardStep wizardStep)
    {
        // position must be between 0 and size(); stepIndex is not shifted, so inserting at or
        // before the current step changes which step it points to.
        steps.add(position, wizardStep);
    }

    /**
     * Add step
     * @param wizardStep
     */
    public final void add(I_WizardStep wizardStep)
    {
        steps.add(wizardStep);
    }

    /**
     * Remove a step
     * @param index
     */
    public final void remove(int index)
    {
        // This removes by index, not by step, and leaves stepIndex unchanged.
        steps.remove(index);
    }

    /**
     * Clear
     */
    public final void clear()
    {
        // stepIndex is not reset; setStepIndex checks it against size() before deactivating the
        // old step.
        steps.clear();
    }

    /**
     * Number of steps
     * @return
     */
    public final int size()
    {
        return steps.size();
    }

    /**
     * Get a step
     * @param stepIndex
     */
    public final I_WizardStep get(int stepIndex)
    {
        return steps.get(stepIndex);
    }

    /**
     * Find a step
     * @return
     */
    public final int find( I_WizardStep step)
    {
        for(int i=0 ; i < size() ; i++) {
            // Steps are compared by identity, not equals; -1 means the step is not in the list.
            if(get(i) == step) {
                return i;
            }
        }

        return -1;
    }


    // Characteristics
    // ==================================================

    /**
     * Get the current step index
     * @return
     */
    public final int getStepIndex()
    {
        return stepIndex;
    }

    /**
     * Set the step index
     * @param stepIndex
     */
    public final void setStepIndex(int stepIndex)
    {
        // Fire change step index
        boolean stepIndexChanged = (stepIndex != this.stepIndex);

        // Deactivate previous step first
        if(stepIndexChanged && this.stepIndex < size() && get(this.stepIndex) instanceof I_WizardStep2) {
            // The old step is deactivated only on a real change, and only if its index is still
            // within the list.
            I_WizardStep2 wizardStep = (I_WizardStep2) get(this.stepIndex);
            wizardStep.processEvent(WizardEventManager.DEACTIVATED_STEP, null);
        }

        // The new index must be within 0 and size() - 1; setStep with an absent step passes -1,
        // and get below throws.
        this.stepIndex = stepIndex;
        // Activate the step
        get(this.stepIndex).activatedStep();

        // Send activation event
        if(this.stepIndex < size() && get(this.stepIndex) instanceof I_WizardStep2) {
            // activatedStep and ACTIVATED_STEP run even when the index is unchanged, so setting
            // the same index re-activates the step without deactivating it.
            I_WizardStep2 wizardStep = (I_WizardStep2) get(this.stepIndex);
            wizardStep.processEvent(WizardEventManager.ACTIVATED_STEP, null);
        }

        // Fire new step index
        wizard.getEventManager().fireStepIndexChange();
    }

    /**
     * Set the step that is used
     * @param step
     */
    public final void setStep(I_WizardStep step)
    {
        setStepIndex(find(step));
    }

    /**
     * Next step
     */
    public final void nextStep()
    {
        // Check step validation
        I_WizardStep wizardStep = get(stepIndex);
        // A step that refuses to proceed blocks moving forward; previousStep has no such check.
        if( (wizardStep instanceof I_WizardStep2) && (((I_WizardStep2)wizardStep).canProceed() == false)) {
            return;
        }

        // Go to the next step
        for(int i = stepIndex+1 ; i < size() ; i++) {
            // Disabled steps are skipped; with no enabled step after the current one, nothing
            // changes and no event fires.
            if(get(i).isEnabled()) {
                setStepIndex(i);
                return;
            }
        }
    }

    /**
     * Previous step
     */
    public final void previousStep()
    {
        // Same search backwards: the nearest enabled earlier step, or no change.
        for(int i = stepIndex-1 ; i >= 0 ; i--) {
            if(get(i).isEnabled()) {
                setStepIndex(i);
                return;
            }
        }
    }


    // Events
    // ==================================================

    /**
     * Send an event to all the steps
     */
    public final void fireEvent(String property, Object newValue)
    {
        // Array copy of steps
        I_WizardStep[] wizardSteps = steps.toArray(new I_WizardStep[0]);

        // Send event to all listeners
        // Steps are iterated from a copy, and each call has its own try, so one failing step is
        // logged and the others still receive the event.
        for (I_WizardStep step : wizardSteps) {
            // Send event
            try {
                // Ignore steps that are not able to receive wizard event (not all steps are able to do so...)
                if (!(step instanceof I_WizardStep2)) {
                    continue;
                }

                // Fire event to the step
                I_WizardStep2 l = (I_WizardStep2) step;
                l.processEvent(property, newValue);
            } catch (Exception e) {
                Message.printError("WizardStepList", e, "Error while sending wizard-step event");
            }
        }
    }
}
