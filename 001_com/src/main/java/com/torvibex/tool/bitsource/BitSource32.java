/*
 * Reads consecutive big-endian 32-bit values from a byte array, four bytes per next call.
 */
package com.torvibex.tool.bitsource;

public final class BitSource32 extends BitSource{
	
	private byte[] bytes;
	private int position;
	
	/**
	 * Construct bit source
	 * @param bytes
	 * @param skip
	 */
	public BitSource32(byte[] bytes, int skip){
		this.bytes = bytes;
		// Skip counts values, so skip 2 starts at byte 8.
		position = skip << 2;
	}
	
	@Override
	public final int next(){
		// A first byte of 0x80 or more makes the result a negative int.
		return ((bytes[position++] & 0xFF) << 24) | ((bytes[position++] & 0xFF) << 16) | ((bytes[position++] & 0xFF) << 8) | (bytes[position++] & 0xFF);
	}
}
