/*
 * Picks the smallest encoding of a block among the registered methods, then routes decoding back
 * by the type byte stored in each record. Uncompressed always runs first and serves as the
 * baseline.
 */
package com.torvibex.tool.compression;

import com.torvibex.tool.compression.method.MapCompressed;
import com.torvibex.tool.compression.method.Uncompressed;
import com.torvibex.tool.itemio.ItemOutput;
import com.torvibex.tool.message.Message;

public final class CompressionManager
{
	private static final CompressionMethod[] methods;

	static
	{
		// Uncompressed must stay at index 0, because compress uses it as the baseline; type bytes
		// should differ, since decompress takes the first match.
		methods = new CompressionMethod[] { new Uncompressed(), new MapCompressed() };
	}

	public static CompressionRecord compress(byte[] data, int dataPos) throws Exception
	{
		CompressionRecord record = methods[0].compress(data, dataPos);
		// A candidate must beat three quarters of the baseline: size 1000 gives threshold 750, so
		// 800 is skipped, while 700 wins and becomes the new threshold.
		int rsize = (record.getDataSize() * 3) / 4;
		for (int i = 1; i < methods.length; ++i)
		{
			CompressionRecord candidate = methods[i].compress(data, dataPos);
			if (candidate == null)
				continue;
			int csize = candidate.getDataSize();
			if (csize >= rsize)
				continue;
			record = candidate;
			rsize = csize;
		}
		Message.print("CompressionManager", "Compressed block size " + dataPos + " to " + record.getDataSize() + " (method " + record.getType() + ")");
		return record;
	}

	public static void decompress(CompressionRecord src, ItemOutput dst) throws Exception
	{
		for (int i = 0; i < methods.length; ++i)
		{
			if (methods[i].getType() == src.getType())
			{
				Message.print("CompressionManager", "Decompressing block of size " + src.getDataSize() + " (method " + src.getType() + ")");
				methods[i].decompress(src, dst);
				return;
			}
		}
		throw new RuntimeException("CompressionManager : Unknown compression method: " + src.getType());
	}

	private CompressionManager()
	{
	}
}
