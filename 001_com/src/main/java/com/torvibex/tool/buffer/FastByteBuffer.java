package com.torvibex.tool.buffer;

/**
 * A Fast Byte Buffer is a buffer similar to a StringBuffer or a ByteArrayOutputStream
 * but with less overhead (not synchronized, simplified methods).
 */
public final class FastByteBuffer {

	/**
	 * Buffer.
	 */
	private byte[] buffer;


	/**
	 * Buffer size.
	 */
	private int count;


	/**
	 * Constructor to build fast buffer with custom initial capacity.
	 * @param buffer Initial buffer
	 */
	public FastByteBuffer (byte[] buffer) {
		super ();
		
		// Check if initial buffer can be taken into account
		
		if (buffer == null) 
			throw new IllegalArgumentException ("FastByteBuffer : Initial buffer is null");
		// A zero-length array is rejected. The array passed in becomes the storage itself, not a
		// copy.
		if (buffer.length == 0) 
			throw new IllegalArgumentException ("FastByteBuffer : Initial buffer has length 0");
		
		// Initialize buffer
		
		this.buffer = buffer;
		count = 0;
	}

	
	/**
	 * Constructor to build fast buffer with custom initial capacity.
	 * @param initialBufferLength Initial capacity in bytes
	 */
	public FastByteBuffer (int initialBufferLength) {
		this (new byte[initialBufferLength]);
	}
	

	/**
	 * Constructor to build fast buffer with default initial capacity.
	 */
	public FastByteBuffer () {
		// Default capacity is 16 bytes.
		this (16);
	}


	/**
	 * Get buffer.
	 * @return Buffer
	 */
	public final byte[] getBuffer () { return buffer; }


	/**
	 * Get buffer with same length as storage.
	 * @return Buffer
	 */
	public final byte[] getTrimmedBuffer () {
		// When exactly full, the internal array itself is returned; otherwise a copy of the first
		// count bytes.
		if (buffer.length == count) return buffer;
		byte[] b = new byte[count];
		System.arraycopy (buffer, 0, b, 0, count);
		return b;
	}


	/**
	 * Get current size of buffer.
	 * @return Size
	 */
	public final int getSize () { return count; }


	/**
	 * Rewind internal buffer.
	 */
	public final void rewind () { count = 0; }


	/**
	 * Increases the size of the buffer when it is full.
	 * @param growLength Minimal increase of length of internal buffer
	 */
	private void grow (int growLength) {
		byte[] b1 = buffer;
		// New length is double the old one, or count plus growLength if that is larger: length 16,
		// count 16 and grow(20) give 36. The whole old array is copied.
		buffer = new byte[
               Math.max (buffer.length << 1, count + growLength)];
		System.arraycopy (b1, 0, buffer, 0, b1.length);
	}


	/**
	 * Add a new value in fast buffer.
	 * @param v Value
	 */
	public final void add (int v) {
		// Single bytes grow the storage only when it is exactly full.
		if (count == buffer.length) grow (1);
		buffer[count++] = (byte)v;
	}


	/**
	 * Add a number in fast buffer.
	 * @param v Value
	 */
	public final void addNumber (int v) {
		// Room is reserved for 11 bytes, a sign plus the ten digits an int can have. The test uses
		// >=, so it grows one byte earlier than needed.
		if (count + 11 >= buffer.length) this.grow (11);
		if (v == 0) {
			buffer[count++] = (byte)'0';
		} else {
			if (v < 0) {
				buffer[count++] = (byte)'-';
				v = 0-v;
			}
			// Digits are written least significant first, then s>>1 swaps reverse them in place
			// after any sign: 120 is written as 0, 2, 1 and swapped to 1, 2, 0.
			int x = count; int s = 0;
			while (v != 0) {
				byte d = (byte)('0' + Math.abs (v % 10));
				buffer[count++] = d;
				v /= 10;
				s++;
			}
			int b = count;
			for (int n=0;n<(s>>1);n++) {
				b--;
				byte z = buffer[x];
				buffer[x] = buffer[b];
				buffer[b] = z;
				x++;
			}
		}
	}


	/**
	 * Add a long number in fast buffer.
	 * @param v Value
	 */
	public final void addNumber (long v) {
		// A long can have 19 digits, plus a sign, hence 20 bytes.
		if (count + 20 >= buffer.length) this.grow (20);
		if (v == 0) {
			buffer[count++] = (byte)'0';
		} else {
			if (v < 0) {
				buffer[count++] = (byte)'-';
				v = 0-v;
			}
			// The same reverse-in-place digit writing as the int version.
			int x = count; int s = 0;
			while (v != 0) {
				byte d = (byte)('0' + Math.abs (v % 10));
				buffer[count++] = d;
				v /= 10;
				s++;
			}
			int b = count;
			for (int n=0;n<(s>>1);n++) {
				b--;
				byte z = buffer[x];
				buffer[x] = buffer[b];
				buffer[b] = z;
				x++;
			}
		}
	}


	/**
	 * Add an ASCII string in fast buffer.
	 * @param v String
	 */
	public final void addASCIIString (String v) {
		if (v == null) return;
		int vsize = v.length ();
		// A null string adds nothing. The (byte) cast keeps only the low 8 bits of each char.
		if (count + vsize >= buffer.length) grow (vsize);
		for (int n=0;n<vsize;n++) buffer[count++] = (byte)v.charAt (n);
	}

}
