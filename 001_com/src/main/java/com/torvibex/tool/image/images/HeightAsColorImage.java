/*
 * Renders the first band of a source image, taken as a height, into an 8-bit three-band RGB image.
 * Level structure, offsets, tile sizes, transforms and the resource name are taken from the source
 * when it is multi-resolution, and from the base class otherwise. Properties fall back to the base
 * class when the source returns null. grabLevel reads the matching source area, converts each
 * pixel through HeightAsColor and writes its red, green and blue bytes to a new raster.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardImageMR;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;
import com.torvibex.tool.image.util.HeightAsColor;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class HeightAsColorImage
	extends StandardImageMR
{

  private StandardImage    source;


public HeightAsColorImage(
  StandardImage source
)
{
  this.source = source;
}


public final void close(
  boolean fullClose
)
{
  if (source == null)
    return;
  if (fullClose)
    source.close(fullClose);
  source = null;
}


public final String getResourceName()
{
  if (source instanceof StandardImageMR)
    return ((StandardImageMR)source).getResourceName();
  else
    return super.getResourceName();
}


public final Object getProperty(
  int level,
  String name
)
{
  if (source instanceof StandardImageMR) {
    // A source property takes priority; the base class value is used only when the source is not
    // multi-resolution or returns null for that name.
    Object o = ((StandardImageMR)source).getProperty(level,name);
    if (o != null)
      return o;
  }
  return super.getProperty(level,name);
}


public final int getLevelCount()
{
  if (source instanceof StandardImageMR)
    return ((StandardImageMR)source).getLevelCount();
  else
    return super.getLevelCount();
}


public final Point2D.Double getImageOffset(
  int level
)
{
  if (source instanceof StandardImageMR)
    return ((StandardImageMR)source).getImageOffset(level);
  else
    return super.getImageOffset(level);
}


public final Point2D.Double getImageSize(
  int level
)
{
  if (source instanceof StandardImageMR)
    return ((StandardImageMR)source).getImageSize(level);
  else
    return new Point2D.Double(source.getWidth(),source.getHeight());
}


public final Point2D.Double getLevelExtent(
  int level
)
{
  if (source instanceof StandardImageMR)
    return ((StandardImageMR)source).getLevelExtent(level);
  else
    return super.getLevelExtent(level);
}


public final Point2D.Double getTileSize(
  int level
)
{
  if (source instanceof StandardImageMR)
    return ((StandardImageMR)source).getTileSize(level);
  else
    return super.getTileSize(level);
}


public final AffineTransform getLevelTransform(
  int level
)
{
  if (source instanceof StandardImageMR)
    return ((StandardImageMR)source).getLevelTransform(level);
  else
    return super.getLevelTransform(level);
}


public final AffineTransform getGeoTransform()
{
  return source.getGeoTransform();
}


public final ImageSampleModel getLevelSampleModel(
  int level
)
{
  // The output is always three 8-bit bands in RGB, whatever the source's own sample layout.
  return StandardModels.SM_3BAND_8BIT;
}


public final ImageColorModel getLevelColorModel(
  int level
)
{
  return StandardModels.CM_RGB;
}


public final ImageSampleRaster grabLevel(
  int level,
  int x,
  int y,
  int w,
  int h
)
  throws Exception
{

  // Allocate the new raster.

  ImageSampleRaster outputRaster = getSampleModel().createRaster
    (w,h,getColorModel());

  // Grab the input data.

  ImageSampleRaster sourceRaster;
  // A multi-resolution source is read at the requested level, so the colored output follows the
  // source's pyramid. Any other source is read directly and the level is ignored.
  if (source instanceof StandardImageMR) {
    sourceRaster = ((StandardImageMR)source).grabLevel(level,x,y,w,h);
  } else {
    sourceRaster = source.grab(x,y,w,h);
  }

  // Convert the data.

  SpecialSamples specialSamples = getColorModel().getSpecialSamples();

  // The sample holders are created once per grab and reused for every pixel.
  SampleValue sourceValue = SampleValue.create(0.0);

  SampleValue red   = SampleValue.create(0.0);
  SampleValue green = SampleValue.create(0.0);
  SampleValue blue  = SampleValue.create(0.0);

  RasterCursor sourceCursor = sourceRaster.createCursor();
  RasterCursor targetCursor = outputRaster.createCursor();

  for (int yi = 0; yi < h; ++yi) {
    // Both cursors are reset to the start of each row, so next only has to advance along the row.
    sourceCursor.setPosition(0,yi);
    targetCursor.setPosition(0,yi);
    for (int xi = 0; xi < w; ++xi) {

      // Only band 0 is read. The special samples passed in come from the output color model and
      // are used for both reading and writing.
      sourceRaster.getSample(sourceCursor,0,sourceValue,specialSamples);

      double height = sourceValue.getValue();

      // The result is a packed integer color. Bits 16 to 23 become red, bits 8 to 15 green and
      // bits 0 to 7 blue.
      int color = HeightAsColor.toColor(height,0.0);

      red.setValue  ((color>>16)&255);
      green.setValue((color>> 8)&255);
      blue.setValue ((color    )&255);

      outputRaster.setSample(targetCursor,0,red,  specialSamples);
      outputRaster.setSample(targetCursor,1,green,specialSamples);
      outputRaster.setSample(targetCursor,2,blue, specialSamples);

      sourceCursor.next();
      targetCursor.next();
    }
  }

  // Release the source data and return the result.

  sourceRaster.close();
  return outputRaster;
}

}
