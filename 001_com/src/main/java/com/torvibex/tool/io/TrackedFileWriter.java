/*
 * Subclass of FileWriter that records each successfully opened writer through TrackedFiles,
 * tagging the entry with the constructor used and the path or descriptor text. The append variants
 * keep existing content; the others truncate. Logging happens after the superclass call, so an
 * IOException on open leaves no entry.
 */
package com.torvibex.tool.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Wrapper around FileWriter that will allow tracking for open writers.
 */
public final class TrackedFileWriter extends FileWriter {

    public TrackedFileWriter(String fname) throws IOException {
        super(fname);
        TrackedFiles.log("FileWriter.new1", fname);
    }
    
    public TrackedFileWriter(String fname, boolean append) throws IOException {
        super(fname, append);
        TrackedFiles.log("FileWriter.new2", fname);
    }
    
    public TrackedFileWriter(File file) throws IOException {
        super(file);
        TrackedFiles.log("FileWriter.new3", file.getPath());
    }

    public TrackedFileWriter(File file, boolean append) throws IOException {
        super(file, append);
        TrackedFiles.log("FileWriter.new4", file.getPath());
    }

    public TrackedFileWriter(FileDescriptor fd) {
        super(fd);
        TrackedFiles.log("FileWriter.new5", fd.toString());
    }
    
}
