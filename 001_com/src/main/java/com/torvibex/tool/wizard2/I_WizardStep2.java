package com.torvibex.tool.wizard2;

/**
 * I_WizardStep2 : Define standards for a wizard step that receives events
 */
public interface I_WizardStep2
        extends I_WizardStep
{ // DECLARATIONS


    // Overrides
    // ==================================================

    /**
     * Can this step proceed to the next one ?
     * @return If it is possible to quit this step and to go to the next one
     */
    public boolean canProceed();


    // Events
    // ==================================================

    /**
     * Receive an event (call this method on every step of the wizard).
     * @param property Name of the event.
     * @param newValue New value of the property.
     */
    public void processEvent(String property, Object newValue);
}
