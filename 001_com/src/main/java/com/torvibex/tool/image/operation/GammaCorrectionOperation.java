/*
 * Applies a power-law gamma curve in place to rasters whose samples are unsigned bytes. The
 * 256-entry lookup table is built once in the constructor, and the per-pixel loop only reads from
 * it. The raster-array process method runs the single-raster process on each input and returns the
 * same array.
 */
package com.torvibex.tool.image.operation;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.util.List;

/**
 * <code>RasterOperation</code> that applies a gamma correction.
 */
public final class GammaCorrectionOperation implements RasterOperation
{
	private float gammaFactor;
	private int[] gammaTable;


	/**
	 * Creates a new <code>GammaCorrectionOperation</code>.
	 * @param gammaFactor Gamma contribution (0..1].
	 */
	public GammaCorrectionOperation(float gammaFactor)
	{
		this.gammaFactor = gammaFactor;


		// create gamma correction table
		this.gammaTable = new int[256];
		for (int i=0; i<256; i++)
		{
			// Example with gammaFactor 0.5: i = 64 gives (64 / 255)^0.5 * 255, which is about
			// 127.75 and rounds to 128, so factors below 1 lighten mid-tones; 0 and 255 map to
			// themselves.
			gammaTable[i] = (int)Math.round(Math.pow(i / 255.0, gammaFactor) *
				255) & 0xFF;
		}
	}


	/**
	 * Returns the gamma factor.
	 */
	public final float getGammaFactor()
	{
		return(gammaFactor);
	}


	@Override
	public final void setParameters(DataKey key) throws Exception
	{
		/*NOP*/
	}


	public final boolean process(ImageSampleRaster raster, SpecialSamples specialSamples)
	{
		// A factor of 1 gives the identity curve, so the raster is left unchanged and false is
		// returned.
		if (gammaFactor == 1)
		{
			/*NOP*/
			return(false);
		}


		// process color bands (byte samples only)
		int sampleType = raster.getSampleModel().getSampleDataType();
		switch (sampleType)
		{
		// Only byte samples are handled; any other sample type returns false with the raster
		// unchanged.
		case ImageSampleModel.SAMPLE_UINT1: break;

		default:
			/*NOP*/
			return(false);
		}
		int[] bandIndexes = new int[raster.getSampleModel().getSamplesPerPixel()];
		for (int i=0; i<bandIndexes.length; i++)
		{
			bandIndexes[i] = i;
		}
		// With four samples per pixel, the bands are limited to those reported by getRGBIndexes,
		// when there are any; otherwise every band is corrected.
		if (bandIndexes.length == 4)
		{
			int[] rgbIndexes = raster.getColorModel().getRGBIndexes();
			if (rgbIndexes != null)
			{
				bandIndexes = rgbIndexes;
			}
		}
		int sample = 0;


		int width = raster.getWidth();
		int height = raster.getHeight();
		RasterCursor cursor = raster.createCursor();
		for (int ry=0; ry<height; ry++)
		{
			cursor.setPosition(0, ry);
			for (int rx=0; rx<width; rx++)
			{
				for (int bi : bandIndexes)
				{
					sample = raster.getInt1(cursor, bi);
					// The mask maps the sample to 0..255 so it is always a valid table index.
					sample = gammaTable[sample & 0xFF];
					raster.setInt1(cursor, bi, sample);
				}
				cursor.next();
			}
		}
		return(true);
	}


	@Override
	public final ImageSampleRaster[] process(int originX, int originY, int width, int height,
		ImageSampleRaster[] inRasters, SpecialSamples specialSamples,
		List<ImageSampleRaster> outRasters) throws Exception
	{
		for (int i=0; i<inRasters.length; i++)
		{
			process(inRasters[i], specialSamples);
		}
		return(inRasters);
	}

}
