/*
 * Adjusts the red, green and blue bands of a raster in place. Brightness and saturation are added
 * in HSB space, with hue left as it was, and contrast then scales each channel away from or toward
 * mid-gray 128. The raster-array process method calls the single-raster process once per input and
 * returns the same array, so callers get their own rasters back, changed.
 */
package com.torvibex.tool.image.operation;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.Color;
import java.util.List;

/**
 * <code>RasterOperation</code> that adjusts image brightness, saturation and contrast.
 */
public final class ColorEnhancementOperation implements RasterOperation
{
	private float brightness;
	private float saturation;
	private float contrast;
	/**
	 * Derived as 10 to the power of contrast, so the range -1..1 gives a channel multiplier from
	 * 0.1 (fade) to 10 (crisp).
	 */
	private float contrastFactor;


	/**
	 * Creates a new <code>ColorEnhancementOperation</code>.
	 * @param brightness Brightness correction (negative: darker, positive: lighter) [-1..1].
	 * @param saturation Saturation correction (negative: desaturated, positive: saturated) [-1..1].
	 * @param contrast Contrast correction (negative: fade, positive: crisp) [-1..1].
	 */
	public ColorEnhancementOperation(float brightness, float saturation, float contrast)
	{
		this.brightness = brightness;
		this.saturation = saturation;
		this.contrast = contrast;
		contrastFactor = (float)Math.pow(10, contrast);
		if (contrast == 0)
		{
			contrastFactor = 1;
		}
	}


	/**
	 * Returns the brightness correction.
	 */
	public final float getBrightness()
	{
		return(brightness);
	}


	/**
	 * Returns the saturation correction.
	 */
	public final float getSaturation()
	{
		return(saturation);
	}


	/**
	 * Returns the contrast correction.
	 */
	public final float getContrast()
	{
		return(contrast);
	}


	@Override
	public final void setParameters(DataKey key) throws Exception
	{
		/*NOP*/
	}


	/**
	 * Keeps an HSB component in 0..1 after a correction is added, e.g. brightness 0.9 + 0.3 gives
	 * 1.
	 */
	private static float clampUnit(float v)
	{
		if (v < 0)
		{
			v = 0;
		}
		else if (v > 1)
		{
			v = 1;
		}
		return(v);
	}


	/**
	 * Keeps a contrast-scaled channel in the 0..255 byte range.
	 */
	private static int clampChannel(int v)
	{
		if (v < 0)
		{
			v = 0;
		}
		else if (v > 255)
		{
			v = 255;
		}
		return(v);
	}


	public final boolean process(ImageSampleRaster raster, SpecialSamples specialSamples)
	{
		// Returns false without touching the raster when all three corrections are zero.
		boolean process = false;
		if (brightness != 0)
		{
			process = true;
		}
		if (saturation != 0)
		{
			process = true;
		}
		if (contrast != 0)
		{
			process = true;
		}
		if (!process)
		{
			/*NOP*/
			return(false);
		}


		// get band indexes
		int[] rgbIndexes = raster.getColorModel().getRGBIndexes();
		// A color model with no RGB bands leaves the raster unchanged and reports false.
		if (rgbIndexes == null)
		{
			/*NOP*/
			return(false);
		}
		int ri = rgbIndexes[0];
		int gi = rgbIndexes[1];
		int bi = rgbIndexes[2];
		SampleValue rv = SampleValue.create(0.0);
		SampleValue gv = SampleValue.create(0.0);
		SampleValue bv = SampleValue.create(0.0);


		// enhance colors
		float[] hsb = new float[3];
		float hue = 0;
		float sat = 0;
		float bri = 0;
		int rgb = 0;
		int r = 0;
		int g = 0;
		int b = 0;


		// A null argument falls back to the special samples of the raster's own color model.
		if (specialSamples == null)
		{
			specialSamples = raster.getColorModel().getSpecialSamples();
		}
		int width = raster.getWidth();
		int height = raster.getHeight();
		RasterCursor cursor = raster.createCursor();
		for (int ry=0; ry<height; ry++)
		{
			cursor.setPosition(0, ry);
			for (int rx=0; rx<width; rx++)
			{
				// get color
				raster.getSample(cursor, ri, rv, specialSamples);
				raster.getSample(cursor, gi, gv, specialSamples);
				raster.getSample(cursor, bi, bv, specialSamples);


				// enhance brightness/saturation
				Color.RGBtoHSB((int)rv.getValue(), (int)gv.getValue(), (int)bv.getValue(), hsb);
				hue = hsb[0];
				sat = hsb[1];
				bri = hsb[2];
				if (brightness != 0)
				{
					bri = clampUnit(bri + brightness);
				}
				if (saturation != 0)
				{
					sat = clampUnit(sat + saturation);
				}
				// HSBtoRGB returns a packed ARGB int; the shifts and masks below split it into
				// 0..255 channels.
				rgb = Color.HSBtoRGB(hue, sat, bri);
				r = (rgb >> 16) & 0xFF;
				g = (rgb >> 8) & 0xFF;
				b = rgb & 0xFF;


				// enhance contrast
				if (contrast != 0)
				{
					// Example with contrast 0.5 (factor about 3.162): r = 160 gives 128 +
					// (int)(3.162 * 32) = 229; with contrast -1 (factor 0.1), r = 200 gives 128 +
					// 7 = 135.
					r = clampChannel(128 + (int)(contrastFactor * (r - 128)));
					g = clampChannel(128 + (int)(contrastFactor * (g - 128)));
					b = clampChannel(128 + (int)(contrastFactor * (b - 128)));
				}


				// set enhanced color
				rv.setValue(r);
				gv.setValue(g);
				bv.setValue(b);
				raster.setSample(cursor, ri, rv, specialSamples);
				raster.setSample(cursor, gi, gv, specialSamples);
				raster.setSample(cursor, bi, bv, specialSamples);
				// The cursor is advanced only after all three bands are written back at the
				// current pixel.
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
