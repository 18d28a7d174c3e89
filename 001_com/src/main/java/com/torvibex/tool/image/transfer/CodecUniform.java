package com.torvibex.tool.image.transfer;

import com.torvibex.tool.stream.BufferOutputStream;

import java.io.InputStream;

/**
 * CodecUniform compresses uniform 32 bits pixel regions into a single pixel value.
 **/

public final class CodecUniform implements Codec 
{
	public static final byte IDENTIFIER = 1;

	
	/**
	 * Gets the codec's unique identifier.
	 * 
	 * @return The identifier.
	 */
	
	public final byte getCodecIdentifier()
	{
		return CodecUniform.IDENTIFIER;
	}
	
	
	/**
	 * Compresses a region of an image into a buffer.
	 * 
	 * @return  True when all the region's pixels are the same and false when not.
     */
	
	public final boolean code(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, BufferOutputStream codeStream, boolean alphaBand, float quality) throws Exception
	{
		int position = y * imageWidth + x;
		int rowGap = imageWidth - tileWidth;
		
		// Every pixel is compared with the region's first pixel. Nothing is written until the
		// whole region matches, so a false return leaves codeStream untouched.
		int last = image[position];
		
		int i = 0;

		for(i = 0; i < tileHeight; ++i)
		{
			for(int j = 0; j < tileWidth; ++j)
			{
				int pixel = image[position++];

				if(pixel != last)
				{
					return false;
				}
			}
			
			position += rowGap;
		}

    	// The pixel is written least significant byte first, with alpha last.
    	codeStream.write(last);   
	  	codeStream.write(last >>> 8);  
		codeStream.write(last >>> 16);  
		codeStream.write(last >>> 24);	
		
		return true;
	}


	/**
	 * Decodes a region of an image from an input stream.
	 */
	
	public final void decode(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, InputStream codeStream, boolean alphaBand) throws Exception
	{
		// The 4 bytes are read back in the order code() wrote them. The single value, alpha
		// included, fills the whole region.
		int k0 = codeStream.read();
		int k1 = codeStream.read();
		k0 |= (k1 << 8);
		k1 = codeStream.read();
		k0 |= (k1 << 16);
		k1 = codeStream.read();
		k0 |= (k1 << 24);
		
		int color = k0;

		int position = y * imageWidth + x;
		int rowGap = imageWidth - tileWidth;
		
		int i = 0;
	
		for(i = 0; i < tileHeight; ++i)
		{
			for(int j = 0; j < tileWidth; ++j)
			{
				image[position++] = color;
			}
			
			position += rowGap;
		}
	}
}
