package com.torvibex.tool.image.operation;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.util.List;

/**
 * <code>RasterOperation</code> that blend image samples with a background color.
 */
public final class BackgroundColorMergeOperation implements RasterOperation
{
	private double alpha;
	private SampleValue[] background;


	/**
	 * Creates a new <code>BackgroundColorMergeOperation</code>.
	 * @param alpha Alpha value [0..1].
	 * @param background Background color.<br>
	 * This array must contain a <code>SampleValue</code> for each raster band.
	 * @exception IllegalArgumentException if the alpha value is invalid.
	 */
	public BackgroundColorMergeOperation(
		double alpha, SampleValue[] background)
	{
		// The check accepts only 0 to 1 inclusive, so a blend weight outside that range never
		// reaches process.
		if ((alpha < 0) || (alpha > 1))
		{
			throw new IllegalArgumentException(
				"BackgroundColorMergeOperation : Invalid alpha " + alpha);
		}
		this.alpha = alpha;
		this.background = background;
	}


	/**
	 * Returns the alpha value.
	 */
	public final double getAlpha()
	{
		return(alpha);
	}


	/**
	 * Returns the background color.
	 */
	public final SampleValue[] getBackground()
	{
		return(background);
	}


	@Override
	public final void setParameters(DataKey key) throws Exception
	{
		/*NOP*/
	}


	/**
	 * Merges the image pixels with the background color.
	 */
	public final boolean process(ImageSampleRaster raster, SpecialSamples specialSamples)
	{
		// With alpha 1 the background weight is 0 and every sample keeps its value, so the raster
		// is left untouched and false reports that.
		if (alpha >= 1)
		{
			/*NOP*/
			return(false);
		}
		int alphaBandIndex = raster.getColorModel().getBandIndex("Alpha");


		// merge each pixel with the background color
		double alphaF = alpha;
		// Each sample becomes alpha * sample + (1 - alpha) * background; alpha 0.25, sample 200
		// and background 0 give 50.
		double alphaB = 1 - alpha;
		int width = raster.getWidth();
		int height = raster.getHeight();
		RasterCursor cursor = raster.createCursor();
		// One pixel buffer is reused for every pixel, so each pixel is read, blended and written
		// back before the cursor moves.
		SampleValue[] pixel = raster.getSampleModel().createPixel(0.0);
		for (int ry=0; ry<height; ry++)
		{
			cursor.setPosition(0, ry);
			for (int rx=0; rx<width; rx++)
			{
				raster.getPixel(cursor, pixel, specialSamples);
				for (int i=0; i<pixel.length; i++)
				{
					// The alpha band keeps its value. The background is indexed by band, so it
					// needs an entry for every other band.
					if (i != alphaBandIndex)
					{
						pixel[i].setValue(alphaF * pixel[i].getValue() +
							alphaB * background[i].getValue());
					}
				}
				raster.setPixel(cursor, pixel, specialSamples);
				cursor.next();
			}
		}
		return(true);
	}


	/**
	 * Rasters are changed in place and the input array is returned; nothing is added to
	 * outRasters.
	 */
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
