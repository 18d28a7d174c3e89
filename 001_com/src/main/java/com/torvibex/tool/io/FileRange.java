package com.torvibex.tool.io;

// this class defines the range of a file that should be read
public final class FileRange {
	private long offset; // start-offset of the range
	/**
	 * The size is an int, so a single range is limited to 2,147,483,647 bytes. Neither value is
	 * checked.
	 */
	private int size; // size of the range
	
	public FileRange(long offset, int size) {
		this.offset = offset;
		this.size = size;
	}
	
	// access methods
	public final long getOffset() { return offset; }
	public final int getSize() { return size; }	
	
	@Override
	public final String toString() { return "[FileRange:offset="+offset+",size="+size+"]"; }
}
