package com.torvibex.tool.image.sample;

import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.raster.RasterCursor;

/**
 * An evaluation context for the sample function(s).
 */
public final class SampleFunctionContext
{
/** The source sample rasters. */
private ImageSampleRaster[] sources;
/** The source raster cursors. */
private RasterCursor[] sourceCursors;
/** The special sample values. */
private SpecialSamples specialSamples;

/**
 * Create a sample-function context.
 * @param sources   The source sample rasters.
 * @param cursors   The source raster cursors.
 * @param special   The special sample values (e.g., background and missing).
 */
public SampleFunctionContext(ImageSampleRaster[] sources, RasterCursor[] cursors, SpecialSamples special)
  {
  // The arrays are stored as given, not copied, so later changes made by the caller are visible
  // here.
  this.sources = sources;
  this.sourceCursors = cursors;
  this.specialSamples = special;
  }

/**
 * Get the source sample rasters.
 */
public final ImageSampleRaster[] getSources()
  { return sources; }

/**
 * Get the source sample raster cursors.
 */
public final RasterCursor[] getSourceCursors()
  { return sourceCursors; }

/**
 * Get a source sample raster.
 * @param s  The sample raster position.
 */
public final ImageSampleRaster getSource(int s)
  { return sources[s]; }

/**
 * Get a source sample raster cursor
 * @param s  The sample raster position.
 */
public final RasterCursor getSourceCursor(int s)
  { return sourceCursors[s]; }

/**
 * Get the special sample values.
 */
public final SpecialSamples getSpecialSamples()
  { return specialSamples; }
}
