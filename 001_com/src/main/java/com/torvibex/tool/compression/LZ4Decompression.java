/*
 * Decodes an LZ4 block. Each sequence is a token, then literals copied straight to dst, then a
 * little-endian offset and a match copied from earlier output. Decoding stops when the input runs
 * out right after literals, and the method returns the number of bytes written.
 */
package com.torvibex.tool.compression;

import com.torvibex.tool.Numbers;

public final class LZ4Decompression
{
	private LZ4Decompression()
	{
	}

	public static int decompress(byte[] src, int srcPos, int length, byte[] dst, int dstPos)
	{
		if (srcPos < 0)
			throw new IllegalArgumentException("LZ4Decompression : Invalid source position " + srcPos);
		if (length < 0)
			throw new IllegalArgumentException("LZ4Decompression : Invalid source length " + length);
		if (dstPos < 0)
			throw new IllegalArgumentException("LZ4Decompression : Invalid output position " + dstPos);
		if (length == 0)
			return 0;

		int dstPosIni = dstPos, srcEnd = srcPos + length;
		int itemLen, matchLen, offset;
		while (true)
		{
			// Read item header
			int token = Numbers.getArrayByteAsInt(src, srcPos++);
			itemLen = (token >> 4); // Number of literals
			matchLen = token & 15; // Match length minus 4

			// Read item length (if >= 15)
			if (itemLen == 15)
			{
				// Each extension byte adds to 15, and a 255 byte asks for another: 15, 255, 10
				// gives 280 literals.
				do
				{
					if (srcPos >= srcEnd)
						throw new RuntimeException("LZ4Decompression : Truncated literal length");
					token = Numbers.getArrayByteAsInt(src, srcPos++);
					itemLen += token;
				}
				while (token == 255);
			}

			// A negative itemLen catches int overflow from long extension runs; both limits are
			// checked before any copying.
			if (itemLen < 0 || itemLen > srcEnd - srcPos)
				throw new RuntimeException("LZ4Decompression : Invalid literal length " + itemLen);
			if (itemLen > dst.length - dstPos)
				throw new RuntimeException("LZ4Decompression : Output buffer too small");

			// Copy literals
			for (int i = 0; i < itemLen; ++i)
			{
				Numbers.setArrayByte(dst, dstPos++, Numbers.getArrayByte(src, srcPos++));
			}

			if (srcPos >= srcEnd)
				break;

			// Extract offset
			if (srcEnd - srcPos < 2)
				throw new RuntimeException("LZ4Decompression : Truncated match offset");
			offset = Numbers.getArrayByteAsInt(src, srcPos++);
			offset |= Numbers.getArrayByteAsInt(src, srcPos++) << 8;
			// The offset must point into bytes written by this call, from 1 up to the count so
			// far.
			if (offset == 0 || offset > dstPos - dstPosIni)
				throw new RuntimeException("LZ4Decompression : Invalid match offset " + offset);

			// Read match length (if >= 15)
			if (matchLen == 15)
			{
				do
				{
					if (srcPos >= srcEnd)
						throw new RuntimeException("LZ4Decompression : Truncated match length");
					token = Numbers.getArrayByteAsInt(src, srcPos++);
					matchLen += token;
				}
				while (token == 255);
			}
			// The stored match length is four less than the real one, so a low nibble of 0 still
			// copies 4 bytes.
			matchLen += 4;
			if (matchLen < 0 || matchLen > dst.length - dstPos)
				throw new RuntimeException("LZ4Decompression : Output buffer too small");

			// Copy from window
			for (int i = 0; i < matchLen; ++i)
			{
				// Copying byte by byte lets an offset shorter than the match repeat a pattern:
				// offset 2 after "ab" with length 6 appends "ababab".
				Numbers.setArrayByte(dst, dstPos, Numbers.getArrayByte(dst, dstPos - offset));
				dstPos += 1;
			}
		}

		if (srcPos != srcEnd)
			throw new RuntimeException("LZ4Decompression : Read too much data");

		return (dstPos - dstPosIni);
	}
}
