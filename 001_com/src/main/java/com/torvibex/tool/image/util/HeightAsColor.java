package com.torvibex.tool.image.util;

import com.torvibex.tool.buffers.Int8Buffer;

/**
 * This class is used to encode a height as a color, that when decoded in the Image2D images
 * libraries gives the encoded height.
 * 
 * The encoding covers heights between -15000 m and +15000 m.
 * The encoding precision is 5mm.
 */
public final class HeightAsColor 
{
	/** The height encoding minimum height */
	public final static double HEIGHT_MIN = -15000;
	
	/** The height encoding maximum height */
	public final static double HEIGHT_MAX = 15000;
	
	/** The height encoding maximum integer value */
	public final static double HEIGHT_MAX_IVALUE = 6.000001E06;

	/** The height encoding step */
	public final static double HEIGHT_STEP = 0.005;
	
	/**
	 * Convert a height to a color
	 * @param height The height to convert
	 * @param noheight The height to replace invalid heights with
	 * @return The ARGB color with the converted height
	 */
	public static int toColor(double height,double noheight)
	{
		// Both bounds are excluded, so exactly +/-15000 is replaced too. noheight itself is then
		// clamped through value.
		if (height>=HEIGHT_MAX) height = noheight;
		if (height<=HEIGHT_MIN) height = noheight;
		
		// Now create the color
		double value = (height-HEIGHT_MIN)/(HEIGHT_MAX-HEIGHT_MIN);
		if (value<0) value = 0;
		else if (value>1) value = 1;
		
		// Example: height 0 gives value 0.5 and iValue 3000000. The maximum, 6000001, fits in the
		// 24 RGB bits and leaves the alpha byte 0.
		int iValue = (int)(value*HEIGHT_MAX_IVALUE);
			
		return iValue ;		
	}
	
	/** 
	 * Return the height encoded in the given ARGB color 
	 */
	public static double toHeight(int color)
	{
		// Alpha is masked off. Codes above 6000001 clamp to value 1, which is 15000 m.
		double value = (0+(color&0xffffff))/HEIGHT_MAX_IVALUE;
		if (value<0) value = 0;
		else if (value>1) value = 1;

		return HEIGHT_MIN+(value*(HEIGHT_MAX-HEIGHT_MIN));
	}
	
	
	/**
	 * Convert a height to a color, placing it into the RGB triplet at position 
	 * stored in the buffer at index i
	 * @param height The height to convert
	 * @param buf The buffer to put the RGB values into
	 * @param i The place where the RGB triplet should be placed
	 */
	public static void encodeHeightAsTextureRGB(double height,Int8Buffer buf,int i)
	{
		// Here out-of-range heights are encoded as 0 m, not as a caller-chosen value.
		if (height>=HEIGHT_MAX) height = 0;
		if (height<=HEIGHT_MIN) height = 0;
		
		// Now create the color
		double value = (height-HEIGHT_MIN)/(HEIGHT_MAX-HEIGHT_MIN);
		if (value<0) value = 0;
		else if (value>1) value = 1;
		
		int iValue = (int)(value*HEIGHT_MAX_IVALUE);
		// Red holds the high byte. buf must have room for indices i to i+2.
		int r = (iValue>>16)&0xff;
		int g = (iValue>>8)&0xff;
		int b = iValue&0xff;
		
		/* Store the corresponding triplet */
		buf.set(i,r);
		buf.set(i+1,g);
		buf.set(i+2,b);
	}	

}
