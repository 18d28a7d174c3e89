package com.torvibex.tool.buffer;

/**
 * Long integer buffer.
 */
public final class LongBuffer {

	/**
	 * Buffer length in elements.
	 */
	private int size;


	/**
	 * Lock object for thread synchronization.
	 */
	public Object threadLock;	
	/**
	 * Size counts longs, not bytes, so getByteSize of 100 elements is 800. The array waits for the
	 * first getBuffer.
	 */
	public LongBuffer (int size) {
		super ();
		threadLock = new Object ();
		this.size = size;
		buffer = null;
	}
	private long[] buffer;


	/**
	 * Get length of buffer.
	 * @return Buffer size
	 */
	public final int getSize () { return size; }


	/**
	 * Get length of buffer in bytes.
	 * @return Buffer size
	 */
	public final int getByteSize () { return size<<3; }


	/**
	 * Get buffer.
	 * <P> The first time this method is called, an array of length {@link #size} is created.
	 * @return Buffer
	 */
	public final long[] getBuffer () {
		// The array is allocated once. threadLock is not taken here; any locking is left to
		// callers.
		if (buffer == null) buffer = new long[size];
		return buffer;
	}


	/**
	 * Set new buffer.
	 * @param buffer Buffer
	 */
	public final void setBuffer (long[] buffer) {
		this.buffer = buffer;
		// Size follows the new array, so getByteSize becomes length times 8.
		size = buffer.length;
	}

}
