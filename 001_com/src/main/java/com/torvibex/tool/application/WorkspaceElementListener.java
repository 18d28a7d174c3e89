package com.torvibex.tool.application;

/**
 * Listener for changes in 'workspace' elements.
 */
public interface WorkspaceElementListener {

    public void changedWorkspaceElement(ToolWorkspace workspace, String elementName, String elementPropertyName);

}
