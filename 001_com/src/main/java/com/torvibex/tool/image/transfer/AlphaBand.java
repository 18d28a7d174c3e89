package com.torvibex.tool.image.transfer;

/**
 * AlphaBand provides characteristics of the 32 bits per pixel images alpha band
 * ([31..24] of each pixel).
 **/

public final class AlphaBand 
{
	/**
	 * Gets the uniform alpha value found in a region of the alpha band.
	 * 
	 * @param alphaBand  The alpha band as a pixels buffer.
	 * @param width  The region's width.
	 * @param height  The region's height.
	 * 
	 * @return  The uniform alpha value (0..255) or -1 when alpha is not uniform.
	 */
	
	public static int getUniformAlpha(int[] alphaBand, int width, int height)
	{
		// Only the region size is checked. alphaBand must hold at least width * height pixels, and
		// it is read from index 0 with no row stride.
		if(width <= 0 || height <= 0)
		{
			throw new IllegalArgumentException("AlphaBand : Invalid width (" + width + ") or height (" + height + ")");
		}
		
		// Alpha is compared in place in bits 31..24. The unsigned shift at the end gives 0..255,
		// where a signed shift would turn values above 127 negative.
		int alpha0 = alphaBand[0] & 0xFF000000;
		
		int i, size = width * height, alpha;
		for(i = 0; i < size; i++)
		{
			alpha = alphaBand[i] & 0xFF000000;

			if(alpha != alpha0)
			{
				return -1;
			}
		}	

		return alpha0 >>> 24;
	}
	
	
	/**
	 * Sets the uniform alpha value to a region of the alpha band.
	 * 
	 * @param alpha   The region alpha value.
	 * @param alphaBand  The alpha band as a pixels buffer.
	 * @param offset  The index of the region's first pixel.
	 * @param scan  The buffer's width, from one row to the next.
	 * @param width  The region's width.
	 * @param height  The region's height.
	 */
	
	public static void setUniformAlpha(int alpha, int[] alphaBand, int offset, int scan, int width, int height)
	{
		if(alpha < 0 || alpha > 255)
		{
			throw new IllegalArgumentException("AlphaBand : Alpha value " + alpha + " not in (0..255)");
		}
		
		// Bits 23..0 of each pixel are kept and only the alpha byte is replaced. A width or height
		// of zero or less writes nothing.
		int alpha0 = alpha << 24;
		
		int i, row, column;
		for(row = 0; row < height; row++)
		{
			i = offset + row * scan;
			for(column = 0; column < width; column++)
			{
				alphaBand[i] = (alphaBand[i] & 0x00FFFFFF) | alpha0;
				i++;
			}
		}
	}

	private AlphaBand() 
	{
	}	
}
