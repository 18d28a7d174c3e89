/*
 * Compressor dictionary state: one root key per possible byte, the reserved clear and end codes,
 * and the current code width, which widens as codes are handed out.
 */
package com.torvibex.tool.mapcompression;

final class CKeyStore {
	private CKey[] keys;

	private int clearCode;
	private int endCode;
	private int codeSize;
	private int codeLimit;
	private int nextCode;
	private boolean earlyChange;
	private int codeMask;
	
	CKeyStore(int minCodeBits, boolean switchCodeSizeEarly)
	{
		int nKeys,i;
		
		nKeys = 1<<minCodeBits;
		keys = new CKey[nKeys];
		for(i=0;i<nKeys;i++)
			keys[i] = new CKey(i,(byte)i);

		clearCode = nKeys; // code 256 for minCodeBits 8
		endCode = nKeys+1; // code 257 for minCodeBits 8
		
		nextCode = nKeys+1; // first advance yields code 258 for minCodeBits 8
		
		codeSize = minCodeBits+1;
		// For minCodeBits 8, codes start 9 bits wide and widen at 512.
		codeLimit = nKeys<<1;
		codeMask = codeLimit-1;
		this.earlyChange = switchCodeSizeEarly;
	}
	
	final int getClearCode() {
		return clearCode;
	}
	
	final int getEndCode() {
		return endCode;
	}
	
	final CKey getKey(byte value)
	{
		return keys[value & 0xFF];
	}
	
	/**
	 * Widens once nextCode reaches codeLimit, or with early change at codeLimit-1, e.g. from 9 to
	 * 10 bits at 512, or at 511.
	 */
	final int advanceNextCode()
	{
		nextCode++;
		
		if((nextCode==codeLimit) 
				|| (earlyChange && (nextCode==codeMask)))
		{
			// Time to increase code size
			codeSize++;
			codeLimit <<= 1;
			codeMask = codeLimit-1;
		}
		
		return nextCode;
	}
	
	final int getCodeSize()
	{
		return codeSize;
	}
}
