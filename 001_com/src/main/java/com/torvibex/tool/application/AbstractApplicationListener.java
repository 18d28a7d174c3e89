/*
 * Implements all eight ToolApplicationListener callbacks with empty bodies, so a subclass
 * overrides only the events it handles. Being abstract, it must be subclassed before it can be
 * registered through ToolApplication.addListener, even if the subclass overrides nothing.
 */
package com.torvibex.tool.application;

/**
 * Empty implementation of 'ToolApplicationListener'
 */
public abstract class AbstractApplicationListener implements ToolApplicationListener {

    /**
     * Every body here does nothing, so an override need not call super.
     */
    @Override
    public void applicationExtensionCreated(ToolApplication toolApp, ToolAppExtension extension) {
    }

    @Override
    public void applicationExtensionOpening(ToolApplication toolApp, ToolAppExtension extension) {
    }

    @Override
    public void applicationExtensionOpened(ToolApplication toolApp, ToolAppExtension extension) {
    }

    @Override
    public void applicationExtensionsOpened(ToolApplication toolApp) {
    }

    @Override
    public void applicationExtensionClosing(ToolApplication toolApp, ToolAppExtension extension) {
    }

    @Override
    public void applicationExtensionClosed(ToolApplication toolApp, ToolAppExtension extension) {
    }

    @Override
    public void applicationFrameShowing(ToolApplication toolApp) {
    }

    @Override
    public void applicationFrameShowed(ToolApplication toolApp) {
    }


}
