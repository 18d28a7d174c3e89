package com.torvibex.tool.image.util.colormap;

/**
 * Holds a packed ARGB color together with the number of pixels that had it.
 */
public final class ColorInfo {

	private int argb;
	private long pixelCount;
	
/**
 * Construct a new color entry
 * @param argb apha,red,green,blue values between 0 and 255 such as: A=0xAARRGGBB
 * @param pixelCount number of pixels found with this color
 */
public ColorInfo ( int argb , long pixelCount ) {
	this.argb = argb;
	this.pixelCount = pixelCount;
}
	
public int getColor () { return argb; }
public long getPixelCount () { return pixelCount; }

}
