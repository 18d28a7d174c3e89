package com.torvibex.tool.application;

import com.torvibex.tool.wizard2.I_Wizard;
import com.torvibex.tool.wizard2.I_WizardStep;

import javax.swing.JComponent;

/**
 * Workspace of the application shell.
 *
 */
public interface ToolWorkspace {


    /**
     * Check if a wizard form is currently active.
     * @return 'true' if a wizard panel is active, 'false' otherwise.
     */
    public boolean hasWizardComponent();

    /**
     * Set the wizard component.
     */
    public void setWizardComponent(JComponent panel);

    /**
     * Get the wizard component.
     */
    public JComponent getWizardComponent();

    /**
     * Set the wizard object.
     */
    public void setWizard(I_Wizard wizard);

    /**
     * Get the wizard object.
     */
    public I_Wizard getWizard();

    /**
     * Get the current wizard step.
     */
    public I_WizardStep getWizardStep();

    /**
     * Set the help panel associated with an edited task.
     * @param tabComponent Component.
     */
    public void setWizardHelpPanel(JComponent tabComponent);

    /**
     * Set the assistant panel associated with an edited task.
     * @param tabComponent Component.
     */
    public void setWizardAssistantPanel(JComponent tabComponent);

    /**
     * Bring the application window to front.
     */
    public void setToFront();

    /**
     * Check if a workspace element is visible.
     * @param name Element name.
     * @return 'true' if visible, 'false' otherwise.
     */
    public boolean isElementVisible(String name);

    /**
     * Set the visibility of a workspace element (when possible).
     * @param name Element name.
     */
    public boolean setElementVisible(String name);

    /**
     * Register a listener that is called whenever a workspace element is updated.
     * @param l Listener to add.
     */
    public void addElementListener(WorkspaceElementListener l);

    /**
     * Unregister a listener that is called whenever a workspace element is updated.
     * @param l Listener to remove.
     */
    public void removeElementListener(WorkspaceElementListener l);


}
