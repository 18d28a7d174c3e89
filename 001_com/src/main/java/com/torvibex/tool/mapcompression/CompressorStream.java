/*
 * Compresses bytes with a growing dictionary: each byte extends the current trie match, and when
 * no key extends it, the match's code is written, a new key is added and matching restarts at that
 * byte. A clear code starts the output and follows each full dictionary, and close writes the
 * pending code, an end code and padding.
 */
package com.torvibex.tool.mapcompression;

import java.io.IOException;
import java.io.OutputStream;

public final class CompressorStream extends OutputStream {
	private OutputStream out;
	private int minCodeBits;
	private int maxCode;
	private boolean first;
	private CKeyStore dictionary;
	private CKey current;
	private boolean msbFirst;
	
	private int bitBuffer;
	private int bitCount;
	
	private int enterCount;
	private int exitCount;
	
	private boolean switchCodeSizeEarly;
	
	public CompressorStream(OutputStream out)
	{
		this(out,8,12,true);
	}
	
	public CompressorStream(OutputStream out, int minCodeBits, int maxCodeBits, boolean msbFirst)
	{
		this.out = out;
		
		first = true;
		
		this.minCodeBits = minCodeBits;
				
		// With the default 12 bits maxCode is 4095, and issuing that code triggers a reset.
		maxCode = (1<<maxCodeBits)-1;
		
		this.msbFirst = msbFirst;
	}
	
	/**
	 * The flag is read each time a dictionary is built, and the first one is built on the first
	 * write or on close.
	 */
	public final void setSwitchCodeSizeEarly()
	{
		switchCodeSizeEarly = true;
		maxCode -= 1;
	}
	
	/**
	 * In MSB mode with an empty buffer, a 9-bit code 256 writes byte 128 and keeps one pending
	 * bit.
	 */
	private void writeBits(int data, int bitCount) throws IOException
	{
		if(msbFirst)
		{
			// Most significant bit first
			bitBuffer = bitBuffer << bitCount;
			bitBuffer = bitBuffer | data;
			this.bitCount += bitCount;
			
			while(this.bitCount>=8)
			{
				this.bitCount -= 8;
				out.write(bitBuffer >> this.bitCount);
				exitCount++;
			}
		}
		else
		{
			// Least significant bit first
			data = data << this.bitCount;
			bitBuffer = bitBuffer | data;
			this.bitCount += bitCount;
			
			while(this.bitCount>=8)
			{
				this.bitCount -= 8;
				out.write(bitBuffer);
				exitCount++;
				bitBuffer = bitBuffer >> 8;
			}
		}
	}
	
	@Override
	public final void write(int b) throws IOException
	{
		byte value;
		CKey child;
		
		value = (byte)b;
		
		enterCount++;
		
		if(current==null)
		{
			if(first)
			{
				dictionary = new CKeyStore(minCodeBits, switchCodeSizeEarly);
				writeBits(dictionary.getClearCode(),dictionary.getCodeSize());
				first = false;
			}
			
			current = dictionary.getKey(value);
			return;
		}
		
		child = current.findChild(value);
		
		if(child!=null)
		{
			// Child found, advance to child
			current = child;
			return;
		}
		
		writeBits(current.getCode(),dictionary.getCodeSize());

		child = new CKey(dictionary.advanceNextCode(),value);
		current.addChild(child);
		
		if(child.getCode()==maxCode)
		{
			// Dictionary full: write a clear code and start a new dictionary
			writeBits(dictionary.getClearCode(),dictionary.getCodeSize());
			dictionary = new CKeyStore(minCodeBits, switchCodeSizeEarly);
		}
		
		// Now reset the key to the root of the tree
		current = dictionary.getKey(value);
	}
	
	@Override
	public final void close() throws IOException
	{
		if(first)
		{
			dictionary = new CKeyStore(minCodeBits, switchCodeSizeEarly);
			writeBits(dictionary.getClearCode(),dictionary.getCodeSize());
			first = false;
		}
		
		if(current!=null)
		{
			writeBits(current.getCode(),dictionary.getCodeSize());
			// Mirrors the entry a decoder adds on reading this code, so the end code goes out at
			// the width the decoder will read.
			dictionary.advanceNextCode();
		}
		
		writeBits(dictionary.getEndCode(),dictionary.getCodeSize());
		
		// Pending bits are padded with zeros to a whole byte.
		if(bitCount>0)
		{
			if(msbFirst)
				bitBuffer <<= (8-bitCount);
			out.write(bitBuffer);
			exitCount++;
		}
	}
	
	public final int getEnterCount()
	{
		return enterCount;
	}
	
	public final int getExitCount()
	{
		return exitCount;
	}
}
