package com.torvibex.tool.application;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Import the application configuration.
 */
public final class AppConfiguration {

    /**
     * The list of application modules.
     */
    private AppModule[] modules;


    public AppConfiguration() {
        // Modules are scanned once here, so JAR files added to the folder later are not listed.
        this.modules = loadModules();
    }


    /**
     * Find the application modules (JAR files) in the module folder.
     */
    private static AppModule[] loadModules() {
        String path = Settings.replaceMetaMappings("<SYSTEMPATH>/software/orbit");
        Message.print("AppConfiguration","Finding app modules in '"+path+"'");
        File folder = new File(path);
        String[] files = folder.list();
        // File.list returns null when the folder is missing or unreadable; that case is treated as
        // having no modules.
        if (files==null) files = new String[0];
        // File.list gives no order guarantee; sorting makes module order, and so listJarFiles
        // order, alphabetical.
        Arrays.sort(files);
        ArrayList<AppModule> mod = new ArrayList<AppModule>();
        for (String f : files) {
            if (f.endsWith(".jar")) {
                // The match is case-sensitive, so ".JAR" files are skipped; the name drops the
                // suffix, e.g. "core.jar" becomes "core".
                mod.add(new AppModule(f.substring(0,f.length()-(".jar".length())),new File(path,f)));
            }
        }
        Message.print("AppConfiguration","Found "+mod.size()+" app modules");
        return mod.toArray(new AppModule[0]);
    }


    /**
     * Get the list of application modules.
     */
    public final AppModule[] listModules() {
        // This returns the internal array itself, so changes made by a caller are seen by later
        // callers.
        return modules;
    }

    /**
     * Get the list of JAR files that may contain extensions.
     * @return List of file names.
     */
    public final String[] listJarFiles() {
        ArrayList<String> jar = new ArrayList<String>();
        for (AppModule m : modules) {
            jar.add(m.getFile().getPath());
        }
        return jar.toArray(new String[0]);
    }


    /**
     * Find a native library file in the binary folder.
     * @return The file, or 'null' if it does not exist.
     */
    @SuppressWarnings("UnusedParameters")
    public final File findNativeLibrary(String libName, String platformName) {
        String binPath = Settings.replaceMetaMappings("<SYSTEMPATH>/software/bin");
        File f = new File(binPath,platformName);
        if (f.exists()) return f;
        return null;
    }


}
