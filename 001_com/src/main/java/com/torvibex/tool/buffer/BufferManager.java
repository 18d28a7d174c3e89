package com.torvibex.tool.buffer;

/**
 * Class that manages a set of primary buffers of each primitive type,
 * optionally with two support buffer managers of the same size.
 */
public final class BufferManager {

	// Primary buffers

	/**
	 * Primary byte buffer.
	 */
	private ByteBuffer byteBuffer;


	/**
	 * Primary short buffer.
	 */
	private ShortBuffer shortBuffer;


	/**
	 * Primary integer buffer.
	 */
	private IntBuffer intBuffer;


	/**
	 * Primary long buffer.
	 */
	private LongBuffer longBuffer;


	/**
	 * Primary float buffer.
	 */
	private FloatBuffer floatBuffer;


	/**
	 * Primary double buffer.
	 */
	private DoubleBuffer doubleBuffer;


	// Support buffers

	/**
	 * Secondary support buffer manager.
	 */
	private BufferManager supportBuffer1;


	/**
	 * Secondary support buffer manager.
	 */
	private BufferManager supportBuffer2;


	/**
	 * Constructor to build instance.
	 * @param size Length of primary byte buffer
	 */
	public BufferManager (int size) {
		// Support buffers are created by default, giving three managers of the same size in all.
		this (size, true);
	}


	/**
	 * Constructor to build instance.
	 * @param size Length of primary byte buffer
	 * @param supports Create support buffers.
	 */
	public BufferManager (int size, boolean supports) {

		// Create buffers

		byteBuffer = new ByteBuffer (size);
		// Element counts are derived so that each typed buffer spans about the same bytes as the
		// byte buffer: size 1000 gives 500 shorts, 250 ints or floats and 125 longs or doubles.
		// Shifts drop remainders, so size 10 gives 5, 2 and 1. No arrays are allocated here, only
		// on each first getBuffer.
		shortBuffer = new ShortBuffer (size>>1);
		intBuffer = new IntBuffer (size>>2);
		longBuffer = new LongBuffer (size>>3);
		floatBuffer = new FloatBuffer (size>>2);
		doubleBuffer = new DoubleBuffer (size>>3);

		// Create support buffers

		if (supports) supportBuffer1 = new BufferManager (size, false);
		// Supports are built with supports false, so nesting stops at one level and neither
		// support has supports of its own.
		if (supports) supportBuffer2 = new BufferManager (size, false);

	}


	/**
	 * Get size of byte buffer.
	 * @return Buffer size
	 */
	public final int getByteSize () { return byteBuffer.getSize(); }


	/**
	 * Get secondary buffer manager.
	 * @return Buffer manager
	 */
	public final BufferManager getSupportBuffer1 () { return supportBuffer1; }


	/**
	 * Get secondary buffer manager.
	 * @return Buffer manager
	 */
	public final BufferManager getSupportBuffer2 () { return supportBuffer2; }


	/**
	 * Get primary byte buffer.
	 * @return Byte buffer
	 */
	public final ByteBuffer getByteBuffer () { return byteBuffer; }


	/**
	 * Get primary short buffer.
	 * @return Short buffer
	 */
	public final ShortBuffer getShortBuffer () { return shortBuffer; }


	/**
	 * Get primary integer buffer.
	 * @return Integer buffer
	 */
	public final IntBuffer getIntBuffer () { return intBuffer; }


	/**
	 * Get primary long buffer.
	 * @return Long buffer
	 */
	public final LongBuffer getLongBuffer () { return longBuffer; }


	/**
	 * Get primary float buffer.
	 * @return Float buffer
	 */
	public final FloatBuffer getFloatBuffer () { return floatBuffer; }


	/**
	 * Get primary double buffer.
	 * @return Double buffer
	 */
	public final DoubleBuffer getDoubleBuffer () { return doubleBuffer; }


}
