/*
 * Holds the class name of one extension and, on activation, loads that class through the thread's
 * context class loader, creates it with its no-argument constructor and calls register. Every
 * failure is logged and reported as false instead of being thrown.
 */
package com.torvibex.tool.extension;

import com.torvibex.tool.message.Message;

public final class ExtensionWrapper {

    // Name of the class for the extension.
    private String className;

    // Constructor.

    ExtensionWrapper(String className) {
	this.className = className;
    }

    // Activate the extension.

    final boolean activate() {
	try {
	    // A class that does not implement Extension fails the cast, and that ClassCastException is
	    // caught by the outer handler.
	    Extension extension = (Extension)Class.forName(className, true, Thread.currentThread().getContextClassLoader()).newInstance();
	    if (extension == null) {
		return false;
	    }
	    // The description is read before register so that a registration error can name it.
	    String description = extension.getDescription();
	    try {
		extension.register();
		return true;
	    }
	    catch (Exception e) {
		Message.printError("ExtensionWrapper", e, 
		    "Error while registering extension '" + description + "' in class '" + className + "'");
		return false;
	    }
	}
	catch (Exception e) {
	    Message.printError("ExtensionWrapper", e, "Error while accessing extension '" + className + "'");
	    return false;
	}
    }

    // Get the name of the class for the extension.

    public final String getClassName() {
	return className;
    }

}
