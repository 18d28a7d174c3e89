package com.torvibex.tool.image.transfer;

import com.torvibex.tool.stream.BufferOutputStream;

import java.io.InputStream;

/**
 * A Codec compresses and uncompresses a 32 bits pixels buffer with the same rule.
 **/

public interface Codec 
{
	/**
	 * Gets the codec's identifier.
	 */
	
	public byte getCodecIdentifier();
	
	
	/**
	 * Compresses a region of a pixels buffer that represents a tiled sub region of
	 * a contiguous image.
	 * 
	 * @param image  The pixels buffer to compress (must not be null).
	 * @param imageWidth    The pixels buffer's width.
	 * @param imageHeight   The pixels buffer's height.
	 * @param x, y  The region's location in the pixels buffer.
	 * @param tileWidth  The region's width.
	 * @param tileHeight  The region's height.
	 * @param codeStream   The stream that receives the compressed tile.
	 * @param alphaBand  True when the output pixels must include alpha and false
	 * when the output pixels need only be opaque.
	 * @param quality  The quality of the codec's result (0.0 for low quality with more
	 * compression and 1.0 for high quality and lesser compression).
	 * 
	 * @return True when the tile was compressed and false to let the tile compression
	 * be handled by other codecs.
	 */
	
	public boolean code(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, BufferOutputStream codeStream, boolean alphaBand, float quality) throws Exception;


	/**
	 * Decodes a buffer into a pixels buffer of a tile.
	 * 
	 * @param image  The pixels buffer where to decode the pixels. 
	 * @param imageWidth    The pixels buffer's width.
	 * @param imageHeight   The pixels buffer's height.
	 * @param x, y  The region's location in the pixels buffer.
	 * @param tileWidth  The region's width.
	 * @param tileHeight  The region's height.
	 * @param codeStream  The codec stream to decode.
	 * @param alphaBand  True when the region's alpha band is present in the input
	 * stream or false when input pixels are opaque (image alpha emulated only).
	 */
	
	public void decode(int[] image, int imageWidth, int imageHeight, int x, int y, int tileWidth, int tileHeight, InputStream codeStream, boolean alphaBand) throws Exception;
}
