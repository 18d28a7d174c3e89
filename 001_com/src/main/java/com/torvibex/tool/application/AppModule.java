package com.torvibex.tool.application;

import java.io.File;

/**
 * Descriptor of an application module.
 */
public final class AppModule {

    /**
     * The name of the module.
     */
    private String name;

    /**
     * The jar file of the module.
     */
    private File file;


    /**
     * Class constructor.
     * @param name The module's name.
     * @param file The file location of the module.
     */
    public AppModule(String name, File file) {
        // Neither argument is checked for null.
        this.name = name;
        this.file = file;
    }

    /**
     * Get the module name.
     * @return The module name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the module JAR file.
     * @return The file.
     */
    public final File getFile() {
        return file;
    }

    /**
     * Formats the value to a string.
     * @return The string.
     */
    @Override
    public final String toString() {
        // Only the name is printed, e.g. "[AppModule:name='core']"; the file is left out.
        return "[AppModule:name='"+name+"']";
    }


}
