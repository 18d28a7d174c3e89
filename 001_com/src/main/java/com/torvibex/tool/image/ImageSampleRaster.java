/*
 * Declares what every sample raster offers: the ImageSampleModel and ImageColorModel it was built
 * with, its buffer and size, and typed reads and writes of one band at the position held by a
 * RasterCursor from createCursor. ImageSampleModel.createRaster returns the implementation that
 * matches its buffer and sample type. getSample, setSample, getPixel and setPixel move values
 * through SampleValue objects together with a SpecialSamples argument.
 */
package com.torvibex.tool.image;

import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.image.BufferedImage;

public interface ImageSampleRaster 
{

    public ImageSampleModel getSampleModel();

    public ImageColorModel getColorModel();

    public Object getBuffer();

    public int getWidth();

    public int getHeight();

    /**
     * Every accessor below takes a cursor for its position, so createCursor must be called before
     * reading or writing samples.
     */
    public RasterCursor createCursor();

    public int getBit (RasterCursor c, int bandNumber);

    public void setBit (RasterCursor c,int bandNumber, int bit);

    public int getInt1 (RasterCursor c, int bandNumber);

    public void setInt1 (RasterCursor c, int bandNumber, int sample);

    public int getInt2 (RasterCursor c, int bandNumber);

    public void setInt2 (RasterCursor c, int bandNumber, int sample);

    public int getInt4 (RasterCursor c, int bandNumber);

    public void setInt4 (RasterCursor c, int bandNumber, int sample);

    public float getFloat4 (RasterCursor c, int bandNumber);

    public void setFloat4 (RasterCursor c, int bandNumber, float sample);

    public double getFloat8 (RasterCursor c, int bandNumber);

    public void setFloat8 (RasterCursor c, int bandNumber, double sample);

    public void getSample (RasterCursor c, int bandNumber, SampleValue sample, SpecialSamples specialSamples);

    public void setSample (RasterCursor c, int bandNumber, SampleValue sample, SpecialSamples specialSamples);

    public void getPixel (RasterCursor c, SampleValue[] pixel, SpecialSamples specialSamples);

    public void setPixel (RasterCursor c, SampleValue[] pixel, SpecialSamples specialSamples);

    public void copyPixel (RasterCursor c, ImageSampleRaster dest, RasterCursor destc);

    public BufferedImage asBufferedImage();

    public void close();
}
