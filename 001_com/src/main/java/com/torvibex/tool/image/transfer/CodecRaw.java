/*
 * Stores a tile region as four bytes per pixel, low byte first, through a compressor stream, and
 * decode rebuilds each pixel from the same byte order. The full 32 bits, alpha included, are
 * always kept, so alphaBand and quality are not used.
 */
package com.torvibex.tool.image.transfer;

import com.torvibex.tool.mapcompression.CompressorStream;
import com.torvibex.tool.mapcompression.DecompressorStream;
import com.torvibex.tool.stream.BufferOutputStream;

import java.io.InputStream;

/**
 * CodecRaw writes the pixels' bytes as they are into a compressor stream.
 **/

public final class CodecRaw implements Codec 
{
	public static final byte IDENTIFIER = 3;

	public final byte getCodecIdentifier()
	{
		return CodecRaw.IDENTIFIER;
	}


	/**
	 * Compresses a region of an image into a buffer.
	 * 
	 * @return  Always true.
     */
	
	public final boolean code(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, BufferOutputStream codeStream, boolean alphaBand, float quality) throws Exception
	{
		CompressorStream stream = new CompressorStream(codeStream);

		int offset = y * imageWidth + x;
		// Pixels to skip between the end of one region row and the start of the next, e.g.
		// imageWidth 256 and tileWidth 64 give 192.
		int stride = imageWidth - tileWidth;
		
		int j = offset;
		
		int z = 0;
		while(z < tileHeight)
		{
			for(y = 0; y < tileWidth; ++y)
			{
				// The x and y parameters are reused as scratch once offset is computed.
				x = image[j++];
				stream.write(x);
				stream.write(x >> 8);
				stream.write(x >> 16);
				stream.write(x >> 24);
			}

			j += stride;
			++z;
		}
		
		stream.flush();
		stream.close();
		
		return true;
	}


	/**
	 * Decodes a region of an image from an input stream.
	 */
	
	public final void decode(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, InputStream codeStream, boolean alphaBand) throws Exception
	{
		DecompressorStream stream = new DecompressorStream(codeStream);
		
		int offset = y * imageWidth + x;
		int stride = imageWidth - tileWidth;
		
		int j = offset;
		
		int z = 0;
		while(z < tileHeight)
		{
			for(y = 0; y < tileWidth; ++y)
			{
				x = stream.read();
				int c = stream.read();
				int r = stream.read();
				int a = stream.read();
				// Bytes arrive in the order code wrote them, so the first byte read fills bits
				// 0..7 and the fourth fills the alpha bits 24..31.
				image[j++] = a << 24 | r << 16 | c << 8 | x;
			}
			
			j += stride;
			++z;
		}
		
		stream.close();
	}
	
}
