/*
 * Builds a new byte raster whose bands are each computed per pixel by evaluating one sample
 * function. The functions come from the constructor or from setParameters, and one of these must
 * run before process. The evaluation context shares the input rasters' cursors, which the loop
 * moves in step with the output cursor, so every function reads the inputs at the pixel being
 * written.
 */
package com.torvibex.tool.image.operation;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.raster.ByteRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.ExpressionParser;
import com.torvibex.tool.image.sample.SampleFunctionContext;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.util.List;

/**
 * <code>RasterOperation</code> that generates a raster using a sample function
 * list.
 */
public final class SampleFunctionOperation implements RasterOperation
{
	/**
	 * One entry per output band, as parsed by ExpressionParser or as passed to the constructor.
	 */
	private Object[] functions;


	/**
	 * Creates a new <code>SampleFunctionOperation</code> for defferred initialization.
	 */
	public SampleFunctionOperation()
	{
	}


	/**
	 * Creates a new <code>SampleFunctionOperation</code>.
	 * @param functions Functions used to compute the raster (one for each band).
	 */
	public SampleFunctionOperation(Object[] functions)
	{
		// An empty list is rejected because it would give a raster with no bands.
		if (functions.length < 1)
		{
			throw new IllegalArgumentException(
				"SampleFunctionOperation : Empty function list");
		}
		this.functions = functions;
	}


	/**
	 * Returns the sample functions.
	 */
	public final Object[] getFunctions()
	{
		return(functions);
	}


	@Override
	public final void setParameters(DataKey key) throws Exception
	{
		// Expects a "BandCount" child holding an integer plus "Band0" up to "Band(n-1)" expression
		// children; for example, BandCount 3 reads Band0, Band1 and Band2.
		DataKey bandCountKey = key.getChild("BandCount");

		// create functions
		int functionCount = Integer.parseInt(bandCountKey.getValue());
		this.functions = new Object[functionCount];
		for (int i=0; i<functionCount; i++)
		{
			DataKey bandKey = key.getChild("Band" + i);
			functions[i] = ExpressionParser.parse(bandKey.getValue());
		}
	}


	@Override
	public final ImageSampleRaster[] process(int originX, int originY, int width, int height,
		ImageSampleRaster[] inRasters, SpecialSamples specialSamples,
		List<ImageSampleRaster> outRasters) throws Exception
	{
		// create output raster
		int samplesPerPixel = functions.length;
		// Output is pixel-interleaved with one unsigned byte per sample, whatever the input sample
		// types.
		ImageSampleModel sampleModel = new ImageSampleModel(
			samplesPerPixel, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_UINT1, ImageSampleModel.BUFFER_BYTE, false);
		ImageColorModel colorModel = new ImageColorModel(
			ImageColorModel.getDefaultBandNames(samplesPerPixel), null, null, null, false);
		// Size comes from the width and height arguments, not from the input rasters.
		ByteRaster result = new ByteRaster(
			sampleModel, colorModel, width, height, null);


		// initialize function context
		if (specialSamples == null)
		{
			specialSamples = new SpecialSamples();
		}
		RasterCursor[] sampleCursors = new RasterCursor[inRasters.length];
		for (int ri=0; ri<inRasters.length; ri++)
		{
			sampleCursors[ri] = inRasters[ri].createCursor();
		}
		RasterCursor resultCursor = result.createCursor();
		// The context holds the same cursor array that the loop repositions, which is how
		// functions see the current pixel.
		SampleFunctionContext context = new SampleFunctionContext(
			inRasters, sampleCursors, specialSamples);
		SampleValue value = SampleValue.create(0.0);


		// fill raster using functions and input rasters
		for (int ry=0; ry<height; ry++)
		{
			// position input cursors on the current raster line
			for (int ri=0; ri<inRasters.length; ri++)
			{
				// Each input cursor is reset to the row start so inputs are read at the same (rx,
				// ry) as the output.
				sampleCursors[ri].setPosition(0, ry);
			}
			resultCursor.setPosition(0, ry);
			for (int rx=0; rx<width; rx++)
			{
				// compute sample
				for (int si=0; si<samplesPerPixel; si++)
				{
					// One SampleValue is reused: each function evaluates into it, and it is
					// written before the next function runs.
					SampleValue.evaluate(functions[si], context, value);
					result.setSample(resultCursor, si, value, specialSamples);
				}
				// Inputs advance only after all bands are computed, so every function for a pixel
				// sees the same input position.
				for (int ri=0; ri<inRasters.length; ri++)
				{
					sampleCursors[ri].next();
				}
				resultCursor.next();
			}
		}


		// add to output list
		outRasters.add(result);
		// Always a single raster, whatever the number of inputs; it is also appended to
		// outRasters.
		return(new ImageSampleRaster[] {result});
	}

}
