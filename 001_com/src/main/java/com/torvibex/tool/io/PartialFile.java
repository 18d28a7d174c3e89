package com.torvibex.tool.io;

import com.torvibex.tool.Numbers;

import java.util.Properties;

/**
 * Abstraction of a file composed of separate parts.
 */
public abstract class PartialFile {
    
    protected String fileName;
    
    protected long fileSize;
    
    protected int partSize;

    protected int partCount;

    /**
     * Values are kept as passed and not validated against each other.
     */
    public PartialFile(String fileName, long fileSize, int partSize, int partCount) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.partSize = partSize;
        this.partCount = partCount;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getPartSize() {
        return partSize;
    }
    
    public int getPartCount() {
        return partCount;
    }

    /**
     * Check whether this file was fully written.
     */
    public abstract boolean isComplete() throws Exception;

    /**
     * Retrieves the index of the last file part written, or -1 if no parts
     * were written yet.
     */
    public abstract int getLastPartIndex() throws Exception;
    
    /**
     * Write a part of the file in the store.
     */
    public abstract void writePart(int partIndex, long fileOffset, byte[] content) throws Exception;

    /**
     * Join existing parts of the file in the store.
     */
    public abstract void joinParts() throws Exception;

    /**
     * Writes the whole file in one chunk.
     */
    public abstract void writeWhole(byte[] content) throws Exception;

    /**
     * Retrieves the properties that are necessary for a direct upload to storage.
     */
    public abstract boolean getDirectUploadProperties(Properties props) throws Exception;
    
    /**
     * Given a file size and an actual part size, calculates how many parts will be needed to hold the file.
     */
    public static int getFilePartCount(long fileSize, int partSize) {
        // An empty file still counts as one part, so a zero-byte file is written as a single empty
        // part.
        if (Numbers.compareLong(fileSize, 0) == 0) {
            return 1; // Special case for empty files
        }
        else {
            return Numbers.countGroupsLong(fileSize, partSize);
        }
    }
    
    /**
     * Get the size of a file part given the total file size, the normal part size and the part
     * index.
     */
    public static int getFilePartSize(long fileSize, int partSize, int partIndex) {
        // Empty files report a zero-sized part for every index.
        if (Numbers.compareLong(fileSize, 0) == 0) {
            return 0; // Special case for empty files
        }
        // The part runs from index*partSize to the next boundary or fileSize, whichever is
        // smaller. Example: fileSize 10, partSize 4, index 2 gives offset 8, end 10, size 2.
        long offset = Numbers.mulLong(Numbers.intToLong(partIndex), Numbers.intToLong(partSize));
        long partEnd = Numbers.minLong(Numbers.addLong(offset, Numbers.intToLong(partSize)), fileSize);
        // For an index whose offset lies past fileSize the difference is negative.
        return Numbers.longToInt(Numbers.subLong(partEnd, offset));
    }
    
}
