package com.torvibex.tool.application;

import com.torvibex.tool.license.LicenseKey;
import com.torvibex.tool.login.ServerLogin;
import com.torvibex.tool.ui.component.OToolBar;

import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * Application interface.
 *
 * <P>This is the interface implemented by applications, eg
 * modules that are loaded into the shell.
 *
 */
public interface ToolApplication {


    /**
     * Register a listener.
     * @param l Listener to add.
     */
    public void addListener(ToolApplicationListener l);

    /**
     * Unregister a listener.
     * @param l Listener to remove.
     */
    public void removeListener(ToolApplicationListener l);


    /**
     * Get the top AWT-container of the application.
     */
    public Container getContainer();

    /**
     * Get the main application frame.
     */
    public JFrame getFrame();

    /**
     * Get the main menu bar of the application.
     */
    public JMenuBar getMenuBar();

    /**
     * Get the application toolbar.
     */
    public OToolBar getToolBar();

    /**
     * Get the shell workspace (eg the frame).
     */
    public ToolWorkspace getToolWorkspace();

    /**
     * Find a named component exported by the application.
     * @param name Name of the component.
     */
    public Object getComponent(String name);

    /**
     * Get all the extensions of the application.
     * @return The list of extensions.
     */
    public ToolAppExtension[] listExtensions();

    /**
     * Find an application extension by name.
     * @param name Extension name.
     */
    public ToolAppExtension findExtension(String name);

    /**
     * Find an application extension by type.
     * @param type Extension class.
     */
    public <T> T findExtension(Class<T> type);

    /**
     * Get the named application extension, or 'null'.
     * @param name Extension name.
     */
    public ToolAppExtension getExtension(String name);

    /**
     * Convert a file path into a path relative to the application working-folder.
     */
    public String makeRelativeToWorkspace(String absolutePath, String context);

    /**
     * Convert a relative file path into an absolute path within the application working-folder.
     */
    public String makeAbsoluteFromWorkspace(String relativePath, String context);

    /**
     * Get the license key currently loaded in the application.
     * @return The key, or 'null'.
     */
    public LicenseKey getLicenseKey();

    /**
     * Get the server login (url, user-name, password, group) the last time it was entered.
     * @return The server login, or 'null'.
     */
    public ServerLogin getServerLogin();

    /**
     * Get the name (and path) of the active user.
     * @return The user name, or 'null'.
     */
    public String getUserDisplayName();

    /**
     * Get the login name of the active user.
     * @return The user name, or 'null'.
     */
    public String getUserLoginName();

    /**
     * Get the login password of the active user.
     * @return The password, or 'null'.
     */
    public String getUserLoginPassword();

    /**
     * Get the login name of the work-group of the active user.
     * @return The group name, or 'null'.
     */
    public String getUserGroupLoginName();


    /**
     * Perform an action in the application.
     * @param action Action ID to perform.
     * @param arguments Action arguments.
     * @return The result, or 'null'.
     */
    public Object doAction(String action, Object... arguments) throws Exception;


}
