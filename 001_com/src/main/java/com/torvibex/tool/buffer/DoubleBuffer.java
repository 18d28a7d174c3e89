package com.torvibex.tool.buffer;

/**
 * Double-precision floating-point buffer.
 */
public final class DoubleBuffer {

	/**
	 * Buffer length in elements.
	 */
	private int size;


	/**
	 * Lock object for thread synchronization.
	 */
	public Object threadLock;	
	/**
	 * Size counts doubles, not bytes, so getByteSize of 100 elements is 800. The array waits for
	 * the first getBuffer.
	 */
	public DoubleBuffer (int size) {
		super ();
		threadLock = new Object ();
		this.size = size;
		buffer = null;
	}
	private double[] buffer;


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
	public final double[] getBuffer () {
		// The array is allocated once. threadLock is not taken here; any locking is left to
		// callers.
		if (buffer == null) buffer = new double[size];
		return buffer;
	}


	/**
	 * Set new buffer.
	 * @param buffer Buffer
	 */
	public final void setBuffer (double[] buffer) {
		this.buffer = buffer;
		// Size follows the new array, so getByteSize becomes length times 8.
		size = buffer.length;
	}

}
