package com.torvibex.tool.buffer;

import com.torvibex.tool.Numbers;

/**
 * Sequence of bytes with offset and length.
 */
public final class ByteBufferRange {

	/**
	 * Buffer.
	 */
	private byte[] buffer;


	/**
	 * Offset of the range in the buffer byte array.
	 */
	private int offset;


	/**
	 * Size of the range.
	 */
	private int size;


	/**
	 * Constructor to build a range.
	 * @param buffer Buffer
	 * @param offset Range offset in byte array
	 * @param size Range size in bytes
	 */
	public ByteBufferRange (byte[] buffer, int offset, int size) {
		super ();
		
		// Error management
		
		if (buffer == null)
			throw new IllegalArgumentException ("ByteBufferRange : No buffer");
		// Null, negative offset or negative size are rejected before the range is stored.
		if (offset < 0)
			throw new IllegalArgumentException ("ByteBufferRange : Negative buffer offset "+offset);
		if (size < 0)
			throw new IllegalArgumentException ("ByteBufferRange : Negative buffer size "+size);
		// The range must lie inside the array. An empty range at offset equal to buffer.length is
		// allowed.
		if ((offset+size) > buffer.length)
			throw new IllegalArgumentException ("ByteBufferRange : Range offset "+offset+" and size "+
							size+" exceeds buffer length "+buffer.length);

		// Set range
		
		this.buffer = buffer;
		// The array is held by reference, so later writes to it show through this range and its
		// subsets.
		this.offset = offset;
		this.size = size;
	}


	/**
	 * Create byte buffer range from buffer.
	 * @param buffer Buffer
	 * @return Range
	 */
	public static ByteBufferRange wrap (byte[] buffer) {
		// A null buffer throws NullPointerException here, on buffer.length, before the
		// constructor's own check.
		return new ByteBufferRange (buffer, 0, buffer.length);
	}


	/**
	 * Get range content as a byte array.
	 * @return Buffer
	 */
	public final byte[] toByteArray () {
		// A range covering the whole array returns the backing array itself, so writes to the
		// result change the range. Any other range returns a new array of size bytes copied from
		// offset.
		if ((offset == 0) && (size == buffer.length)) return buffer;
		byte[] b = new byte[size];
		Numbers.byteArrayCopy (buffer, offset, b, 0, size);
		return b;
	}


	/**
	 * Get buffer.
	 * @return Buffer
	 */
	public final byte[] getBuffer () { return buffer; }


	/**
	 * Get buffer length.
	 * @return Buffer length
	 */
	public final int getBufferLength () { return buffer.length; }


	/**
	 * Get buffer offset.
	 * @return Offset
	 */
	public final int getOffset () { return offset; }


	/**
	 * Get buffer size.
	 * @return Size
	 */
	public final int getSize () { return size; }


	/**
	 * Get a subset of current range.
	 * @param offset Subset offset
	 * @param size Subset size
	 * @return Sub-range
	 */
	public final ByteBufferRange getSubset (int offset, int size) {

		// Error management
		
		if (offset < 0)
			throw new IllegalArgumentException ("ByteBufferRange : Negative buffer subset offset "+
							offset);
		if (size < 0)
			throw new IllegalArgumentException ("ByteBufferRange : Negative buffer subset size "+
							size);
		// Subset bounds are relative to this range, not to the array. A range at offset 10 with
		// size 20 and subset (5, 8) maps to array offset 15, size 8.
		if ((offset+size) > this.size)
			throw new IllegalArgumentException ("ByteBufferRange : Range subset offset "+
							offset+" and size "+size+" exceeds buffer size "+this.size);

		// Create new range
		
		return new ByteBufferRange (buffer, this.offset+offset, size);
	}

}
