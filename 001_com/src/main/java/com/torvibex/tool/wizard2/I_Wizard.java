package com.torvibex.tool.wizard2;

import javax.swing.JComponent;

/**
 * I_Wizard : Define standards for a wizard
 */
public interface I_Wizard
{
    /**
     * Start of the wizard.
     */
    public void start();

    /**
     * Cancel the wizard.
     */
    public void cancel();

    /**
     * Finish the wizard.
     */
    public void finish();


    /**
     * Get the unique internal name of the wizard
     * @return A non-null name that is unique to the wizard
     */
    public String getInternalName();

    /**
     * Get the user name of the wizard
     * @return A non-null name for the UI
     */
    public String getUserName();


    /**
     * Get the step list
     * @return A non-null list of steps
     */
    public WizardStepList getStepList();

    /**
     * Get the wizard component of the wizard.
     * @return UI component of wizard.
     */
    public JComponent getComponent();

    /**
     * Get the help component of the wizard.
     * @return UI component of help
     */
    public JComponent getHelpComponent();


    /**
     * Return the global event manager
     * @return
     */
    public WizardEventManager getEventManager();
}
