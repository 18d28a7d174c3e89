package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.raster.ByteRaster;
import com.torvibex.tool.image.raster.IntPackedRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * The image copies the content of its source image to the standard 32-bit
 * format implemented by {@link java.awt.image.BufferedImage#TYPE_INT_ARGB}.
 * 
 */
public final class ImageARGB32 implements RawIntARGBImage {

	/**
	 * Source image
	 */
	private StandardImage source;

	/**
	 * Construct the image
	 * 
	 * @param source
	 *            Source image
	 */
	public ImageARGB32(StandardImage source) {

		if (source == null) {
			throw new IllegalArgumentException("ImageARGB32 : The image cannot be null");
		}

		this.source = source;
	}

	/**
	 * This method returns the width of the image expressed as a number of
	 * pixels.
	 * 
	 * @return Image width
	 */
	@Override
	public final int getWidth() {

		return source.getWidth();
	}

	/**
	 * This method returns the height of the image expressed as a number of
	 * pixels.
	 * 
	 * @return Image height
	 */
	@Override
	public final int getHeight() {

		return source.getHeight();
	}

	/**
	 * This method returns a model that defines the layout of the image data.
	 * 
	 * @return Image sample model
	 */
	@Override
	public final ImageSampleModel getSampleModel() {

		return StandardModels.SM_4BAND_8BIT_PACKED;
	}

	/**
	 * This method returns a model that defines the meaning of the image data.
	 * 
	 * @return Image color model
	 */
	@Override
	public final ImageColorModel getColorModel() {

		return StandardModels.CM_ARGB;
	}

	/**
	 * Return the geo-transform of the raster
	 * 
	 * @return Geo-transform of the raster
	 */
	@Override
	public final AffineTransform getGeoTransform() {

		return source.getGeoTransform();
	}

	/**
	 * This method converts a raster to a buffer that contains ARGB32 pixels, it
	 * returns true if it succeeded or false if no conversion applies
	 * 
	 * @param src
	 *            Source raster
	 * @param dst
	 *            Destination buffer of ARGB32 pixels
	 * @return false if this method failed or true if it succeeded
	 */
	public static boolean toARGB(ImageSampleRaster src, int[] dst) {

		// The labelled blocks are tried in order, and each failed check breaks to the next one.
		// The first block whose checks all pass converts the raster, so specific layouts take
		// their direct paths before the generic band-name cases. Indexed and bilevel come before
		// gray and rgb, so a color table takes precedence over band names.
		packedArgb: {
			// Check whether the raster stores packed ARGB32 pixels

			ImageSampleModel sm = src.getSampleModel();

			// Check the number of samples per pixel

			if (sm.getSamplesPerPixel() != 4) {
				break packedArgb;
			}

			// Check the sample type

			if (sm.getSampleDataType() != ImageSampleModel.SAMPLE_UINT1) {
				break packedArgb;
			}

			// Check the planar configuration

			if (sm.getPlanarConfiguration() != ImageSampleModel.PC_PIXEL_INTERLEAVE) {
				break packedArgb;
			}

			// Check the buffer data type

			if (sm.getBufferDataType() != ImageSampleModel.BUFFER_INT) {
				break packedArgb;
			}

			// Check the color model

			ImageColorModel cm = src.getColorModel();

			// Check the number of bands

			if (cm.getBandCount() != 4) {
				break packedArgb;
			}

			// Check the alpha band

			if (cm.getBandIndex("Alpha") != 0) {
				break packedArgb;
			}

			// Check the red band

			if (cm.getBandIndex("Red") != 1) {
				break packedArgb;
			}

			// Check the green band

			if (cm.getBandIndex("Green") != 2) {
				break packedArgb;
			}

			// Check the blue band

			if (cm.getBandIndex("Blue") != 3) {
				break packedArgb;
			}

			// Check the raster class

			if (!(src instanceof IntPackedRaster)) {
				break packedArgb;
			}

			// Get the buffer of pixels

			int[] buffer = (int[]) src.getBuffer();

			/*
			 * Copy the pixels to the destination buffer
			 */

			int numberOfPixels = src.getWidth() * src.getHeight();

			// The band order Alpha, Red, Green, Blue matches the destination layout, so each int
			// is copied unchanged. width*height ints are copied from index 0, so dst must hold at
			// least that many.
			for (int i = 0; i < numberOfPixels; i++) {
				dst[i] = buffer[i];
			}

			// Exit
			return true;
		}

		interleavedRgb: {
			// Check whether the raster stores the RGB bands as interleaved
			// bytes

			ImageSampleModel sm = src.getSampleModel();

			// Check the number of samples per pixel

			if (sm.getSamplesPerPixel() != 3) {
				break interleavedRgb;
			}

			// Check the sample type

			if (sm.getSampleDataType() != ImageSampleModel.SAMPLE_UINT1) {
				break interleavedRgb;
			}

			// Check the planar configuration

			if (sm.getPlanarConfiguration() != ImageSampleModel.PC_PIXEL_INTERLEAVE) {
				break interleavedRgb;
			}

			// Check the buffer data type

			if (sm.getBufferDataType() != ImageSampleModel.BUFFER_BYTE) {
				break interleavedRgb;
			}

			// Check the color model

			ImageColorModel cm = src.getColorModel();

			// Check the number of bands

			if (cm.getBandCount() != 3) {
				break interleavedRgb;
			}

			// Check the red band

			if (cm.getBandIndex("Red") != 0) {
				break interleavedRgb;
			}

			// Check the green band

			if (cm.getBandIndex("Green") != 1) {
				break interleavedRgb;
			}

			// Check the blue band

			if (cm.getBandIndex("Blue") != 2) {
				break interleavedRgb;
			}

			// Check the raster class

			if (!(src instanceof ByteRaster)) {
				break interleavedRgb;
			}

			// Get the buffer of pixels

			byte[] buffer = (byte[]) src.getBuffer();

			/*
			 * Copy the pixels to the destination buffer
			 */

			int width = src.getWidth();
			int height = src.getHeight();

			// si advances three bytes per pixel and di one int per pixel. Neither is reset at row
			// ends, so rows must follow each other with no padding.
			int si = 0;
			int di = 0;

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Read one sample from each band

					int r = buffer[si++] & 0xff;
					int g = buffer[si++] & 0xff;
					int b = buffer[si++] & 0xff;

					// Interleaved RGB carries no alpha, so every pixel is made opaque. For
					// example, r=200, g=100, b=50 gives 0xFFC86432.
					dst[di++] = 255 << 24 | r << 16 | g << 8 | b;
				}
			}

			// Exit
			return true;
		}

		indexed: {
			// Check whether the raster stores the array of RGB colors

			ImageSampleModel sm = src.getSampleModel();

			// Check the number of samples per pixel

			if (sm.getSamplesPerPixel() != 1) {
				break indexed;
			}

			// Check the sample type

			if (sm.getSampleDataType() != ImageSampleModel.SAMPLE_UINT1) {
				break indexed;
			}

			// Check the color model

			ImageColorModel cm = src.getColorModel();

			// Get the array of RGB colors

			int[] colors = cm.getColorTable();

			// A single band without a color table cannot be mapped here, so control falls through
			// to the bilevel or gray cases.
			if (colors == null) {
				break indexed;
			}

			int width = src.getWidth();
			int height = src.getHeight();

			// Create a cursor to traverse the raster

			RasterCursor cur = src.createCursor();

			int di = 0;

			for (int y = 0; y < height; y++) {

				// Set the cursor position to the first element of the current
				// line

				cur.setPosition(0, y);

				for (int x = 0; x < width; x++) {

					// The sample is used directly as a color table index, so it must lie within
					// the table's length.
					int index = src.getInt1(cur, 0);

					dst[di++] = colors[index];

					// Move the cursor

					cur.next();
				}
			}

			// Exit
			return true;
		}

		bilevel: {
			// Check whether the raster stores single-bit samples

			ImageSampleModel sm = src.getSampleModel();

			// Check the number of samples per pixel

			if (sm.getSamplesPerPixel() != 1) {
				break bilevel;
			}

			// Check the sample type

			if (sm.getSampleDataType() != ImageSampleModel.SAMPLE_BIT) {
				break bilevel;
			}

			// Check the color model

			ImageColorModel cm = src.getColorModel();

			// Get the array of RGB colors, black and white by default

			int[] colors = cm.getColorTable();

			if (colors == null) {
				// The default table maps bit 0 to opaque black and bit 1 to opaque white.
				colors = new int[] { 0xff000000, 0xffffffff };
			}

			int width = src.getWidth();
			int height = src.getHeight();

			// Create a cursor to traverse the raster

			RasterCursor cur = src.createCursor();

			int di = 0;

			for (int y = 0; y < height; y++) {

				// Set the cursor position to the first element of the current
				// line

				cur.setPosition(0, y);

				for (int x = 0; x < width; x++) {

					int index = src.getBit(cur, 0);

					dst[di++] = colors[index];

					// Move the cursor

					cur.next();
				}
			}

			// Exit
			return true;
		}

		gray: {
			// Check whether the color model contains the gray component

			ImageColorModel cm = src.getColorModel();

			// Passing -1 as the default lets a missing band be detected with < 0 and fall through
			// to the next case.
			int grayIndex = cm.getBandIndex("Gray", -1);

			if (grayIndex < 0) {
				break gray;
			}

			// Get samples for the transparent and saturated pixels

			SpecialSamples hs = cm.getSpecialSamples();

			// Create the sample value

			SampleValue sample = SampleValue.create(0.0);

			int width = src.getWidth();
			int height = src.getHeight();

			// Create a cursor to traverse the raster

			RasterCursor cur = src.createCursor();

			int di = 0;

			for (int y = 0; y < height; y++) {

				// Set the cursor position to the first element of the current
				// line

				cur.setPosition(0, y);

				for (int x = 0; x < width; x++) {

					// Read the sample

					src.getSample(cur, grayIndex, sample, hs);

					// Get the gray level

					int level = (int) sample.getValue();

					// The level is copied into all three color bytes with opaque alpha. For
					// example, level 128 gives 0xFF808080.
					dst[di++] = 255 << 24 | level << 16 | level << 8 | level;

					// Move the cursor

					cur.next();
				}
			}

			// Exit
			return true;
		}

		argb: {
			// Check whether the color model contains the ARGB components

			ImageColorModel cm = src.getColorModel();

			// This case must stay before the rgb case. An image with alpha also has red, green and
			// blue bands, and the rgb case would make it fully opaque.
			int alphaIndex = cm.getBandIndex("Alpha", -1);

			if (alphaIndex < 0) {
				break argb;
			}

			int redIndex = cm.getBandIndex("Red", -1);

			if (redIndex < 0) {
				break argb;
			}

			int greenIndex = cm.getBandIndex("Green", -1);

			if (greenIndex < 0) {
				break argb;
			}

			int blueIndex = cm.getBandIndex("Blue", -1);

			if (blueIndex < 0) {
				break argb;
			}

			// Get samples for the transparent and saturated pixels

			SpecialSamples hs = cm.getSpecialSamples();

			// Allocate the samples

			SampleValue alpha = SampleValue.create(0.0);
			SampleValue red = SampleValue.create(0.0);
			SampleValue green = SampleValue.create(0.0);
			SampleValue blue = SampleValue.create(0.0);

			int width = src.getWidth();
			int height = src.getHeight();

			// Create a cursor to traverse the raster

			RasterCursor cur = src.createCursor();

			int di = 0;

			for (int y = 0; y < height; y++) {

				// Set the cursor position to the first element of the current
				// line

				cur.setPosition(0, y);

				for (int x = 0; x < width; x++) {

					// Read the sample that belongs to each band

					src.getSample(cur, alphaIndex, alpha, hs);
					src.getSample(cur, redIndex, red, hs);
					src.getSample(cur, greenIndex, green, hs);
					src.getSample(cur, blueIndex, blue, hs);

					// Copy the ARGB pixel to the destination buffer

					int p = (int) alpha.getValue() << 24 | (int) red.getValue() << 16 | (int) green.getValue() << 8
							| (int) blue.getValue();

					dst[di++] = p;

					// Move the cursor

					cur.next();
				}
			}

			// Exit
			return true;
		}

		rgb: {
			// Check whether the color model contains the RGB components

			ImageColorModel cm = src.getColorModel();

			int redIndex = cm.getBandIndex("Red", -1);

			if (redIndex < 0) {
				break rgb;
			}

			int greenIndex = cm.getBandIndex("Green", -1);

			if (greenIndex < 0) {
				break rgb;
			}

			int blueIndex = cm.getBandIndex("Blue", -1);

			if (blueIndex < 0) {
				break rgb;
			}

			// Get samples for the transparent and saturated pixels

			SpecialSamples hs = cm.getSpecialSamples();

			// Allocate the samples

			SampleValue red = SampleValue.create(0.0);
			SampleValue green = SampleValue.create(0.0);
			SampleValue blue = SampleValue.create(0.0);

			int width = src.getWidth();
			int height = src.getHeight();

			// Get the number of bits per sample

			int bps = src.getSampleModel().getBitsPerSample();

			// Compute the shift right value

			int shift = bps - 8;

			if (shift < 0) {
				shift = 0;
			}

			// Create a cursor to traverse the raster

			RasterCursor cur = src.createCursor();

			int di = 0;

			for (int y = 0; y < height; y++) {

				// Set the cursor position to the first element of the current
				// line

				cur.setPosition(0, y);

				for (int x = 0; x < width; x++) {

					// Read the sample that belongs to each band

					src.getSample(cur, redIndex, red, hs);
					src.getSample(cur, greenIndex, green, hs);
					src.getSample(cur, blueIndex, blue, hs);

					// Convert the RGB values to integer values

					int ir = (int) red.getValue();
					int ig = (int) green.getValue();
					int ib = (int) blue.getValue();

					// Shift the integer values down to 8 bits for source
					// images that store more than 8 bits per sample

					if (shift > 0) {
						ir >>= shift;
						ig >>= shift;
						ib >>= shift;
					}

					// Copy the RGB pixel to the destination buffer

					int p = ir << 16 | ig << 8 | ib;

					// The rgb case has no alpha band, so the pixel is forced to opaque.
					dst[di++] = 0xff << 24 | p;

					// Move the cursor

					cur.next();
				}
			}

			// Exit
			return true;
		}

		// No supported conversion applies to the raster
		return false;
	}

	/**
	 * This method reads the raster from the specified position
	 * 
	 * @param xmin
	 *            The offset of the requested raster along the horizontal axis
	 * @param ymin
	 *            The offset of the requested raster along the vertical axis
	 * @param width
	 *            The width of the requested raster
	 * @param height
	 *            The height of the requested raster
	 * @return The raster
	 * @throws Exception
	 */
	@Override
	public final ImageSampleRaster grab(int xmin, int ymin, int width, int height) throws Exception {

		// Allocate a raster to store the pixels of the destination image.
		ImageSampleRaster dst = getSampleModel().createRaster(width, height, getColorModel());

		// Create a shortcut to the pixels of the destination raster
		int[] pixels = (int[]) dst.getBuffer();
		// A source that already produces ARGB ints writes straight into the destination raster's
		// buffer. This skips the intermediate raster and toARGB.
		copy: {
			if (source instanceof RawIntARGBImage) {
				RawIntARGBImage ri = (RawIntARGBImage) source;
				ri.grabIntARGB(xmin, ymin, width, height, pixels);
				break copy;
			}

			// Read the pixels from the source image
			ImageSampleRaster src = source.grab(xmin, ymin, width, height);

			// Unpack the raster to a buffer of ARGB pixels
			boolean result = toARGB(src, pixels);

			// Close the source raster
			src.close();

			// Check for failure
			if (!result) {
				// The source raster was closed before this check, so it is released whether or not
				// the conversion succeeded.
				throw new RuntimeException(
						"ImageARGB32 : Failed to copy raster " + source.getSampleModel() + ", " + source.getColorModel()
								+ " to the standard ARGB format");
			}

		}

		// Return the raster
		return dst;
	}

	/**
	 * Create a java.awt.BufferedImage instance that represents this image
	 * 
	 * @return Java awt buffered image
	 * @throws Exception
	 */
	@Override
	public final BufferedImage asBufferedImage() throws Exception {
		return BufferedImageFactory.create(this);
	}

	/**
	 * Close the image and free resources
	 * 
	 * @param closeSources
	 *            True to close the source image and any other unmanaged image
	 *            resource
	 */
	@Override
	public final void close(boolean closeSources) {

		// After the first close, source is null and later calls return at once. Other methods must
		// not be called after close, since they dereference source.
		if (source == null) {
			return;
		}

		if (closeSources) {
			source.close(closeSources);
		}

		source = null;
	}

	@Override
	public final void grabIntARGB(int xmin, int ymin, int width, int height, int[] dst) throws Exception {

		// Delegation returns before the size check below, so buffer validation is left to the
		// source.
		if (source instanceof RawIntARGBImage) {
			RawIntARGBImage ri = (RawIntARGBImage) source;
			ri.grabIntARGB(xmin, ymin, width, height, dst);
			return;
		}

		// dst must hold width*height ints; for example, 100x50 needs 5000. The check runs before
		// grabbing, so no source raster is created for a buffer that is too small.
		if (dst.length < width * height) {
			throw new RuntimeException("ImageARGB32 : The pixel buffer size " + dst.length
					+ " is too small to store (" + width + "x" + height + ") pixels");
		}

		// Read the pixels from the source image

		ImageSampleRaster src = source.grab(xmin, ymin, width, height);

		// Unpack the raster to a buffer of ARGB pixels

		boolean result = toARGB(src, dst);

		// Close the source raster

		src.close();

		// Check for failure

		if (!result) {
			throw new RuntimeException(
					"ImageARGB32 : Failed to copy raster " + source.getSampleModel() + ", " + source.getColorModel()
							+ " to the standard ARGB format");
		}

	}

	/**
	 * This factory method creates an instance of RawIntARGBImage. The
	 * method returns the source image itself if the instance of
	 * {@link StandardImage} implements {@link RawIntARGBImage}, or creates the
	 * intermediate image {@link ImageARGB32} that implements
	 * {@link RawIntARGBImage}.
	 * 
	 * @param src
	 *            Source image, may be null
	 */
	public static RawIntARGBImage create(StandardImage src) {
		// Null in gives null out, whereas the constructor rejects null.
		if (src == null) {
			return null;
		}
		// A source that already provides ARGB ints is returned as it is, which avoids stacking a
		// second conversion layer.
		if (src instanceof RawIntARGBImage) {
			return (RawIntARGBImage) src;
		} else {
			return new ImageARGB32(src);
		}
	}

}
