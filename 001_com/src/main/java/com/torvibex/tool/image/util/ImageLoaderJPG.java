package com.torvibex.tool.image.util;

import com.torvibex.tool.promise.APromise;
import com.torvibex.tool.update.ViewUpdateProvider;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Image loader for JPG images.
 */

public class ImageLoaderJPG extends ImageLoader {

	/**
	 * Constructor : decode JPG image.
	 *
	 * @param image    Image data array.
	 * @param iStart   Start offset in array.
	 * @param iNbyte   Length of image data (number of bytes).
	 * @param defSize  Initial size of image.
	 * @param provider Provider to send notification when image loading has
	 *                 completed (can be null).
	 */
	public ImageLoaderJPG(byte[] image, int iStart, int iNbyte, Rectangle defSize, ViewUpdateProvider provider) {
		// defSize is the caller's Rectangle. A width or height of zero or less counts as unknown
		// and is filled in below from the decoded image.
		super(defSize);

		Image img = null;

		// Image decoding

		// Decode JPEG image

		if (img == null) {
			// decodeJpeg rethrows any decode exception as a RuntimeException. The Toolkit fallback
			// below therefore runs only when ImageUtil.decodeJPEG returns null, not when it fails.
			img = decodeJpeg(image, iStart, iNbyte);
		}

		// Attempt to read using standard image library

		if (img == null) {
			img = Toolkit.getDefaultToolkit().createImage(image, iStart, iNbyte);
		}

		// Retrieve image size if not defined already

		if (defSize.width <= 0) {
			defSize.width = img.getWidth(null);
		}
		if (defSize.height <= 0) {
			defSize.height = img.getHeight(null);
		}

		// Set image variables

		this.image = img;

		// Return promise

		promise = APromise.promise(this);

		// Provider notification

		if (provider != null) {
			// The promise is set before this notification, so a provider that calls load() from
			// inside requestViewUpdate receives it.
			provider.requestViewUpdate("Loaded jpg image", this);
		}
	}

	/**
	 * Decode JPEG image data.
	 *
	 * @param image  Image data array.
	 * @param iStart Start offset in array.
	 * @param iNbyte Length of image data (number of bytes).
	 * @return Image.
	 * @throws RuntimeException If the image can't be decoded.
	 */
	private static Image decodeJpeg(byte[] image, int iStart, int iNbyte) {
		try {
			return ImageUtil.decodeJPEG(image, iStart, iNbyte);
		} catch (Exception e) {
			throw new RuntimeException("ImageLoaderJPG : Error" + " while loading JPG image", e);
		}
	}

	/**
	 * Check if JPG data has loaded.
	 *
	 * @return Return here since is created only during object construction.
	 */
	@Override
	public boolean isLoaded() {
		// All decoding happens in the constructor, so any constructed loader is already loaded.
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
	 * Get loaded image (with Java image data type, standard library)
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
		// After close, getImage returns null and getBufferedImage has no image to convert.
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
