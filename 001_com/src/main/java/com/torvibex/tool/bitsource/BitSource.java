package com.torvibex.tool.bitsource;

/**
 * Bit source is a container for a byte array for reading bit by bit...
 *
 */
public abstract class BitSource{
	
	/**
	 * Get bit source
	 * @param bytes
	 * @param size
	 */
	public static BitSource getInstance(byte[] bytes, int size){
		return getInstance(bytes, size, 0);
	}
	
	/**
	 * Get bit source
	 * @param bytes
	 * @param size
	 * @param skip
	 */
	public static BitSource getInstance(byte[] bytes, int size, int skip){
		// The skip count is in elements of the given bit size, not bytes.
		if(skip < 0) throw new IllegalArgumentException("BitSource : The number of skip " + skip + " elements may not be negative");
		// The sizes 4, 8, 16, 24 and 32 get fixed-width readers. Any other size from 1 to 31 uses
		// DefaultBitSource.
		if(size == 4)
			return new BitSource4(bytes, skip);
		else if(size == 8)
			return new BitSource8(bytes, skip);
		else if(size == 16)
			return new BitSource16(bytes, skip);
		else if(size == 24)
			return new BitSource24(bytes, skip);
		else if(size == 32)
			return new BitSource32(bytes, skip);
		else if(size > 0 && size <= 32)
			return new DefaultBitSource(bytes, size, skip);
		else throw new IllegalArgumentException("BitSource : Illegal bit size " + size + " for creating bit source");
	}
	
	/**
	 * Construct bit source
	 */
	protected BitSource(){
	}
	
	/**
	 * Get the next integer value
	 * @return The next integer value
	 */
	public abstract int next();
}
