/*
 * Implements compression method type 1 by running bytes through CompressorStream into a per-thread
 * output buffer, and restores them through DecompressorStream one value at a time.
 */
package com.torvibex.tool.compression.method;

import com.torvibex.tool.compression.CompressionMethod;
import com.torvibex.tool.compression.CompressionRecord;
import com.torvibex.tool.itemio.ItemOutput;
import com.torvibex.tool.mapcompression.CompressorStream;
import com.torvibex.tool.mapcompression.DecompressorStream;
import com.torvibex.tool.stream.BufferOutputStream;

import java.io.ByteArrayInputStream;

/**
 * Map compressed compression method implementation.
 *
 */
public final class MapCompressed implements CompressionMethod {

	public final static byte TYPE = 1;
	
	/**
	 * Each thread reuses its own output buffer across compress() calls, so concurrent threads
	 * never write into the same buffer.
	 */
	private static final ThreadLocal<BufferOutputStream> bufferHolder = new ThreadLocal<BufferOutputStream>();
	
	@Override
	public final byte getType() {
		return TYPE;
	}

	@Override
	public final CompressionRecord compress(byte[] sourceData, int sourceDataSize) throws Exception {
		BufferOutputStream boston = bufferHolder.get();
		if( boston == null ) {
			boston = new BufferOutputStream();
			bufferHolder.set(boston);
		}
		// Clearing drops the output of this thread's previous call before new bytes are written.
		boston.clear();
		CompressorStream compressor = new CompressorStream( boston );
		compressor.write( sourceData, 0, sourceDataSize );
		// close() runs before getSize(), so the size is read only after the compressor has
		// finished writing.
		compressor.close();
		return new CompressionRecord(TYPE, boston.getSize(), boston.getBuffer(), sourceDataSize);
	}

	@Override
	public final void decompress(CompressionRecord record, ItemOutput output) throws Exception {
		// Only the first getDataSize() bytes of the record's array are decompressed.
		ByteArrayInputStream bstream = new ByteArrayInputStream(record.getData(),0,record.getDataSize());
		DecompressorStream decompressor = new DecompressorStream( bstream );
		for(;;) {
			int ch = decompressor.read();
			// A negative value from read() ends the loop; every other value is passed to
			// output.write.
			if( ch < 0 ) break;
			output.write(ch);
		}
	}
	
}
