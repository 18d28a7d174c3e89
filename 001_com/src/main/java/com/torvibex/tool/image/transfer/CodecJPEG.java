package com.torvibex.tool.image.transfer;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.util.ImageUtil;
import com.torvibex.tool.stream.BufferOutputStream;

import java.awt.image.BufferedImage;
import java.io.InputStream;

/**
 * CodecJPEG compresses 32 bits pixel buffers into jpeg.
 **/

public final class CodecJPEG implements Codec 
{
	public static final byte IDENTIFIER = 3;
	
	/*##################################################  METHODS  ####################################################*/
	
	/**
	 * Gets the codec's unique identifier.
	 * 
	 * @return The identifier.
	 */
	
	public final byte getCodecIdentifier()
	{
		return CodecJPEG.IDENTIFIER;
	}
	
	
	/**
	 * Compresses a region of an image into a buffer.
	 * 
	 * @return  True when the region was compressed, false when the quality is 1 or more, or when
	 *          the tile has alpha, which JPEG cannot carry.
     */
	
	public final boolean code(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, BufferOutputStream codeStream, boolean alphaBand, float quality) throws Exception
	{
		// Returning false leaves nothing in codeStream, so another codec can take a tile that asks
		// for full quality or has alpha (the JPEG writer rejects ARGB).
		if(quality >= 1F || alphaBand)
		{
			return false;
		}
		
		BufferedImage tileImage;
		
		if(alphaBand)
		{
			// The whole buffer is wrapped and the region is cut out with getSubimage. x, y,
			// tileWidth and tileHeight must therefore lie inside imageWidth by imageHeight.
			tileImage = BufferedImageFactory.createARGBInt(imageWidth, imageHeight, image, false);
		}
		else
		{
			tileImage = BufferedImageFactory.createRGBInt(imageWidth, imageHeight, image, false);
		}
		
		tileImage = tileImage.getSubimage(x, y, tileWidth, tileHeight);
		
		ImageUtil.encodeJPEG(tileImage, quality, codeStream);
		
		return true;
	}

	
	/**
	 * Decodes a region of an image from an input stream.
	 */
	
	public final void decode(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, InputStream codeStream, boolean alphaBand) throws Exception
	{
		BufferedImage tileImage;
		
		// A size mismatch throws before any pixel of image is written.
		if((tileImage = ImageUtil.decodeJPEG(codeStream)).getWidth() != tileWidth)
		{
			throw new RuntimeException("CodecJPEG : JPEG image width " + tileImage.getWidth() + " differs from tile width " + tileWidth);
		}
		
		if(tileImage.getHeight() != tileHeight)
		{
			throw new RuntimeException("CodecJPEG : JPEG image height " + tileImage.getHeight() + " differs from tile height " + tileHeight);
		}

		// Pixels land at y * imageWidth + x, with imageWidth as the row stride, so only the region
		// changes.
		tileImage.getRGB(0, 0, tileWidth, tileHeight, image, y * imageWidth + x, imageWidth);
	}
}
