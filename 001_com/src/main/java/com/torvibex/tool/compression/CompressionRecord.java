/*
 * Result of one compression method: its type byte, encoded size, encoded bytes and original size,
 * all set only in the constructor.
 */
package com.torvibex.tool.compression;

public final class CompressionRecord
{
	private byte type;
	private int dataSize;
	private int originalSize;
	private byte[] data;

	public CompressionRecord(byte type, int dataSize, byte[] data, int originalSize)
	{
		this.type = type;
		this.dataSize = dataSize;
		this.originalSize = originalSize;
		this.data = data;
	}

	public final byte getType()
	{
		return type;
	}

	public final int getDataSize()
	{
		return dataSize;
	}

	public final int getOriginalSize()
	{
		return originalSize;
	}

	public final byte[] getData()
	{
		return data;
	}
}
