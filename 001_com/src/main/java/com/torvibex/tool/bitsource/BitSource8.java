package com.torvibex.tool.bitsource;

public final class BitSource8 extends BitSource{
	
	private byte[] bytes;
	private int position;
	
	/**
	 * Construct bit source
	 * @param bytes
	 * @param skip
	 */
	public BitSource8(byte[] bytes, int skip){
		this.bytes = bytes;
		// One byte per element, returned unsigned from 0 to 255.
		position = skip;
	}
	
	@Override
	public final int next(){
		return bytes[position ++] & 0xFF;
	}
}
