/*
 * Decodes a Deflate stream, optionally behind a two-byte zlib header, into caller buffers on
 * demand. readBytes sets the output target and calls inflateStep until the buffer is full or the
 * stream has ended. State, length, distance and the bit buffer persist in fields, so a block or
 * match cut off by a full buffer resumes on the next call. Bits are taken least significant first,
 * decodeSymbol walks HuffTools trees, and every output byte also enters the InflateWindow that
 * back-references copy from.
 */
package com.torvibex.tool.compression;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.stream.EndianReader;

import java.io.InputStream;

class InflateImpl
{
	/**
	 * Indexed by length symbol minus 257; the -1 entries make symbols 286 and 287 rejected.
	 */
	private static final int[] lengthExtraBits = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1,
			1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, -1, -1 };
	private static final int[] lengthBase = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13,
			15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163,
			195, 227, 258 };
	/**
	 * Indexed by distance symbol; entries 30 and 31 are -1, so those symbols are rejected.
	 */
	private static final int[] distExtraBits = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3,
			4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, -1, -1 };
	private static final int[] distBase = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25,
			33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049,
			3073, 4097, 6145, 8193, 12289, 16385, 24577 };
	private static final int[] codeLengthOrder = { 16, 17, 18, 0, 8, 7, 9, 6,
			10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };
	private int bitCount;
	private int bitBuffer;
	/**
	 * 1 zlib header, 2 block header, 3 symbol decode, 4 stored bytes, 5 after the last block, 6
	 * window copy, 7 repeat last byte, 8 finished.
	 */
	private int state;
	private boolean lastBlock = false;
	private Huffman currentTree;
	private Huffman distTree;
	private HuffTools huffTools;
	private int length;
	private int distance;
	private int outRemaining;
	private byte[] output;
	private int outPos;
	private InputStream input;
	private int[] codeLengths;
	private InflateWindow window;

	/**
	 * Built on first use and then reused by every instance.
	 */
	private static Huffman fixedTree = null;

	public InflateImpl(InputStream input, boolean header, boolean crc)
	{
		this.huffTools = new HuffTools();
		this.currentTree = buildFixedTree();
		this.distTree = null;
		this.length = 0;
		this.distance = 0;
		// Raw Deflate input skips state 1 and starts at the first block header.
		this.state = (header ? 1 : 2);
		this.input = input;
		bitBuffer = 0;
		bitCount = 0;
		outRemaining = 0;
		output = null;
		outPos = 0;

		codeLengths = new int[19];
		for (int i = 0; i < 19; ++i)
		{
			codeLengths[i] = -1;
		}

		window = new InflateWindow();
	}

	private Huffman buildFixedTree()
	{
		if (fixedTree != null)
			return fixedTree;
		int[] a = new int[288];
		for (int i = 0; i < 288; ++i)
		{
			// Fixed code lengths: 8 for 0-143, 9 for 144-255, 7 for 256-279, 8 for 280-287;
			// maxbits 10 admits length 9, because make requires each length to be below maxbits.
			a[i] = (i <= 143 ? 8 : i <= 255 ? 9 : i <= 279 ? 7 : 8);
		}
		fixedTree = huffTools.make(a, 0, 288, 10);
		return fixedTree;
	}

	/**
	 * Returns the bytes written, which is fewer than len only when the final block ended first;
	 * len 0 reads nothing.
	 */
	public int readBytes(byte[] buf, int pos, int len) throws Exception
	{
		this.outRemaining = len;
		this.outPos = pos;
		this.output = buf;
		if (len > 0)
			while (inflateStep())
			{
			}
		return len - outRemaining;
	}

	/**
	 * Whole bytes are appended above the bits already buffered, and the low nbits are returned;
	 * nbits 0 yields 0 without reading, which zero-width extra-bit fields rely on.
	 */
	private int readBits(int nbits) throws Exception
	{
		while (bitCount < nbits)
		{
			int c = EndianReader.LITTLE.readStreamByte(input);
			bitBuffer = bitBuffer | (c << bitCount);
			bitCount += 8;
		}
		{
			int k = (1 << nbits) - 1;
			k = bitBuffer & k;
			bitCount -= nbits;
			bitBuffer = bitBuffer >> nbits;
			return k;
		}
	}

	private boolean readBit() throws Exception
	{
		if (bitCount == 0)
		{
			bitCount = 8;
			bitBuffer = EndianReader.LITTLE.readStreamByte(input);
		}
		boolean k = ((bitBuffer & 1) == 1 ? true : false);
		--bitCount;
		bitBuffer = bitBuffer >> 1;
		return k;
	}

	/**
	 * Reads k bits most significant first, as fixed-block distance codes are stored; bits
	 * 1,0,1,0,0 with k 5 give 16 | 4 = 20.
	 */
	private int readDistanceCode(int k)
			throws Exception
	{
		while (k != 0)
		{
			if (readBit())
				return (1 << (k - 1)) | readDistanceCode(k - 1);
			--k;
		}
		return 0;
	}

	private void resetBits()
	{
		bitCount = 0;
		bitBuffer = 0;
	}

	private void writeBytes(byte[] bytes, int pos, int len)
	{
		window.addBytes(bytes, pos, len);
		Numbers.byteArrayCopy(bytes, pos, output, outPos, len);
		outRemaining -= len;
		outPos += len;
	}

	private void writeByte(int c)
	{
		window.addByte(c);
		Numbers.setArrayByteAsInt(output, outPos, c);
		outRemaining -= 1;
		outPos += 1;
	}

	private void repeatLastByte(int times)
	{
		int c = window.getLastChar();
		for (int i = 0; i < times; ++i)
		{
			writeByte(c);
		}
	}

	private void copyFromWindow(int dist, int len)
	{
		// The source starts dist bytes before the end of the window; writeBytes appends the copy
		// to that same window.
		writeBytes(window.buffer, window.length - dist, len);
	}

	private int decodeSymbol(Huffman t) throws Exception
	{
		int h_kind;
		while ((h_kind = t.kind) != Huffman.Found)
		{
			if (h_kind == Huffman.NeedBit)
			{
				t = (readBit() ? t.right : t.left);
			}
			else if (h_kind == Huffman.NeedBits)
			{
				t = t.children[readBits(t.bits)];
			}
			else
			{
				throw new RuntimeException("assert");
			}
		}
		return t.symbol;
	}

	private void readCodeLengths(int[] codes, int len) throws Exception
	{
		int i = 0;
		int prev = 0;
		while (i < len)
		{
			int n = decodeSymbol(currentTree);
			// 16 repeats the previous length 3-6 times, 17 skips 3-10 entries and 18 skips 11-138;
			// skipped entries stay 0 because the caller passes a freshly allocated array.
			if (((n < 0) || (n > 15)))
			{
				if (n == 16)
				{
					int f = i + 3 + readBits(2);
					if (f > len)
						throw new RuntimeException("Invalid data");
					for (; i < f; ++i)
					{
						codes[i] = prev;
					}
					continue;
				}
				if (n == 17)
				{
					i += 3 + readBits(3);
					if (i > len)
						throw new RuntimeException("Invalid data");
					continue;
				}
				if (n == 18)
				{
					i += 11 + readBits(7);
					if (i > len)
						throw new RuntimeException("Invalid data");
					continue;
				}
				throw new RuntimeException("Invalid data");
			}
			else
				prev = n;
			codes[i] = n;
			++i;
		}
	}

	private boolean inflateStep() throws Exception
	{
		int s_state = state;
		if (s_state == 1)
		{
			// read header
			int cmf = EndianReader.LITTLE.readStreamByte(input);
			int cm = cmf & 15;
			if (cm != 8)
				throw new RuntimeException("Invalid data");
			int flg = EndianReader.LITTLE.readStreamByte(input);
			int fdict = ((flg & 32) != 0 ? 1 : 0);
			if ((((cmf << 8) + flg) % 31) != 0)
				throw new RuntimeException("Invalid data");
			if (fdict != 0)
				throw new RuntimeException("Unsupported dictionary");
			state = 2;
			return true;
		}
		else if (s_state == 5)
		{
			// Nothing follows the last block, so the stream moves to state 8, where every later
			// step returns false.
			state = 8;
			return true;
		}
		else if (s_state == 8)
		{
			return false;
		}
		else if (s_state == 2)
		{
			// One final-block bit, then a two-bit type: 0 stored, 1 fixed codes, 2 dynamic codes,
			// 3 rejected.
			lastBlock = readBit();
			int kind = readBits(2);
			if (kind == 0)
			{
				// A stored length must be followed by its ones' complement; the first chunk is
				// copied at once, then the buffered bits are dropped.
				length = EndianReader.LITTLE.readStreamShort(input);
				int nlen = EndianReader.LITTLE.readStreamShort(input);
				if (nlen != (65535 - length))
					throw new RuntimeException("Invalid data");
				state = 4;
				boolean r = inflateStep();
				resetBits();
				return r;
			}
			else if (kind == 1)
			{
				currentTree = buildFixedTree();
				distTree = null;
				state = 3;
				return true;
			}
			else if (kind == 2)
			{
				// Ranges are 257-288 literal/length codes, 1-32 distance codes and 4-19
				// code-length codes, the last sent in codeLengthOrder.
				int hlit = readBits(5) + 257;
				int hdist = readBits(5) + 1;
				int hclen = readBits(4) + 4;
				for (int i = 0; i < hclen; ++i)
				{
					codeLengths[codeLengthOrder[i]] = readBits(3);
				}
				for (int i = hclen; i < 19; ++i)
				{
					codeLengths[codeLengthOrder[i]] = 0;
				}
				// currentTree briefly decodes code lengths, because readCodeLengths reads with it;
				// it is replaced by the literal/length tree right after.
				currentTree = huffTools.make(codeLengths, 0, 19, 8);
				int[] lengths = new int[hlit + hdist];
				readCodeLengths(lengths, hlit + hdist);
				// Both alphabets share one length array, with the distance lengths starting at
				// offset hlit.
				distTree = huffTools.make(lengths, hlit, hdist, 16);
				currentTree = huffTools.make(lengths, 0, hlit, 16);
				state = 3;
				return true;
			}
			else
			{
				throw new RuntimeException("Invalid data");
			}
		}
		else if (s_state == 4)
		{
			// Copies only what still fits in the caller's buffer; the rest of the stored block
			// waits in length for the next call.
			byte[] data = new byte[((length < outRemaining) ? length
					: outRemaining)];
			int dataLen = data.length;
			for (int i = 0; i < dataLen; ++i)
			{
				int c = input.read();
				if (c < 0)
					throw new RuntimeException("Invalid data");
				Numbers.setArrayByteAsInt(data, i, c);
			}
			length -= dataLen;
			writeBytes(data, 0, dataLen);
			if (length == 0)
				state = (lastBlock ? 5 : 2);
			return (outRemaining > 0 ? true : false);
		}
		else if (s_state == 7)
		{
			// Distance 1 repeats the last output byte without a window copy.
			int n = ((length < outRemaining) ? length : outRemaining);
			repeatLastByte(n);
			length -= n;
			if (length == 0)
				state = 3;
			return (outRemaining > 0 ? true : false);
		}
		else if (s_state == 6)
		{
			// Chunks never exceed distance, so each copy reads only bytes already in the window:
			// distance 3 with length 7 copies 3, 3, then 1.
			while ((length > 0 && outRemaining > 0))
			{
				int n = ((length < distance) ? length : distance);
				n = (outRemaining < n) ? outRemaining : n;
				this.copyFromWindow(distance, n);
				length -= n;
			}
			if (length == 0)
				state = 3;
			return (outRemaining > 0 ? true : false);
		}
		else if (s_state == 3)
		{
			// Symbols below 256 are literals, 256 ends the block, and the others start a match.
			int n = decodeSymbol(currentTree);
			if (n < 256)
			{
				writeByte(n);
				return (outRemaining > 0 ? true : false);
			}
			else if (n == 256)
			{
				state = (lastBlock ? 5 : 2);
				return true;
			}
			// Example: symbol 265 gives index 8, which means one extra bit on base 11, so the
			// length is 11 or 12.
			n -= 257;
			int extraBits = lengthExtraBits[n];
			if (extraBits == -1)
				throw new RuntimeException("Invalid data");
			length = lengthBase[n] + readBits(extraBits);
			n = (distTree == null ? readDistanceCode(5) : decodeSymbol(distTree));
			extraBits = distExtraBits[n];
			if (extraBits == -1)
				throw new RuntimeException("Invalid data");
			distance = distBase[n] + readBits(extraBits);
			// A match may reach back only over bytes already held in the window.
			if (distance > window.available())
				throw new RuntimeException("Invalid data");
			state = (distance == 1 ? 7 : 6);
			return true;
		}
		else
		{
			throw new RuntimeException("Invalid state " + state);
		}
	}
}
