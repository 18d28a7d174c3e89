/*
 * Immutable pair of offset and size, both long so ranges beyond the int range fit; the constructor
 * takes the values unchecked, and toString shows both.
 */
package com.torvibex.tool.io;

/**
 * Long range of bytes within a file.
 */
public final class LongFileRange {
    
    private long offset;
    private long size;
    
    public LongFileRange(long offset, long size) {
        this.offset = offset;
        this.size = size;
    }
    
    public final long getOffset() {
        return offset;
    }
    
    public final long getSize() {
        return size;
    }
    
    public final String toString() {
        return "[LongFileRange:offset=" + offset + ",size=" + size + "]";
    }
    
}
