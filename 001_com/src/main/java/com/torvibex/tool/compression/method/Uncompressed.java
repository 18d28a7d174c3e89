/*
 * Stores data unchanged under type 0, so it can travel through the same CompressionRecord path as
 * real compression methods.
 */
package com.torvibex.tool.compression.method;

import com.torvibex.tool.compression.CompressionMethod;
import com.torvibex.tool.compression.CompressionRecord;
import com.torvibex.tool.itemio.ItemOutput;

/**
 * Pseudo compression method used to store uncompressed information just like a compression method.
 * 
 */
public final class Uncompressed implements CompressionMethod {

	public final static byte TYPE = 0;
	
	@Override
	public final byte getType() {
		return TYPE;
	}

	@Override
	public final CompressionRecord compress(byte[] sourceData, int sourceDataSize) throws Exception {
		// The record is built from the source array, with its stored size and its original size
		// both set to sourceDataSize.
		return new CompressionRecord(TYPE, sourceDataSize, sourceData, sourceDataSize);
	}

	@Override
	public final void decompress(CompressionRecord record, ItemOutput output) throws Exception {
		// Writes back exactly getDataSize() bytes of the record's array, starting at offset 0.
		output.writeBytes(record.getData(),0,record.getDataSize());
	}
	
}
