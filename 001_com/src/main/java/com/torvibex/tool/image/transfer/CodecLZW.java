package com.torvibex.tool.image.transfer;

import com.torvibex.tool.mapcompression.CompressorStream;
import com.torvibex.tool.mapcompression.DecompressorStream;
import com.torvibex.tool.stream.BufferOutputStream;

import java.io.InputStream;

/**
 * CodecLZW compresses and de-compresses pixels buffers using the LZW algorithm.
 **/

public final class CodecLZW implements Codec 
{
	public static final byte IDENTIFIER = 2;

	/**
	 * Gets the codec's unique identifier.
	 * 
	 * @return The identifier.
	 */

	public final byte getCodecIdentifier()
	{
		return CodecLZW.IDENTIFIER;
	}


	/**
	 * Compresses a region of an image into a buffer, one byte plane per channel.
	 * 
	 * @return  Always true.
     */

	public final boolean code(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, BufferOutputStream codeStream, boolean alphaBand, float quality) throws Exception
	{
		CompressorStream stream = new CompressorStream(codeStream);

		// The offset is taken before x and y are reused as loop counters. stride skips the pixels
		// between the region's rows.
		int offset = y * imageWidth + x;
		int stride = imageWidth - tileWidth;
		
		int count = alphaBand ? 4 : 3;
		int j = offset;
		// There is one plane per byte: shift 0, 8 and 16, then 24 for alpha. write() keeps only
		// the low 8 bits. All pixels of one plane are written before the next plane starts.
		for(x = 0; x < count; ++x, j = offset)
		{
			int shift = x << 3;
			
			for(y = 0; y < tileHeight; ++y)
			{
				int z = 0;
				while(z < tileWidth)
				{
					int c = image[j++];
					stream.write(c >> shift);
					++z;
				}
				
				j += stride;
			}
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
		
		int count = alphaBand ? 4 : 3;
		
		// Without an alpha plane the pixels are made opaque
		int opaqueAlpha = count == 3 ? 0xFF000000 : 0;
		int j = offset;
		int x1 = 0;
		
		int c;
		// The first plane assigns each pixel, which clears old contents, and later planes are ORed
		// in. This plane must therefore stay first.
		while(x1 < tileHeight)
		{
			for(y = 0; y < tileWidth; ++y)
			{
				image[j++] = opaqueAlpha | stream.read();
			}
			j += stride;
			++x1;
		}

		// The stream must hold count * tileWidth * tileHeight bytes, in the order code() wrote
		// them.
		for(x = 1; x < count; ++x)
		{
			j = offset;
			c = x << 3;
			
			for(x1 = 0; x1 < tileHeight; ++x1)
			{
				for(y = 0; y < tileWidth; ++y)
				{
					image[j++] |= stream.read() << c;
				}
				
				j += stride;
			}
		}
		
		stream.close();
	}
}
