package com.torvibex.tool.image.util;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.promise.APromise;

import java.awt.Rectangle;

/**
 * Image loader which remembers byte data array for an image but does not
 * perform decoding.
 */

public class ImageLoaderRaw extends ImageLoader {

	/**
	 * Constructor : set raw image data. Note that image data is not decoded, but
	 * only saved in the object. To access data, use getImageData().
	 *
	 * @param image     Image data.
	 * @param dataStart Image data start offset.
	 * @param dataLen   Image data length.
	 * @param width     Image width
	 * @param height    Image height
	 * @param defSize   Initial size of image.
	 */
	public ImageLoaderRaw(byte[] image, int dataStart, int dataLen, int width, int height, Rectangle defSize) {
		super(defSize);

		// Save data

		data = image;
		// The array is kept by reference, not copied, and offset and length select the image bytes
		// within it. Width and height come from the caller and are not checked against the data.
		dataOffset = dataStart;
		dataLength = dataLen;

		this.width = width;
		this.height = height;

		// Return promise

		promise = APromise.promise(this);
	}

	// Access methods

	/**
	 * Get file data array.
	 *
	 * @return Image data array.
	 */
	public byte[] getImageData() {
		return data;
	}

	/**
	 * Get file data array with offset starting at 0.
	 *
	 * @return Image data array.
	 */
	public byte[] getImageDataOffset0() {
		// At offset 0 the stored array itself is returned, possibly longer than dataLength.
		// Otherwise a new array of exactly dataLength bytes is returned.
		if (dataOffset == 0) {
			return data;
		}
		byte[] newData = new byte[dataLength];
		Numbers.byteArrayCopy(data, dataOffset, newData, 0, dataLength);
		return newData;
	}

	/**
	 * Get image starting offset in the array.
	 *
	 * @return Offset.
	 */
	public int getDataOffset() {
		return dataOffset;
	}

	/**
	 * Get image length within the array (number of bytes).
	 *
	 * @return Length, in bytes.
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * Get image width.
	 *
	 * @return Width.
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Get image height.
	 *
	 * @return Height.
	 */
	public int getHeight() {
		return height;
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
	 * Set image to be standard image data type.
	 *
	 * @return Return image in standard format (null since no decoding done).
	 */
	@Override
	public Object getImage() {
		// No decoding is done, so callers read the bytes through getImageData.
		return null;
	}

	/**
	 * Close the image data.
	 */
	@Override
	public void close() {
		// Afterwards getImageData returns null, while offset, length and size stay set.
		data = null;
	}

	// Variables

	/**
	 * Image data.
	 */
	private byte[] data;

	/**
	 * Data offset within image data.
	 */
	private int dataOffset;

	/**
	 * Data length (number of bytes).
	 */
	private int dataLength;

	/**
	 * Image width.
	 */
	private int width;

	/**
	 * Image height.
	 */
	private int height;

	/**
	 * Promise object associated with image read from file.
	 */
	private APromise<ImageLoader> promise;

}
