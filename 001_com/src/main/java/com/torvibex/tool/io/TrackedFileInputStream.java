/*
 * Subclass of FileInputStream whose constructors only hand their argument to the superclass;
 * unlike the output, reader and writer wrappers, opening one records nothing through TrackedFiles.
 */
package com.torvibex.tool.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Wrapper around FileInputStream that will allow tracking for open streams.
 */
public final class TrackedFileInputStream extends FileInputStream {
    
    public TrackedFileInputStream(File f) throws FileNotFoundException {
        super(f);
    }
    
    public TrackedFileInputStream(String fn) throws FileNotFoundException {
        super(fn);
    }

    public TrackedFileInputStream(FileDescriptor fdObj) {
        super(fdObj);
    }
    
}
