package com.torvibex.tool.image.util;

import com.torvibex.tool.promise.APromise;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Image loader for single-color images.
 *
 */

public class ImageLoaderSingleColor extends ImageLoader {

	/**
	 * Constructor : set loader image.
	 *
	 * @param rgbColor  RGB color.
	 * @param width     Width, in pixels.
	 * @param height    Height, in pixels.
	 * @param defSize   Initial size.
	 */
	public ImageLoaderSingleColor(int rgbColor, int width, int height, Rectangle defSize) {
		// Width and height must both be positive, since the BufferedImage constructor throws
		// IllegalArgumentException otherwise.
		super(defSize);

		// Create image

		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// TYPE_INT_RGB has no alpha, so any alpha byte in rgbColor is ignored.
				image.setRGB(i, j, rgbColor);
			}
		}
		
		// Return promise

		promise = APromise.promise(this);
	}

	/**
	 * Check if image data has loaded.
	 *
	 * @return Return here since is created only during object construction.
	 */
	@Override
	public boolean isLoaded() {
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
