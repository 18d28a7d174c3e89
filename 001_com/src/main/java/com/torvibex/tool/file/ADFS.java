package com.torvibex.tool.file;

import com.torvibex.tool.Platform;
import com.torvibex.tool.Versions;

import java.io.File;

/**
 * File attribute helper whose only implementation is loaded by class name, so this class holds no
 * compile-time reference to it.
 */
public abstract class ADFS {

    // Constructor.

    protected ADFS() {
    }

    // Get an instance of the object.

    public static ADFS getInstance() throws Exception {
	// Only Java 7 on Windows or OS X is supported; every other case throws RuntimeException.
	if (Versions.isJava7() && Platform.getPlatformName().startsWith("win")) {
	    return (ADFS)Class.forName("com.torvibex.toolx.file7.ADFS7").newInstance();
	}
	else if (Versions.isJava7() && Platform.isOSX()) {
	    return (ADFS)Class.forName("com.torvibex.toolx.file7.ADFS7").newInstance();
	}
	else {
	    throw new RuntimeException("ADFS : ADFS is not available");
	}
    }

    // Print the permissions for a file or folder.

    public abstract void printPermissions(File file) throws Exception;

    // Set a file or folder to be globally writable.

    public abstract void setGlobalWritable(File file) throws Exception;

    // Set the hidden attribute.

    public abstract void setHidden(File file, boolean hidden) throws Exception;

}
