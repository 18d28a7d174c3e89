/*
 * Keeps recent output for back-references in a 64 KiB array; when it is full, slide keeps only the
 * newer half.
 */
package com.torvibex.tool.compression;

import com.torvibex.tool.Numbers;

class InflateWindow
{
	byte[] buffer = new byte[65536];
	int length = 0;

	public InflateWindow()
	{
	}

	public void slide()
	{
		byte[] b = new byte[65536];
		this.length -= 32768;
		Numbers.byteArrayCopy(this.buffer, 32768, b, 0, length);
		this.buffer = b;
	}

	public void addBytes(byte[] b, int p, int len)
	{
		// One slide frees 32768 bytes, so larger inputs are added in pieces of that size.
		while (len > 32768)
		{
			addBytes(b, p, 32768);
			p += 32768;
			len -= 32768;
		}
		// Example: length 60000 plus 10000 exceeds 65536, so slide leaves 27232 bytes and the
		// append ends at 37232.
		if ((length + len) > 65536)
			slide();
		Numbers.byteArrayCopy(b, p, buffer, length, len);
		length += len;
	}

	public void addByte(int c)
	{
		if (length == 65536)
			slide();
		Numbers.setArrayByteAsInt(buffer, length, c);
		length += 1;
	}

	public int getLastChar()
	{
		return Numbers.getArrayByteAsInt(buffer, length - 1);
	}

	public int available()
	{
		return length;
	}
}
