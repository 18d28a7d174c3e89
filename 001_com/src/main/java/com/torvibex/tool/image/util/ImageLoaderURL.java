package com.torvibex.tool.image.util;

import com.torvibex.tool.http.HTTPDownloader;
import com.torvibex.tool.promise.APromise;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Properties;

/**
 * Image loader for image data loaded from an internet URL.
 */

public class ImageLoaderURL extends ImageLoader {

	/**
	 * Constructor : decode image from URL.
	 *
	 * @param urlStr      URL string.
	 * @param defSize     Initial size of image.
	 * @param requestHdrs Request headers (can be null).
	 */
	public ImageLoaderURL(String urlStr, Rectangle defSize, Properties requestHdrs) {
		super(defSize);

		// Set URL

		url = urlStr;

		// Decode image from URL

		try {
			// The download runs synchronously, so the constructor returns only after it completes
			// or throws.
			HTTPDownloader reader = new HTTPDownloader();

			if (requestHdrs == null) {
				// A null header set is replaced by an empty one before the request.
				requestHdrs = new Properties();
			}
			byte[] img = (byte[]) reader.download("GET", urlStr, requestHdrs, null, new Properties(), "BYTES");
			image = Toolkit.getDefaultToolkit().createImage(img);
		} catch (Exception e) {
			// Any download or image creation failure is rethrown with the URL in the message, and
			// no loader is created.
			throw new RuntimeException("ImageLoaderURL : Error" + " while loading image from URL '" + url + "'", e);
		}

		// Return promise

		promise = APromise.promise(this);
	}

	// Access methods

	/**
	 * Get URL associated with this image.
	 *
	 * @return URL string.
	 */
	public String getURL() {
		return url;
	}

	/**
	 * Check if image has loaded.
	 *
	 * @return Return here since data loaded when object created.
	 */
	@Override
	public boolean isLoaded() {
		// The data is fetched in the constructor, so any constructed loader is already loaded.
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
		image = null;
	}

	// Variables

	/**
	 * URL associated with this image.
	 */
	private String url;

	/**
	 * Image data.
	 */
	private Image image;

	/**
	 * Promise object associated with image read from file.
	 */
	private APromise<ImageLoader> promise;

}
