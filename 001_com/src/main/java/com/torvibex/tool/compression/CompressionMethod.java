/*
 * One codec that CompressionManager tries through compress and finds again through getType when
 * decompressing.
 */
package com.torvibex.tool.compression;

import com.torvibex.tool.itemio.ItemOutput;

public interface CompressionMethod
{
	byte getType();

	CompressionRecord compress(byte[] data, int dataPos) throws Exception;
	void decompress(CompressionRecord src, ItemOutput dst) throws Exception;
}
