package com.torvibex.tool.application;

import com.torvibex.tool.datakey.DataKey;

/**
 * Define the interface of the application extension.
 */
public interface ToolAppExtension {

    /**
     * Get the name of the extension.
     */
    public String getExtensionName();

    /**
     * Called when the application workspace is saved.
     * @param group The group.
     * @param data Where the data should be saved.
     */
    public void saveToWorkspace(String group, DataKey data);

    /**
     * Called when the application workspace is loaded.
     * @param group The group.
     * @param data Where the data should be loaded from.
     */
    public void loadFromWorkspace(String group, DataKey data);

    /**
     * Find a component exported by the extension.
     * @param name Name of the component.
     * @return The component, or 'null'.
     * @see "ToolApplication.getComponent(String)"
     */
    public Object getComponent(String name);

    /**
     * Display a wizard from the extension.
     * @param idName The ID of the wizard.
     */
    public void activateWizard(String idName);

    /**
     * Perform an action in the extension.
     * @param action Action ID to perform.
     * @param arguments Action arguments.
     * @return The result, or 'null'.
     */
    public Object doAction(String action, Object... arguments) throws Exception;


}
