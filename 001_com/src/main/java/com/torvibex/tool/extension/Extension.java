package com.torvibex.tool.extension;

/**
 * Implementations are created by class name through a no-argument constructor, then registered.
 */
public interface Extension {

    // Get the description of the extension.

    String getDescription();

    // Register and activate the extension.

    void register() throws Exception;

    // Unregister the extension.

    void unregister() throws Exception;

}
