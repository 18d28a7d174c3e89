package com.torvibex.tool.cache;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

import java.util.ArrayList;

/**
 * 
 * a cache for storage of blobs
 * 
 */
public final class BlobCache {
	
	/**
	 * 
	 * set the blob
	 * 
	 */
	public static void set( String _id, byte _value[] ) throws Exception{
		// TODO
	}
	
	/**
	 * 
	 * get the blob
	 * 
	 */
	public static byte[] get( String _id ) throws Exception{
		// TODO
		return null;
	}

	/**
	 * 
	 * add many blob together
	 * 
	 */
	public static byte[] joinBlobs( ArrayList<byte[]> _streams ){
		
		// create the buffer
		int l = 4;
		// Each blob costs a 4-byte length prefix on top of the 4-byte count header. For blobs of 3
		// and 5 bytes: 4 + (4+3) + (4+5) = 20.
		for (int i=0; i<_streams.size(); i++){
			l += 4;
			l += _streams.get(i).length;
		}
		byte buf[] = new byte[ l ];
		l = 0;
		
		// fill the buffer
		EndianWriter.LITTLE.writeBufferInt(buf, l, _streams.size());
		l += 4;
		for (int i=0; i<_streams.size(); i++){
			byte bi[] = _streams.get(i);
			EndianWriter.LITTLE.writeBufferInt(buf, l, bi.length);
			l += 4;
			Numbers.byteArrayCopy(bi, 0, buf, l, bi.length);
			l += bi.length;
		}
		
		// return
		return buf;
	}
	
	/**
	 * 
	 * unjoin several streams from one
	 * 
	 */
	public static ArrayList<byte[]> unjoinBlobs( byte _stream[] ){
		int l = 0;
		// Reads the layout written by joinBlobs. The first int gives the number of blobs.
		int n = EndianReader.LITTLE.readBufferInt(_stream, l);
		l += 4;
		ArrayList<byte[]> ret = new ArrayList<byte[]>();
		for (int i=0; i<n; i++){
			int li = EndianReader.LITTLE.readBufferInt(_stream, l);
			l += 4;
			// Each length read from the stream sizes its array.
			byte bi[] = new byte[li];
			Numbers.byteArrayCopy(_stream, l, bi, 0, bi.length);
			l += bi.length;
			ret.add( bi );
		}
		return ret;
	}
	
}
