package com.torvibex.tool.image.operation;

import com.torvibex.tool.Colors;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.raster.IntPackedRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.Color;
import java.util.List;

/**
 * <code>RasterOperation</code> that assigns thematic colors to the samples of a raster
 * according to value ranges.<br>
 * This function is used to generate color thematic rasters from numeric or byte rasters.
 */
public final class ThematicColorOperation implements RasterOperation
{
	/** Thematic color range */
	public static final class Theme
	{
		private double sample0;
		private double sample1;
		private double scale;
		private boolean ranged;
		private int color0;
		private int color1;
		private boolean interpolate;


		/**
		 * Creates a new <code>Theme</code> that maps a numeric range to color range.
		 * @param sample0 First raster sample.
		 * @param sample1 Last raster sample.
		 * @param color0 Color for first sample.
		 * @param color1 Color for last sample.
		 * @see Color#getRGB()
		 */
		public Theme(double sample0, double sample1, int color0, int color1)
		{
			this.sample0 = sample0;
			this.sample1 = sample1;
			this.color0 = color0;
			this.color1 = color1;
			// Equal endpoints make a single-value theme, so scale is never computed from a zero
			// span.
			this.ranged = (sample1 != sample0);
			if (ranged)
			{
				// For sample0 10 and sample1 20 the scale is 0.1, so sample 15 interpolates at
				// 0.5.
				scale = 1 / (sample1 - sample0);
			}
			// Colors are interpolated only when both the samples and the colors differ; otherwise
			// color0 is used.
			interpolate = (ranged && (color1 != color0));
		}


		/**
		 * Returns the first theme sample.
		 */
		public final double getSample0()
		{
			return(sample0);
		}


		/**
		 * Returns the last theme sample.
		 */
		public final double getSample1()
		{
			return(sample1);
		}


		/**
		 * Returns the first color.
		 */
		public final int getColor0()
		{
			return(color0);
		}


		/**
		 * Returns the last color.
		 */
		public final int getColor1()
		{
			return(color1);
		}


		/**
		 * Tests if the specified sample is included by this theme.
		 * @param last <code>true</code> if this theme is the last.
		 */
		public final boolean contains(double sample, boolean last)
		{
			// A single-value theme matches only an exactly equal sample.
			if (!ranged)
			{
				return((sample == sample0) ? true : false);
			}
			// Inner ranges exclude their upper bound, so a shared boundary goes to the next range;
			// with [0,10) and [10,20], 10 maps to the second. Only the last range includes
			// sample1.
			if (last)	// closed range
			{
				return((sample >= sample0) && (sample <= sample1));
			}
			else		// right opened range
			{
				return((sample >= sample0) && (sample < sample1));
			}
		}


		/**
		 * Returns the thematic color for the specified sample.<br>
		 * This function does not check the inclusion of the sample in this range.
		 */
		public final int getColor(double sample)
		{
			if (interpolate)
			{
				// The fraction is not clamped, so a sample outside the range gives a value below 0
				// or above 1.
				return(Colors.interpolate(color0, color1, (sample - sample0) * scale));
			}
			return(color0);
		}

	}


	private int bandIndex;
	private int defaultColor;
	private Theme[] ranges;


	/**
	 * Creates a new <code>ThematicColorOperation</code>.
	 * @param bandIndex Thematic raster band index.
	 * @param defaultColor Default color used if no sample range includes the sample.
	 * @param ranges Value ranges used to compute thematic colors (in order).
	 */
	public ThematicColorOperation(int bandIndex, int defaultColor, Theme[] ranges)
	{
		this.bandIndex = bandIndex;
		this.defaultColor = defaultColor;
		this.ranges = ranges;
	}


	/**
	 * Returns the thematic raster band index.
	 */
	public final int getBandIndex()
	{
		return(bandIndex);
	}


	/**
	 * Returns the default color.
	 */
	public final int getDefaultColor()
	{
		return(defaultColor);
	}


	/**
	 * Returns the sample ranges.
	 */
	public final Theme[] getRanges()
	{
		return(ranges);
	}


	/**
	 * Returns the thematic color for the specified raster sample.
	 * Values ranges are tested in order, the first range matching the
	 * specified sample gives its color to the result.
	 * @return Mapped color.<br>
	 * If no color range matches the specified sample, a defalt color is used.
	 * @see Color#getRGB()
	 */
	public final int getColor(double sample, SpecialSamples specialSamples)
	{
		// test special samples
		Color color = specialSamples.getColor(sample);
		// Special samples take precedence over every range.
		if (color != null)
		{
			return(color.getRGB());
		}


		// test ranges
		int last = ranges.length -1;
		for (int i=0; i<ranges.length; i++)
		{
			if (ranges[i].contains(sample, (i == last)))
			{
				return(ranges[i].getColor(sample));
			}
		}
		return(defaultColor);
	}


	/**
	 * Returns the thematic color for the specified raster sample.
	 * Values ranges are tested in order, the first range matching the
	 * specified sample gives its color to the result.
	 * @return Mapped color.<br>
	 * If no color range matches the specified sample, a defalt color is used.
	 * @see Color#getRGB()
	 */
	public final int getSampleColor(double sample)
	{
		// Same range lookup as getColor but with no special sample check.
		int last = ranges.length -1;
		for (int i=0; i<ranges.length; i++)
		{
			if (ranges[i].contains(sample, (i == last)))
			{
				return(ranges[i].getColor(sample));
			}
		}
		return(defaultColor);
	}


	@Override
	public final void setParameters(DataKey key) throws Exception
	{
		/*NOP*/
	}


	@Override
	public final ImageSampleRaster[] process(int originX, int originY, int width, int height,
		ImageSampleRaster[] inRasters, SpecialSamples specialSamples,
		List<ImageSampleRaster> outRasters) throws Exception
	{
		// Each input gets its own packed int raster of width x height colors, filled in row-major
		// order through pi.
		ImageSampleRaster[] outputRasters = new ImageSampleRaster[inRasters.length];
		for (int ri=0; ri<inRasters.length; ri++)
		{
			// create packed raster
			IntPackedRaster raster = new IntPackedRaster(width, height, null);
			int[] buffer = (int[])raster.getBuffer();
			int pi = 0;


			// fill raster
			SpecialSamples rasterSamples = specialSamples;
			if (rasterSamples == null)
			{
				// When the caller gives no special samples, each input uses those of its own color
				// model.
				rasterSamples = inRasters[ri].getColorModel().getSpecialSamples();
			}
			RasterCursor cursor = inRasters[ri].createCursor();
			SampleValue sample = SampleValue.create(0.0);
			for (int ry=0; ry<height; ry++)
			{
				cursor.setPosition(0, ry);
				for (int rx=0; rx<width; rx++)
				{
					// Only the configured band is read; the other bands of the input do not affect
					// the color.
					inRasters[ri].getSample(cursor, bandIndex, sample, rasterSamples);
					buffer[pi++] = getColor(sample.getValue(), rasterSamples);
					cursor.next();
				}
			}


			// add to output list
			outputRasters[ri] = raster;
			outRasters.add(outputRasters[ri]);
		}
		return(outputRasters);
	}

}
