/*
 * Builds canonical Huffman decoding trees from per-symbol code lengths, then turns deep branches
 * into lookup tables so that decoding reads several bits at once. make assigns the codes,
 * buildTree links them into NeedBit nodes, and treeCompress with treeWalk replaces each subtree by
 * a table as wide as its shortest leaf path.
 */
package com.torvibex.tool.compression;

import java.util.TreeMap;

class HuffTools
{
	public HuffTools()
	{
	}

	/**
	 * Returns the shortest root-to-leaf distance, so a table of that many bits never skips past a
	 * leaf; a subtree that is already a table is rejected.
	 */
	public int treeDepth(Huffman t)
	{
		if (t.kind == Huffman.Found)
			return 0;
		if (t.kind == Huffman.NeedBits)
			throw new RuntimeException("assert");
		if (t.kind == Huffman.NeedBit)
			return 1 + Math.min(treeDepth(t.left), treeDepth(t.right));
		throw new RuntimeException("assert");
	}

	public Huffman treeCompress(Huffman t)
	{
		int d = treeDepth(t);
		if (d == 0)
			return t;
		if (d == 1)
		{
			if (t.kind == Huffman.NeedBit)
				return Huffman.node(treeCompress(t.left), treeCompress(t.right));
			else
				throw new RuntimeException("assert");
		}
		Huffman[] table = new Huffman[1 << d];
		for (int i = 0; i < table.length; ++i)
		{
			table[i] = Huffman.leaf(-1);
		}
		treeWalk(table, 0, 0, d, t);
		return Huffman.table(d, table);
	}

	/**
	 * cd accumulates the table index, cv is the position of the next bit and cb the bits left; the
	 * first bit read lands in bit 0, matching the order of readBits.
	 */
	public void treeWalk(Huffman[] table, int cd, int cv, int cb, Huffman t)
	{
		if (t.kind == Huffman.NeedBit)
		{
			if (cb > 0)
			{
				treeWalk(table, cd, cv + 1, cb - 1, t.left);
				treeWalk(table, cd | (1 << cv), cv + 1, cb - 1, t.right);
			}
			else
			{
				table[cd] = treeCompress(t);
			}
		}
		else
		{
			table[cd] = treeCompress(t);
		}
	}

	private Huffman buildTree(TreeMap<Integer, Integer> lengths,
			int nbits, int bits, int cl)
	{
		if (cl > nbits)
			throw new RuntimeException("Invalid huffman");
		// The code length fills the low five bits, so equal code values at different lengths stay
		// distinct, as code 2 at length 2 versus length 3.
		int vkey = (bits << 5) | cl;
		Integer vkey_int = new Integer(vkey);
		if (lengths.containsKey(vkey_int))
			return Huffman.leaf(lengths.get(vkey_int));
		cl += 1;
		bits = bits << 1;
		return Huffman.node(buildTree(lengths, nbits, bits, cl),
				buildTree(lengths, nbits, bits | 1, cl));
	}

	public Huffman make(int[] lengths, int pos, int nlengths, int maxbits)
	{
		if (maxbits > 32)
			throw new RuntimeException("Invalid huffman");
		int[] counts = new int[maxbits];
		int[] tmp = new int[maxbits];
		for (int i = 0; i < nlengths; ++i)
		{
			int len = lengths[pos + i];
			if (len >= maxbits)
				throw new RuntimeException("Invalid huffman");
			++counts[len];
		}
		int code = 0;
		// Example: lengths {2,1,3,3} with maxbits 4 give tmp[1]=2 and tmp[2]=6, so the symbols
		// receive codes 10, 0, 110 and 111; tmp[vl-1] holds the next code for length vl.
		for (int j = 1; j < (maxbits - 1); ++j)
		{
			code = (code + counts[j]) << 1;
			tmp[j] = code;
		}
		TreeMap<Integer, Integer> table = new TreeMap<Integer, Integer>();
		for (int i = 0; i < nlengths; ++i)
		{
			int vl = lengths[pos + i];
			if (vl == 0)
				continue;
			int symbolCode = tmp[vl - 1];
			tmp[vl - 1] = symbolCode + 1;
			int vkey = (symbolCode << 5) | vl;
			table.put(new Integer(vkey), i);
		}
		Huffman h = Huffman.node(buildTree(table, maxbits, 0, 1),
				buildTree(table, maxbits, 1, 1));
		return treeCompress(h);
	}
}
