package com.torvibex.tool.image.util;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.promise.APromise;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Image loader for RGB byte image data.
 */

public class ImageLoaderRGB extends ImageLoader {

	/**
	 * Constructor : set loader image.
	 *
	 * @param data   RGB-type image data.
	 * @param offStr Data offset.
	 * @param offLen Data length to load.
	 * @param width  Width.
	 * @param height Height.
	 * @param size   Initial size of image.
	 */
	public ImageLoaderRGB(byte[] data, int offStr, int offLen, int width, int height, Rectangle size) {
		super(size);

		// Set image

		if (offStr > 0) {
			// createRGBByte takes no offset, so the pixel data must start at index 0, and a
			// nonzero start is copied out first. With offStr 0 the caller's array is passed on as
			// is, even when it is longer than offLen.
			byte[] newData = new byte[offLen];
			Numbers.byteArrayCopy(data, offStr, newData, 0, offLen);
			data = newData;
		}

		image = BufferedImageFactory.createRGBByte(width, height, data, false);

		// Return promise

		promise = APromise.promise(this);
	}

	/**
	 * Check if image has loaded.
	 *
	 * @return Return here since data loaded when object created.
	 */
	@Override
	public boolean isLoaded() {
		// The image is built in the constructor, so loading is complete once it returns.
		return true;
	}

	/**
	 * Get promise object associated with image data load.
	 *
	 * @return Promise object.
	 */
	@Override
	public APromise<ImageLoader> load() {
		return promise;
	}

	/**
	 * Get loaded image (with Java image data type)
	 *
	 * @return Image data.
	 */
	@Override
	public Object getImage() {
		return image;
	}

	/**
	 * Get loaded image (as Java2D buffered image)
	 *
	 * @return Image data.
	 */
	@Override
	public BufferedImage getBufferedImage() {
		return image;
	}

	/**
	 * Close the image data.
	 */
	@Override
	public void close() {
		image = null;
	}

	/**
	 * Decode data from compressed ZLIB data block.
	 *
	 * @param data   Compressed ZLIB data.
	 * @param offStr Data start offset (offset 0 means at the start of ZLIB block).
	 * @param offLen Length of data in array (length of compressed data).
	 * @param width  Width, in pixels.
	 * @param height Height, in pixels.
	 * @param currSz Initial size of image.
	 * @return Image loader, containing uncompressed image data.
	 */
	public static ImageLoaderRGB decodeZLIB(byte[] data, int offStr, int offLen, int width, int height, Rectangle currSz) {
		byte[] dataUnc = Numbers.decodeZLIB(data, offStr, offLen);
		// Decompressed bytes already start at index 0, so the constructor passes this array on
		// without copying.
		return new ImageLoaderRGB(dataUnc, 0, dataUnc.length, width, height, currSz);
	}

	// Variables

	/**
	 * Image data.
	 */
	private BufferedImage image;

	/**
	 * Promise object associated with image read from file.
	 */
	private APromise<ImageLoader> promise;

}
