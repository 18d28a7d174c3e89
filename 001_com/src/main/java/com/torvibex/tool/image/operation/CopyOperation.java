package com.torvibex.tool.image.operation;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.util.List;

/**
 * <code>RasterOperation</code> class that provides image raster copy functions.
 */
public final class CopyOperation implements RasterOperation
{
	private RasterOperation operation;


	/**
	 * Creates a new <code>CopyOperation</code> with no associated operation.
	 */
	public CopyOperation()
	{
	}


	/**
	 * Creates a new <code>CopyOperation</code> with an associated operation.
	 * @param operation Associated <code>RasterOperation</code>.
	 */
	public CopyOperation(RasterOperation operation)
	{
		this.operation = operation;
	}


	@Override
	public final void setParameters(DataKey key) throws Exception
	{
		/*NOP*/
	}


	/**
	 * Copies the contents of a source image raster into a target raster.
	 */
	public static void copy(ImageSampleRaster source, ImageSampleRaster target)
	{
		// The target size drives the loops. A source of a different size throws before any sample
		// is written.
		int width = target.getWidth();
		int height = target.getHeight();
		if (width != source.getWidth())
		{
			throw new RuntimeException("CopyOperation : Source raster width " + source.getWidth() +
				" does not match target raster width " + width);
		}
		if (height != source.getHeight())
		{
			throw new RuntimeException("CopyOperation : Source raster height " + source.getHeight() +
				" does not match target raster height " + height);
		}


		// copy source raster to target raster
		int[] sourceBands = new int[target.getColorModel().getBandCount()];
		// Bands are matched by name, not position. A negative index marks a target band the source
		// does not have.
		for (int b=0; b<sourceBands.length; b++)
		{
			sourceBands[b] = source.getColorModel().getBandIndex(
				target.getColorModel().getBandName(b), -1);
		}
		SampleValue sample = SampleValue.create(0.0);
		// Target bands the source lacks are filled with the target model's white sample.
		SampleValue blankSample = target.getSampleModel().createWhiteSample();
		// A fresh SpecialSamples is used for both reads and writes instead of either raster's
		// color model samples.
		SpecialSamples specialSamples = new SpecialSamples();
		RasterCursor sourceCursor = source.createCursor();
		RasterCursor targetCursor = target.createCursor();

		for (int ry=0; ry<height; ry++)
		{
			// Both cursors start each row at column 0 and move together, so source and target
			// pixels stay aligned.
			sourceCursor.setPosition(0, ry);
			targetCursor.setPosition(0, ry);
			for (int rx=0; rx<width; rx++)
			{
				for (int b=0; b<sourceBands.length; b++)
				{
					int sourceBand = sourceBands[b];
					if (sourceBand >= 0)
					{
						source.getSample(sourceCursor, sourceBand, sample, specialSamples);
						target.setSample(targetCursor, b, sample, specialSamples);
					}
					else
					{
						target.setSample(targetCursor, b, blankSample, specialSamples);
					}
				}
				sourceCursor.next();
				targetCursor.next();
			}
		}
	}


	/**
	 * Copies the contents of a source image raster into a new image raster.
	 */
	public static ImageSampleRaster copy(ImageSampleRaster source)
	{
		// create empty target raster
		ImageSampleRaster result = source.getSampleModel().createRaster(
			source.getWidth(), source.getHeight(), source.getColorModel(), 
			null);
		copy(source, result);
		return(result);
	}


	/**
	 * Each input is copied into a new raster, which is added to outRasters and returned; the
	 * inputs are unchanged.
	 */
	@Override
	public final ImageSampleRaster[] process(int originX, int originY, int width, int height,
		ImageSampleRaster[] inRasters, SpecialSamples specialSamples,
		List<ImageSampleRaster> outRasters) throws Exception
	{
		ImageSampleRaster[] outputRasters = new ImageSampleRaster[inRasters.length];
		for (int im=0; im<inRasters.length; im++)
		{
			// copy raster
			outputRasters[im] = copy(inRasters[im]);
			outRasters.add(outputRasters[im]);
		}
		return(outputRasters);
	}


}
