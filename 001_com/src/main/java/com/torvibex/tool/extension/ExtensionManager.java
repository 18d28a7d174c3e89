package com.torvibex.tool.extension;

import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resources.ModuleDescription;
import com.torvibex.tool.resources.ResourceManager;

import java.util.ArrayList;

/**
 * Static registry filled once, lazily, from the "extension" entries of every loaded module.
 */
public final class ExtensionManager {

    // True if the extensions have been loaded.
    private static boolean loaded = false;

    // Extensions that have been loaded.
    private static ArrayList<ExtensionWrapper> extensions = new ArrayList();

    // Load the extensions.

    private static void loadExtensions() {
	try {
	    if (loaded) return;
	    // Set before loading, so a failure or a nested call during registration never starts a
	    // second load; the list may then stay partial.
	    loaded = true;
	    ModuleDescription[] modules = ResourceManager.getLoadedModules();
	    for (int i = 0; i < modules.length; i++) {
		DataKey[] keys = ResourceManager.getExtensions(modules[i]);
		if (keys == null) continue;
		for (DataKey key : keys) {
		    // Caught per entry so one bad extension does not stop the rest.
		    try {
			if (key == null) continue;
			if (!key.getName().equalsIgnoreCase("extension")) continue;
			DataKey child = key.getChild("ClassName");
			if (child == null) continue;
			String className = child.getValue();
			if (className == null || className.length() == 0) continue;
			Message.print("ExtensionManager", "Adding extension '" + className + "'");
			ExtensionWrapper extension = new ExtensionWrapper(className);
			// A class name already listed is skipped, so the first module that names it wins.
			boolean found = false;
			for (int j = 0; j < extensions.size(); j++) {
			    if (extensions.get(j).getClassName().equals(className)) {
				found = true;
				break;
			    }
			}
			if (!found) {
			    // Added before activation and kept even if activation fails.
			    extensions.add(extension);
			    extension.activate();
			}
		    }
		    catch (Exception e) {
			Message.printError("ExtensionManager", e, "Error while loading extension");
		    }
		}
	    }
	}
	catch (Exception e) {
	    Message.printError("ExtensionManager", e, "Error while loading extensions");
	}
    }

    // Make sure that the extensions have been loaded.

    public static void initialize() {
	loadExtensions();
    }

    // Make sure that the extensions have been loaded.

    public static void initialize(Arguments arguments) {
	// The arguments are ignored; all overloads just load once.
	loadExtensions();
    }

    // Make sure that the extensions have been loaded.

    public static void initialize(String[] arguments) {
	loadExtensions();
    }

    // Get the set of installed extensions.

    public static ExtensionWrapper[] getInstalledExtensions() {
	initialize();
	// Returns a new array, so callers cannot change the registry.
	return extensions.toArray(new ExtensionWrapper[0]);
    }

    // Private constructor.

    private ExtensionManager() {
    }

}
