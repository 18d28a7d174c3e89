package com.torvibex.tool.mapcompression;

final class DKeyStore {
	private byte[][] table;
	
	private int codeLimit;
	private int codeSize;
	private int nextCode;
	
	DKeyStore(int minCodeBits, int maxCodeBits)
	{
		byte[] key;
		int i;
		int nKeys;
		
		// The table size bounds every code, e.g. 4096 entries for 12-bit codes.
		table = new byte[1<<maxCodeBits][];
		
		nKeys = 1<<minCodeBits;
		
		for(i=0;i<nKeys;i++)
		{
			key = new byte[1];
			key[0] = (byte)i;
			table[i] = key;
		}
		
		// table[nKeys] <- clear code
		// table[nKeys+1] <- end code
		nextCode = nKeys + 2;
		
		codeLimit = nKeys<<1;
		codeSize = minCodeBits+1;
	}
	
	final int getCodeSize()
	{
		return codeSize;
	}
	
	final boolean isKnownCode(int code)
	{
		if(code<nextCode)
			return true;
		else
			return false;
	}
	
	final byte[] getEntry(int code)
	{
		return table[code];
	}
	
	final void addEntry(byte[] entry)
	{
		if(nextCode>=table.length)
			return; // Dictionary full, entries are kept until the next clear code
		
		table[nextCode] = entry;
		nextCode++;
		
		// The code width grows when nextCode reaches the limit, but never beyond maxCodeBits.
		if(nextCode==codeLimit && codeLimit<table.length)
		{
			// Time to increase the code size
			codeSize++;
			codeLimit = codeLimit << 1;
		}
	}
}
