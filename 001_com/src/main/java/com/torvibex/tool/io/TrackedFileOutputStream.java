/*
 * Subclass of FileOutputStream whose constructors, once the superclass has opened the file, record
 * one TrackedFiles entry. The entry carries a tag naming the overload used, plus the path or the
 * descriptor's text. A failed open throws before logging, so only successful opens are recorded.
 * Without append, an existing file is truncated.
 */
package com.torvibex.tool.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Wrapper around FileOutputStream that will allow tracking for open streams.
 */
public final class TrackedFileOutputStream extends FileOutputStream {

    public TrackedFileOutputStream(String fn) throws FileNotFoundException {
        super(fn);
        TrackedFiles.log("FileOutputStream.new1", fn);
    }

    public TrackedFileOutputStream(File f) throws FileNotFoundException {
        super(f);
        TrackedFiles.log("FileOutputStream.new3", f.getPath());
    }
    
    public TrackedFileOutputStream(String fn, boolean append) throws FileNotFoundException {
        super(fn, append);
        TrackedFiles.log("FileOutputStream.new2", fn);
    }

    public TrackedFileOutputStream(File f, boolean append) throws FileNotFoundException {
        super(f, append);
        TrackedFiles.log("FileOutputStream.new4", f.getPath());
    }

    public TrackedFileOutputStream(FileDescriptor fdObj) {
        super(fdObj);
        TrackedFiles.log("FileOutputStream.new5", fdObj.toString());
    }
    
}
