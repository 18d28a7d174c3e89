/*
 * Reads consecutive big-endian 24-bit unsigned values from a byte array, three bytes per next
 * call.
 */
package com.torvibex.tool.bitsource;

public final class BitSource24 extends BitSource{
	
	private byte[] bytes;
	private int position;
	
	/**
	 * Construct bit source
	 * @param bytes
	 * @param skip
	 */
	public BitSource24(byte[] bytes, int skip){
		this.bytes = bytes;
		// Each skipped value spans three bytes, so skip 2 starts at byte 6.
		position = skip * 3;
	}
	
	@Override
	public final int next(){
		return ((bytes[position++] & 0xFF) << 16) | ((bytes[position++] & 0xFF) << 8) | (bytes[position++] & 0xFF);
	}
}
