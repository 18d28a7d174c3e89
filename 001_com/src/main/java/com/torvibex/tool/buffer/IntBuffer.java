package com.torvibex.tool.buffer;

/**
 * Integer buffer.
 */
public final class IntBuffer {

	/**
	 * Buffer length in elements.
	 */
	private int size;


	/**
	 * Lock object for thread synchronization.
	 */
	public Object threadLock;	
	/**
	 * Size counts ints, not bytes, so getByteSize of 100 elements is 400. The array waits for the
	 * first getBuffer.
	 */
	public IntBuffer (int size) {
		super ();
		threadLock = new Object ();
		this.size = size;
		buffer = null;
	}
	private int[] buffer;


	/**
	 * Get length of buffer.
	 * @return Buffer size
	 */
	public final int getSize () { return size; }


	/**
	 * Get length of buffer in bytes.
	 * @return Buffer size
	 */
	public final int getByteSize () { return size<<2; }


	/**
	 * Get buffer.
	 * <P> The first time this method is called, an array of length {@link #size} is created.
	 * @return Buffer
	 */
	public final int[] getBuffer () {
		// The array is allocated once. threadLock is not taken here; any locking is left to
		// callers.
		if (buffer == null) buffer = new int[size];
		return buffer;
	}


	/**
	 * Set new buffer.
	 * @param buffer Buffer
	 */
	public final void setBuffer (int[] buffer) {
		this.buffer = buffer;
		// Size follows the new array, so getByteSize becomes length times 4.
		size = buffer.length;
	}

}
