package com.torvibex.tool.mapcompression;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream written by CompressorStream with the same parameters. Each code is expanded to
 * its byte string, and the bytes are then served one at a time from buffer.
 */
public final class DecompressorStream extends InputStream {
	private InputStream in;
	private byte[] buffer;
	private int bufferPos;
	
	private int minCodeBits;
	private int maxCodeBits;
	
	private int clearCode;
	private int endCode;
	
	private int bitBuffer;
	private int bitCount;
	
	private int prevCode;
	
	private DKeyStore dictionary;
	
	private boolean msbFirst;
	
	public DecompressorStream(InputStream in)
	{
		// These defaults match those of CompressorStream(OutputStream).
		this(in,8,12,true);
	}
	
	public DecompressorStream(InputStream in, int minCodeBits, int maxCodeBits, boolean msbFirst)
	{
		this.in = in;
		
		this.minCodeBits = minCodeBits;
		this.maxCodeBits = maxCodeBits;
		this.msbFirst = msbFirst;
		
		clearCode = 1<<minCodeBits;
		endCode = clearCode + 1;
		
		prevCode = -1;
	}
	
	private int readBits(int bitCount) throws IOException
	{
		int x,bits;

		if(msbFirst)
		{
			// Keep reading bits until the bit bufferCount>=requested bitCount

			while(this.bitCount<bitCount)
			{
				x = in.read();
				// A stream that ends in the middle of a code throws, rather than returning -1.
				if(x<0)
					throw new RuntimeException("DecompressorStream : End of stream encountered");

				bitBuffer = bitBuffer << 8;
				bitBuffer = bitBuffer | x;
				this.bitCount += 8;
			}

			// Extract the required bits to bits
			this.bitCount -= bitCount;
			bits = bitBuffer >> this.bitCount;

			// Clear the extracted bits from bitBuffer
			bitBuffer = bitBuffer & ((1 << this.bitCount)-1);

			return bits;
		}
		else
		{
			// Keep reading bits until the bit bufferCount>=requested bitCount

			while(this.bitCount<bitCount)
			{
				x = in.read();
				if(x<0)
					throw new RuntimeException("DecompressorStream : End of stream encountered");

				
				// Least-significant-bit order: the new byte is placed above the bits still
				// pending.
				x = x << this.bitCount;
				bitBuffer = bitBuffer | x;
				this.bitCount += 8;
			}

			// Extract the required bits to bits
			this.bitCount -= bitCount;
			
			bits = bitBuffer & ((1 << bitCount)-1);
			
			// Shift right: clear the extracted bits from bitBuffer
			bitBuffer = bitBuffer >> bitCount;

			return bits;
		}
	}
	
	private byte[] getValidEntry(int code)
	{
		byte[] entry = null;
		
		// Codes below nextCode include the clear and end codes, whose slots are null, so those are
		// rejected here too.
		if(code>=0 && dictionary.isKnownCode(code))
			entry = dictionary.getEntry(code);
		
		if(entry==null)
			throw new RuntimeException("DecompressorStream : Invalid code encountered");
		
		return entry;
	}
	
	private static byte[] appendByte(byte[] sourceArray, byte value)
	{
		int sourceLength,i;
		byte[] newData;
		
		sourceLength = sourceArray.length;
		
		newData = new byte[sourceLength+1];
		
		for(i=0;i<sourceLength;i++)
			newData[i] = sourceArray[i];
		
		newData[sourceLength] = value;
		
		return newData;
	}
	
	@Override
	public final int read() throws IOException
	{
		byte b;
		int code;
		byte[] value;
		
		if((buffer==null)
				|| (bufferPos>=buffer.length))
		{
			// Buffer is empty
			buffer = null;  // Release memory used by buffer
			
			// After the end code no more codes are read.
			if(prevCode==endCode)
				return -1;
			
			// Before the first clear code there is no dictionary yet, so the width is
			// minCodeBits+1, e.g. 9 bits.
			if(dictionary==null)
				code = readBits(minCodeBits+1);
			else
				code = readBits(dictionary.getCodeSize());
			
			// The end code leaves buffer null, so this call returns -1.
			if(code==endCode)
			{
				// End of data
				prevCode = endCode;
			}
			else if(code==clearCode)
			{
				// (re)Initialize the dictionary
				dictionary = new DKeyStore(minCodeBits,maxCodeBits);
				
				// Read the first code after the clear code
				prevCode = readBits(dictionary.getCodeSize());
				// A clear code followed directly by the end code yields no data.
				if(prevCode!=endCode)
					buffer = getValidEntry(prevCode);
			}
			else if(dictionary==null)
			{
				// A data code that arrives before any clear code is rejected.
				throw new RuntimeException("DecompressorStream : Invalid code encountered");
			}
			else if(dictionary.isKnownCode(code))
			{
				// For a known code, the new entry is the previous entry plus the first byte of
				// this one.
				buffer = getValidEntry(code); // Find buffer entry
				
				// Append first byte of buffer to the previous code's entry
				value = getValidEntry(prevCode);
				value = appendByte(value,buffer[0]);
				dictionary.addEntry(value);
				
				prevCode = code;
			}
			else
			{
				// The only unknown code accepted is the one about to be added. It decodes to the
				// previous entry plus that entry's own first byte.
				if(!dictionary.isKnownCode(code-1))
					throw new RuntimeException("DecompressorStream : Invalid code encountered");
				
				// Find previous code's entry in dictionary
				value = getValidEntry(prevCode);
				// prevCode entry + 1st byte of prevCode entry
				buffer = appendByte(value, value[0]);
				dictionary.addEntry(buffer);
				
				prevCode = code;
			}
			
			if(buffer==null)
				return -1;  //buffer remains empty
			
			bufferPos = 0;
		}
		
		b = buffer[bufferPos];
		bufferPos++;
		// The mask returns bytes 128..255 as positive values, so -1 stays reserved for the end of
		// data.
		return b & 0xFF;
	}
}
