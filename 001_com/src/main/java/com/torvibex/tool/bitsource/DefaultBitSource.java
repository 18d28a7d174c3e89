/*
 * Reads big-endian values of one to 32 bits, most significant bit first, keeping the unread low
 * bits of the last loaded byte in buffer. Peek and skip let a caller look ahead and then drop
 * bits.
 */
package com.torvibex.tool.bitsource;

public final class DefaultBitSource extends BitSource{
	private byte[] bytes;
	private int bitSize;
	
	private int buffer, bitsBuffered, bytePos;
	
	/**
	 * Construct bit source
	 * @param bytes
	 * @param size
	 * @param skip
	 */
	public DefaultBitSource(byte[] bytes, int size, int skip){
		this.bytes = bytes;
		this.bitSize = size;
		if(skip > 0){
			int bitPos = skip * bitSize;
			bytePos = bitPos / 8;
			buffer = this.bytes[bytePos] & 0xFF;
			bitsBuffered = 8;
			// With size 5 and skip 3, bitPos 15 gives byte 1, whose first 7 bits are dropped,
			// leaving 1 bit buffered.
			int nBitsOmittedThisByte = bitPos - (bytePos << 3);
			bitsBuffered -= nBitsOmittedThisByte;
			buffer &= (1 << bitsBuffered) - 1;
			bytePos ++;
		}
	}
	
	public final int getSize(){
		return bitSize;
	}
	
	public final void setSize(int size){
		bitSize = size;
	}
	
	@Override
	public final int next(){
		// At most 31 bits stay buffered before each added byte, so a long holds them all without
		// overflow.
		long wide = buffer & 0xFFFFFFFFL;
		while(bitsBuffered < bitSize){
			int nextByte = bytes[bytePos++] & 0xFF;
			wide = wide << 8;
			wide |= nextByte;
			bitsBuffered += 8;
		}
		bitsBuffered -= bitSize;
		// The top bitSize bits are the value, and the lower bits stay buffered for the next call.
		int bitsConsumed = (int)(wide >>> bitsBuffered);
		buffer = (int)(wide & ((1L << bitsBuffered) - 1));
		return bitsConsumed;
	}
	
	public final int peek(int peekSize){
		while(bitsBuffered < peekSize){
			// Past the end of the array, zero bytes are added so a look-ahead near the end still
			// returns a value.
			int nextByte = bytePos < bytes.length ? bytes[bytePos++] & 0xFF : 0;
			buffer = buffer << 8;
			buffer |= nextByte;
			bitsBuffered += 8;
		}
		int excessSize = bitsBuffered - peekSize;
		return buffer >> excessSize;
	}
	
	/**
	 * Assumes at least skipSize bits are already buffered, as they are after a peek of that size
	 * or more.
	 */
	public final void skip(int skipSize){
		bitsBuffered -= skipSize;
		buffer &= (1 << bitsBuffered) - 1;
	}
	
	public final int getBitsRead(){
		// Bits loaded so far minus the bits still waiting in the buffer.
		return (bytePos << 3) - bitsBuffered;
	}
}
