/*
 * A decoding tree node of one of three kinds: a Found leaf carrying a symbol, a NeedBit branch
 * chosen by one bit, or a NeedBits table indexed by the next bits bits.
 */
package com.torvibex.tool.compression;

class Huffman
{
	public static final int Found = 1;
	public static final int NeedBit = 2;
	public static final int NeedBits = 3;

	int kind = 0;
	int symbol = 0;
	Huffman left = null;
	Huffman right = null;
	int bits = 0;
	Huffman[] children = null;

	private Huffman()
	{
	}

	static Huffman leaf(int v)
	{
		Huffman h = new Huffman();
		h.kind = Found;
		h.symbol = v;
		return h;
	}

	static Huffman node(Huffman l, Huffman r)
	{
		Huffman h = new Huffman();
		h.kind = NeedBit;
		h.left = l;
		h.right = r;
		return h;
	}

	static Huffman table(int bits, Huffman[] t)
	{
		Huffman h = new Huffman();
		h.kind = NeedBits;
		h.bits = bits;
		h.children = t;
		return h;
	}
}
