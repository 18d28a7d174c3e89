/*
 * Reads 4-bit values from a byte array, the upper half of each byte first and then its lower half.
 */
package com.torvibex.tool.bitsource;

public final class BitSource4 extends BitSource{
	
	private byte[] bytes;
	private int byteIndex;
	/**
	 * When true, the next read takes the low four bits and then moves to the next byte.
	 */
	private boolean highNibble;
	
	/**
	 * Construct bit source
	 * @param bytes
	 * @param skip
	 */
	public BitSource4(byte[] bytes, int skip){
		this.bytes = bytes;
		this.byteIndex = skip / 2;
		// Skip 3 gives byte 1 with this flag set, so reading starts at its lower half.
		this.highNibble = (skip & 1) == 1;
	}
	
	@Override
	public final int next(){
		int result = highNibble ? (bytes[byteIndex] & 0x0F) : ((bytes[byteIndex] & 0xF0) >> 4);
		if(highNibble) byteIndex ++;
		highNibble = ! highNibble;
		return result;
	}
	
}
