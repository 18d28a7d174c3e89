/*
 * Subclass of FileReader that logs each successful open through TrackedFiles. The entry carries a
 * tag per constructor and the file path or descriptor text. Reading uses FileReader's default
 * charset.
 */
package com.torvibex.tool.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * Wrapper around FileReader that will allow tracking for open readers.
 */
public final class TrackedFileReader extends FileReader {

    public TrackedFileReader(String fname) throws FileNotFoundException {
        super(fname);
        TrackedFiles.log("FileReader.new1", fname);
    }

    public TrackedFileReader(File file) throws FileNotFoundException {
        super(file);
        TrackedFiles.log("FileReader.new2", file.getPath());
    }

    public TrackedFileReader(FileDescriptor fd) {
        super(fd);
        TrackedFiles.log("FileReader.new3", fd.toString());
    }

}
