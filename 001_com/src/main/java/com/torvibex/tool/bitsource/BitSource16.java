/*
 * Reads consecutive big-endian 16-bit unsigned values from a byte array, two bytes per next call.
 */
package com.torvibex.tool.bitsource;

public final class BitSource16 extends BitSource{
	
	private byte[] bytes;
	private int position;
	
	/**
	 * Construct bit source
	 * @param bytes
	 * @param skip
	 */
	public BitSource16(byte[] bytes, int skip){
		this.bytes = bytes;
		// Skip counts values, so skip 3 starts at byte 6.
		position = skip << 1;
	}
	
	@Override
	public final int next(){
		return ((bytes[position++] & 0xFF) << 8) | (bytes[position++] & 0xFF);
	}
}
