package com.torvibex.tool.buffer;

/**
 * Generic byte buffer.
 * <P> A byte buffer is usually defined with a length but
 * without its associated byte array. The associated byte array
 * is only created on demand using {@link #getBuffer()}.
 */
public final class ByteBuffer {

	/**
	 * Buffer length in bytes.
	 */
	private int size;


	/**
	 * Lock object for thread synchronization.
	 */
	public Object threadLock;	
	/**
	 * Only the length is recorded; the array is allocated by the first getBuffer. A negative size
	 * is accepted here and fails only when that array is created.
	 */
	public ByteBuffer (int size) {
		super ();
		threadLock = new Object ();
		this.size = size;
		buffer = null;
	}
	private byte[] buffer;


	/**
	 * Create wrapper for byte array.
	 * @param buffer Byte array
	 * @param size Length of byte buffer
	 * @return Wrapper
	 */
	public static ByteBuffer wrap (byte[] buffer, int size) {
		// Size is kept as given and not checked against buffer.length. A null buffer makes
		// getBuffer allocate one of length size later.
		ByteBuffer b = new ByteBuffer (size);
		b.buffer = buffer;
		return b;
	}


	/**
	 * Get length of buffer.
	 * @return Buffer size
	 */
	public final int getSize () { return size; }


	/**
	 * Get length of buffer.
	 * @return Buffer size
	 */
	public final int getByteSize () { return size; }


	/**
	 * Get buffer.
	 * <P> The first time this method is called, an array of length {@link #size} is created.
	 * @return Buffer
	 */
	public final byte[] getBuffer () {
		if (buffer == null) buffer = new byte[size];
		return buffer;
	}


	/**
	 * Set new buffer.
	 * @param buffer Buffer
	 */
	public final void setBuffer (byte[] buffer) {
		this.buffer = buffer;
		size = buffer.length;
	}


	/**
	 * Create a byte buffer from a byte array.
	 * @param buffer Buffer
	 * @return Byte buffer
	 */
	public static ByteBuffer fromByteArray (byte[] buffer) {
		// The size of 0 is replaced by the array length in setBuffer.
		ByteBuffer b = new ByteBuffer (0);
		b.setBuffer (buffer);
		return b;
	}

}
