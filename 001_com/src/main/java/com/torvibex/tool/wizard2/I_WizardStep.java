package com.torvibex.tool.wizard2;

import javax.swing.JComponent;

/**
 * I_WizardStep : Define standards for a wizard step
 */
public interface I_WizardStep
{ // DECLARATIONS


    // Naming
    // ==================================================

    /**
     * Name of the step that will be displayed to the user.
     */
    public String getUserName();

    /**
     * Description of the step.
     */
    public String getDescription();


    // Components
    // ==================================================

    /**
     * Wizard component (setup configuration).
     */
    public JComponent getComponent();

    /**
     * Help component (explain the wizard step).
     */
    public JComponent getHelpComponent();


    // States
    // ==================================================

    /**
     * Is the step enabled (user may click on it).
     */
    public boolean isEnabled();

    /**
     * Is the step completed ?
     * @return
     */
    public boolean isCompleted();


    // Events
    // ==================================================

    /**
     * This step is being activated
     */
    public void activatedStep();
}
