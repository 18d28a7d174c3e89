package com.torvibex.tool.application;

/**
 * Listener for application events.
 *
 */
public interface ToolApplicationListener {


    /**
     * Invoked when the application frame is about to be shown.
     * @param toolApp Updated object.
     */
    public void applicationFrameShowing(ToolApplication toolApp);

    /**
     * Invoked when the application frame has been shown.
     * @param toolApp Updated object.
     */
    public void applicationFrameShowed(ToolApplication toolApp);



    /**
     * Invoked when an application extension has been created, ie right after the constructor of a
     * class implementing 'ToolAppExtension' has been called.
     * @param toolApp Updated object.
     * @param extension Extension that was created.
     */
    public void applicationExtensionCreated(ToolApplication toolApp, ToolAppExtension extension);

    /**
     * Invoked right before a closed application extension will be opened.
     * @param toolApp Updated object.
     * @param extension Extension that is being opened.
     * @see "applicationExtensionOpened"
     * @see "applicationExtensionClosed"
     */
    public void applicationExtensionOpening(ToolApplication toolApp, ToolAppExtension extension);

    /**
     * Invoked when an application extension has been opened, ie when a closed
     * extension has been opened. An extension can be opened
     * and closed several times.
     * @param toolApp Updated object.
     * @param extension Extension that was opened.
     * @see "applicationExtensionOpening"
     * @see "applicationExtensionClosed"
     */
    public void applicationExtensionOpened(ToolApplication toolApp, ToolAppExtension extension);

    /**
     * Invoked when all application extensions have been opened on application startup.
     * @param toolApp Updated object.
     * @see "applicationExtensionOpened"
     */
    public void applicationExtensionsOpened(ToolApplication toolApp);

    /**
     * Invoked right before an opened application extension will be closed.
     * @param toolApp Updated object.
     * @param extension Extension that is being closed.
     * @see "applicationExtensionOpening"
     * @see "applicationExtensionClosed"
     */
    public void applicationExtensionClosing(ToolApplication toolApp, ToolAppExtension extension);

    /**
     * Invoked when an application extension has been closed, ie when an open
     * extension has been closed. An extension can be opened
     * and closed several times.
     * @param toolApp Updated object.
     * @param extension Extension that was closed.
     * @see "applicationExtensionOpening"
     * @see "applicationExtensionOpened"
     */
    public void applicationExtensionClosed(ToolApplication toolApp, ToolAppExtension extension);



}
