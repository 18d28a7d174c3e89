package com.torvibex.tool.image.util;

import com.torvibex.tool.buffers.Int8ClampedBuffer;

/**
 * Callback interface to process a single band
 * of a multi-band image.
 *
 */
public interface RawImageOperationUI8C
{
	/**
	 * Process an image
	 * @param infoString information string
	 * @param buff values
	 * @param xpos x position of band
	 * @param ypos y position of band
	 * @param sx x size of band
	 * @param sy y size of band
	 * @param bandCount total number of bands
	 * @param index index (0..bandCount-1)
	 * @param offset offset
	 */
	public void processImage(
		String infoString,
		Int8ClampedBuffer buff,
		int xpos,int ypos,
		int sx,int sy,
		int bandCount,
		int index,
		int offset);
}
