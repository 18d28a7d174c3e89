package com.torvibex.tool;

import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.util.TreeMap;

/**
 * Forward and reverse maps are always updated together, keeping checkClassName and
 * getLegacyClassName inverse.
 */
public final class Classes
{
    // Renamed classes
    private final static TreeMap<String,String> oldToNewClassNames = new TreeMap<String,String>();
    private final static TreeMap<String,String> newToOldClassNames = new TreeMap<String,String>();
    
    // Renamed packages
    private final static TreeMap<String,String> oldToNewPackageNames = new TreeMap<String,String>();
    private final static TreeMap<String,String> newToOldPackageNames = new TreeMap<String,String>();

    private Classes()
    {
    }

    /**
     * Class.forName also initializes the class. LinkageError is caught separately because it is an
     * Error, not an Exception; both failures give false.
     */
    public static boolean existsClass(String className)
    {
        try 
        {
            Class.forName(className);
            return true;
        }
        catch (Exception e)
        {
            if (Settings.isDebug())
                Message.printError(Classes.class.getSimpleName(), e, "Exception when loading class '" + className + "'");
            else
                Message.print(Classes.class.getSimpleName(), "Exception when loading class '" + className + "'");
        }
        catch (LinkageError e)
        {
            if (Settings.isDebug())
                Message.printError(Classes.class.getSimpleName(), e, "LinkageError when loading class '" + className + "'");
            else
                Message.print(Classes.class.getSimpleName(), "LinkageError when loading class '" + className + "'");
        }
        return false;
    }

    /**
     * Verifies whether we have JNA.
     * @return indicates if JNA is available or not.
     */
    public static boolean hasJNA()
    {
        return existsClass("com.sun.jna.Library");
    }

    /**
     * Register an old class name.<br>
     * @param existingClassName The existing class name
     * @param newClassName     The new class name
     */
    public static void addOldClassName(String existingClassName, String newClassName)
    {
        Message.print(Classes.class.getSimpleName(), "Added class rename from '" + existingClassName + "' to '" + newClassName + "'");

        // Registering the same name twice overwrites it, so the last registration wins in that
        // direction.
        oldToNewClassNames.put(existingClassName, newClassName);
        newToOldClassNames.put(newClassName, existingClassName);
    }

    public static void addOldClassNames(String existingClassNamePrefix, String newClassNamePrefix, String[] classNames)
    {
        for (String className : classNames)
            addOldClassName(existingClassNamePrefix + className, newClassNamePrefix + className);
    }
    
    /**
     * Register a renamed package name.<br>
     * @param existingPackageName   The existing package name
     * @param newPackageName    The new package name
     */
    public static void addOldPackageName(String existingPackageName, String newPackageName)
    {
        Message.print(Classes.class.getSimpleName(), "Added package rename from '" + existingPackageName + "' to '" + newPackageName + "'");

        oldToNewPackageNames.put(existingPackageName, newPackageName);
        newToOldPackageNames.put(newPackageName, existingPackageName);
    }
    
    private static String packagePrefix(String className)
    {
        // The prefix runs up to and including the last dot, so package names must be registered
        // with the trailing dot to match.
        return Strings.substring(className, 0, Strings.lastIndexOf(className, ".") + 1);
    }
    
    /**
     * Check to check if a class name is in re-engineered format, or not.
     * @param className 
     *      The name of the class
     * @return
     *      The checked class name
     */
    public static String checkClassName(String className)
    {
        // Null and empty names are returned unchanged.
        if ((className == null) || (Strings.getLength(className) == 0))
            return className;

        // If the class name was renamed, return a new class name
        String newClassName = oldToNewClassNames.get(className);
        if (newClassName != null)
            return newClassName;

        // If the package was renamed, return the renamed variant
        String packagePrefix = packagePrefix(className);
        // Only the exact package matches, not its subpackages. An exact class rename takes
        // priority over this.
        String newPackagePrefix = oldToNewPackageNames.get(packagePrefix);
        if (newPackagePrefix != null)
        {
            return newPackagePrefix + Strings.substringFrom(className, Strings.getLength(packagePrefix));
        }

        // 16 is the length of the legacy prefix, and 13 below the length of "com.torvibex.". This
        // mapping applies only when no registered rename matched.
        if (Strings.startsWith(className, "com.eurotronics."))
            className = "com.torvibex." + Strings.substringFrom(className, 16);
            
        return className;
    }
    
    /**
     * Get the legacy class name. This means a re-engineered name will
     * be changed to the old legacy class name.
     * @param className 
     *      The name of the class
     * @return
     *      The legacy name of the class
     */
    public static String getLegacyClassName(String className)
    {
        if ((className == null) || (Strings.getLength(className) == 0))
            return className;

        // If the class name was renamed, return the old class name
        String oldClassName = newToOldClassNames.get(className);
        if (oldClassName != null)
            return oldClassName;

        // If the package was renamed, return the old variant
        String packagePrefix = packagePrefix(className);
        String oldPackagePrefix = newToOldPackageNames.get(packagePrefix);
        if (oldPackagePrefix != null)
        {
            return oldPackagePrefix + Strings.substringFrom(className, Strings.getLength(packagePrefix));
        }

        if (Strings.startsWith(className, "com.torvibex."))
            className = "com.eurotronics." + Strings.substringFrom(className, 13);

        return className;
    }
}
