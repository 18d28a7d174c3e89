/*
 * Trie node of the compressor dictionary: a code, the byte it appends to its parent's string, and
 * child nodes for longer strings.
 */
package com.torvibex.tool.mapcompression;

final class CKey {
	private int code;
	private byte value;

	private CKey[] children;
	private int childCount;
	
	CKey(int code, byte value)
	{
		this.code=code;
		this.value=value;
	}
	
	final int getCode() {
		return code;
	}
	
	final CKey findChild(byte value)
	{
		CKey child;
		
		for(int n=0;n<childCount;n++)
		{
			child = children[n];
			
			if(child.value==value)
				return child;
		}
		return null;
	}
	
	/**
	 * Starts at four slots and doubles when full, e.g. from 4 to 8 on the fifth child.
	 */
	final void addChild(CKey child)
	{
		CKey[] temp;
		
		if(childCount==0)
			children = new CKey[4];
		else if(childCount>=children.length)
		{
			// Expand array,copy contents
			temp = children;
			children = new CKey[childCount<<1];
			for(int i=0;i<childCount;i++)
				children[i] = temp[i];
		}
		
		children[childCount] = child;
		childCount++;
	}
}
