package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * This wrapper converts the source image to a bi-level image format by
 * averaging the selected bands of the source image and applying thresholds to
 * the mean value.
 * 
 * If the source image has a color table and only one band index is specified
 * when the instance of this class is created then this wrapper will look up
 * the color table and re-map the indexes to bi-level pixels : pixels are set
 * to 1 if the average of the red, green and blue components of the table entry
 * is >= 128 and they are set to 0 otherwise.
 * 
 * Otherwise pixels are set to 1 if the mean sample value lies outside the
 * range between 50% of the minimum and 50% of the maximum sample value. For
 * floating point type source images they are set to 1 if the mean is not equal
 * to zero.
 * 
 */
public final class ImageBilevel implements StandardImage {

	/**
	 * Source image
	 */
	private StandardImage source;

	/**
	 * List of bands
	 */
	private int[] bands;

	/**
	 * Sample model of the bi-level image
	 */
	private ImageSampleModel sampleModel;

	/**
	 * Color model of the bi-level image
	 */
	private ImageColorModel colorModel;

	/**
	 * Minimum threshold : 0.5 * MinSampleValue
	 */
	private double minThreshold;

	/**
	 * Maximum threshold : 0.5 * MaxSampleValue
	 */
	private double maxThreshold;

	/**
	 * This flag is true if the source image stores floating-point samples
	 */
	private boolean floatSamples;

	/**
	 * Look-up colour map. This colour map is used if the instance is configured
	 * to map colour indexes to bi-level pixels
	 */
	private int[] colorLookup;

	/**
	 * Construct the wrapper image.
	 * 
	 * @param source
	 *            Source image
	 * @param bands
	 *            List of bands
	 */
	public ImageBilevel(StandardImage source, int[] bands) {

		if (source == null) {
			throw new IllegalArgumentException("ImageBilevel : The image cannot be null");
		}

		if (bands == null) {
			throw new IllegalArgumentException("ImageBilevel : The band indexes cannot be null");
		}

		// grab reads bands[0] in lookup mode, so at least one band is required.
		if (bands.length == 0) {
			throw new IllegalArgumentException("ImageBilevel : The band indexes cannot be empty");
		}

		this.source = source;

		// The array is stored without copying, so later changes by the caller affect what grab
		// reads.
		this.bands = bands;

		// Set the sample model and the colour model

		this.sampleModel = StandardModels.SM_BIT;
		this.colorModel = StandardModels.CM_GRAY;

		// Compute the minimum and the maximum thresholds

		int dataType = source.getSampleModel().getSampleDataType();

		// The thresholds sit at half of each extreme of the source type's range. For a type
		// spanning 0..255 they are 0 and 127.5, so only means above 127.5 become 1. For a type
		// spanning -128..127 they are -64 and 63.5.
		this.minThreshold = 0.5 * ImageSampleModel.getMinSampleValue(dataType);
		this.maxThreshold = 0.5 * ImageSampleModel.getMaxSampleValue(dataType);

		// Check whether the source image use floating-point samples

		this.floatSamples = (dataType == ImageSampleModel.SAMPLE_FLOAT4 || dataType == ImageSampleModel.SAMPLE_FLOAT8);

		// Create a colour lookup map if the source image is an indexed colour
		// image

		if (bands.length == 1) {
			int[] colorTable = source.getColorModel().getColorTable();
			if (colorTable != null) {
				colorLookup = new int[colorTable.length];
				for (int i = 0; i < colorTable.length; i++) {
					int color = colorTable[i];
					int r = (color >> 16) & 255;
					int g = (color >> 8) & 255;
					int b = color & 255;
					// Alpha is ignored and integer division truncates. For example,
					// (128+128+127)/3 = 127 maps to 0, while 0xFF808080 averages to 128 and maps
					// to 1.
					int bw = (r + g + b) / 3;
					colorLookup[i] = (bw < 128) ? 0 : 1;
				}
			}
		}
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

		return sampleModel;
	}

	/**
	 * This method returns a model that defines the meaning of the image data.
	 * 
	 * @return Image color model
	 */
	@Override
	public final ImageColorModel getColorModel() {

		return colorModel;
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
	 * This method reads the raster from the specified position
	 * 
	 * @param axmin
	 *            The offset of the requested raster along the horizontal axis
	 * @param aymin
	 *            The offset of the requested raster along the vertical axis
	 * @param width
	 *            The width of the requested raster
	 * @param height
	 *            The height of the requested raster
	 * @return The raster
	 * @throws Exception
	 */
	@Override
	public final ImageSampleRaster grab(int axmin, int aymin, int width, int height) throws Exception {

		// Create the destination bi-level raster

		ImageSampleRaster dst = getSampleModel().createRaster(width, height, getColorModel());

		// Read the source raster

		ImageSampleRaster src = source.grab(axmin, aymin, width, height);

		// Get samples for the transparent and saturated pixels

		SpecialSamples hs = getColorModel().getSpecialSamples();

		// Allocate a sample that will store data transferred between the source
		// and the destination raster. Initialize the sample to the 0.0 value.

		SampleValue sample = SampleValue.create(0.0);

		// Create sample cursors for the source and the destination rasters

		RasterCursor srcCursor = src.createCursor();
		RasterCursor dstCursor = dst.createCursor();

		// For every pixel in the source raster, map a colour index or the
		// collection of samples to a binary value in the destination raster

		for (int y = 0; y < height; y++) {
			// Both cursors are positioned at the start of every row, so source and destination
			// stay aligned pixel for pixel.
			srcCursor.setPosition(0, y);
			dstCursor.setPosition(0, y);
			for (int x = 0; x < width; x++) {

				if (colorLookup != null) {

					// Read the colour index

					int index = 0;

					src.getSample(srcCursor, bands[0], sample, hs);

					// Special samples, and indexes outside the lookup table, both map to entry 0.
					if (sample.isNormal()) {
						index = (int) sample.getValue();
						if (index < 0) {
							index = 0;
						} else if (index >= colorLookup.length) {
							index = 0;
						}
					}

					// Lookup the monochrome value

					sample.setNormalValue(colorLookup[index]);

				} else {

					// Compute the mean value of samples

					double sum = 0;
					int numberOfSamples = 0;

					for (int i = 0; i < bands.length; i++) {

						// Read the sample

						src.getSample(srcCursor, bands[i], sample, hs);

						// Only normal samples count toward the mean. A pixel whose selected bands
						// are all special has no samples to average.
						if (sample.isNormal()) {
							sum += sample.getValue();
							numberOfSamples++;
						}
					}

					// Calculate the average of samples

					double v;
					// A mean of 0 yields 0 for float samples, and for integer types whenever
					// minThreshold <= 0 <= maxThreshold.
					if (numberOfSamples == 0) {
						v = 0;
					} else {
						v = sum / numberOfSamples;
					}

					// Write the binary value to the destination sample

					if (floatSamples) {
						sample.setNormalValue((v != 0) ? 1.0 : 0.0);
					} else {
						// Means near either extreme of the range become 1, and means between the
						// two thresholds become 0.
						sample.setNormalValue((v < minThreshold || v > maxThreshold) ? 1.0 : 0.0);
					}
				}

				// Write the sample to the destination bi-level raster

				dst.setSample(dstCursor, 0, sample, hs);

				// Move the raster cursors

				srcCursor.next();
				dstCursor.next();
			}
		}

		// Close the source raster

		src.close();

		// Return the destination raster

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

		if (source == null) {
			return;
		}

		if (closeSources) {
			source.close(closeSources);
		}

		// After close every field is null, so grab and the model getters must not be used any
		// more. A repeated close returns at the check above.
		source = null;
		bands = null;
		sampleModel = null;
		colorModel = null;
		colorLookup = null;
	}

	/**
	 * Return an image that stores pixels as binary values : 0 or 1. The method
	 * uses the RGB components of the source image when they are all present,
	 * or all non-alpha components otherwise
	 * 
	 * @param src
	 *            The source image
	 * @return An image that stores pixels as binary values : 0 or 1
	 */
	public static ImageBilevel create(StandardImage src) {

		if (src == null) {
			return null;
		}

		// Return the source image if this image already stores pixels as
		// binary values : 0 or 1

		if (src instanceof ImageBilevel) {
			// An existing bilevel image is returned unchanged, together with its original band
			// selection.
			return (ImageBilevel) src;
		}

		// Look-up RGB components

		int redIndex = src.getColorModel().getBandIndex("Red", -1);
		int greenIndex = src.getColorModel().getBandIndex("Green", -1);
		int blueIndex = src.getColorModel().getBandIndex("Blue", -1);

		// RGB bands are used only when all three are present, which keeps any alpha band out of
		// the mean.
		if (redIndex >= 0 && greenIndex >= 0 && blueIndex >= 0) {
			// Use RGB components

			int[] bands = new int[3];
			bands[0] = redIndex;
			bands[1] = greenIndex;
			bands[2] = blueIndex;
			return new ImageBilevel(src, bands);
		}

		// Use all non-alpha components

		int[] bands = src.getColorModel().getNonAlphaIndexes();
		// An empty array makes the constructor throw. A single band on a source with a color table
		// selects the index lookup.
		return new ImageBilevel(src, bands);
	}
}
