package com.torvibex.tool.image.util;

import com.torvibex.tool.promise.APromise;
import com.torvibex.tool.update.ViewUpdateProvider;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Image loader for PNG images.
 * <p/>
 * Note :<br/>
 * Images loaded here as byte arrays already in memory, they are available
 * directly.<br/>
 * This allows decoding in the same thread.
 */

public class ImageLoaderPNG extends ImageLoader {

	/**
	 * Constructor : decode PNG image.
	 *
	 * @param image    Image data array.
	 * @param iStart   Start offset in array.
	 * @param iNbyte   Length of image data (number of bytes).
	 * @param defSize  Initial size of image.
	 * @param provider Provider to send notification when image loading has
	 *                 completed (can be null).
	 */
	public ImageLoaderPNG(byte[] image, int iStart, int iNbyte, Rectangle defSize, ViewUpdateProvider provider) {
		super(defSize);

		// Attempt to read using standard image library

		if (this.image == null) {
			// Decode PNG image to buffered image

			final Image img = Toolkit.getDefaultToolkit().createImage(image, iStart, iNbyte);
			// The stored image is a BufferedImage, whose getWidth and getHeight ignore the
			// observer and return its fixed size. The size lookup below therefore needs no
			// waiting.
			this.image = ImageUtil.toBufferedImage(img, false);
		}

		// Retrieve image size if not defined already

		if (defSize.width <= 0) {
			defSize.width = this.image.getWidth(null);
		}
		if (defSize.height <= 0) {
			defSize.height = this.image.getHeight(null);
		}

		// Return promise

		promise = APromise.promise(this);

		// Provider notification

		if (provider != null) {
			// The promise is set before notifying, so a provider that calls load() receives it.
			provider.requestViewUpdate("Loaded png image", this);
		}
	}

	/**
	 * Check if PNG data has loaded.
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
		return ImageUtil.toBufferedImage(image, false);
	}

	/**
	 * Close the image data.
	 */
	@Override
	public void close() {
		// After close, getImage returns null.
		image = null;
	}

	// Variables

	/**
	 * Image data.
	 */
	private Image image = null;

	/**
	 * Promise object associated with image read from file.
	 */
	private APromise<ImageLoader> promise;

}
