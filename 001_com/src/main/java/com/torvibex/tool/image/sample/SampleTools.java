/*
 * Small static helpers that compare, test, fill or build SampleValue arrays element by element,
 * plus a reader that brings one band sample of a raster at a cursor into the 0..255 range
 * according to its sample data type.
 */
package com.torvibex.tool.image.sample;

import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.raster.RasterCursor;

public final class SampleTools
{
private SampleTools()
  { }

/**
 * Compares type and value pairwise over v1's length, so v2 must be at least that long; an empty v1
 * gives true.
 */
public static boolean same(SampleValue[] v1, SampleValue[] v2)
  {
  for (int i=0; i<v1.length; i++)
    if (!v1[i].same(v2[i]))
      return false;
  return true;
  }

/**
 * Looks only at values, not types, so a background sample holding the value still counts; an empty
 * array gives true.
 */
public static boolean uniform(SampleValue[] v, double value)
  {
  for (int i=0; i<v.length; i++)
    if (v[i].getValue() != value)
      return false;
  return true;
  }

public static void fill(SampleValue[] v, double value)
  {
  for (int i=0; i<v.length; i++)
    v[i].setValue(value);
  }

public static SampleValue[] create(int size, double value)
  {
  SampleValue[] v = new SampleValue[size];
  // Each slot gets its own NORMAL instance, so a later write to one element leaves the others
  // unchanged.
  for (int i=0; i<size; i++)
    v[i] = SampleValue.create(value);
  return v;
  }

// Get a band sample as an 8-bit value (top byte of integer types, floats scaled by 255).
public static int asInt1(ImageSampleRaster source, RasterCursor cursor, int band)
  {
  switch (source.getSampleModel().getSampleDataType())
    {
    case ImageSampleModel.SAMPLE_BIT:
      return source.getBit(cursor,band);
    case ImageSampleModel.SAMPLE_UINT1:
      return source.getInt1(cursor,band) & 0xFF;
    case ImageSampleModel.SAMPLE_SINT1:
      return source.getInt1(cursor,band) & 0xFF;
    case ImageSampleModel.SAMPLE_UINT2:
      return (source.getInt2(cursor,band)>>8) & 0xFF;
    case ImageSampleModel.SAMPLE_SINT2:
      return (source.getInt2(cursor,band)>>8) & 0xFF;
    case ImageSampleModel.SAMPLE_UINT4:
      // The unsigned shift keeps the top byte in 0..255 even for negative values.
      return source.getInt4(cursor,band)>>>24;
    case ImageSampleModel.SAMPLE_SINT4:
      return source.getInt4(cursor,band)>>>24;
    case ImageSampleModel.SAMPLE_FLOAT4:
      // 1.0 gives 255 and 0.5 gives 127; values outside 0..1 wrap through the mask, so 1.5 gives
      // 382 & 0xFF = 126.
      return ((int)(255d*source.getFloat4(cursor,band))) & 0xFF;
    case ImageSampleModel.SAMPLE_FLOAT8:
      return ((int)(255d*source.getFloat8(cursor,band))) & 0xFF;
    }
  return 0;
  }
}
