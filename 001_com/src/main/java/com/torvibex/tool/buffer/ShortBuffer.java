package com.torvibex.tool.buffer;

/**
 * Short integer buffer.
 */
public final class ShortBuffer {

	/**
	 * Buffer length in elements.
	 */
	private int size;


	/**
	 * Lock object for thread synchronization.
	 */
	public Object threadLock;	
	/**
	 * Size counts shorts, not bytes, so getByteSize of 100 elements is 200. The array waits for
	 * the first getBuffer.
	 */
	public ShortBuffer (int size) {
		super ();
		threadLock = new Object ();
		this.size = size;
		buffer = null;
	}
	private short[] buffer;


	/**
	 * Get length of buffer.
	 * @return Buffer size
	 */
	public final int getSize () { return size; }


	/**
	 * Get length of buffer in bytes.
	 * @return Buffer size
	 */
	public final int getByteSize () { return size<<1; }


	/**
	 * Get buffer.
	 * <P> The first time this method is called, an array of length {@link #size} is created.
	 * @return Buffer
	 */
	public final short[] getBuffer () {
		// The array is allocated once. threadLock is not taken here; any locking is left to
		// callers.
		if (buffer == null) buffer = new short[size];
		return buffer;
	}


	/**
	 * Set new buffer.
	 * @param buffer Buffer
	 */
	public final void setBuffer (short[] buffer) {
		this.buffer = buffer;
		// Size follows the new array, so getByteSize becomes length times 2.
		size = buffer.length;
	}

}
