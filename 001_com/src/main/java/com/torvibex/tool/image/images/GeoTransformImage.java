/*
 * Wraps a single-level source image and substitutes a supplied geotransform for the source's own.
 * Size, models and pixels are passed through from the source unchanged.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardImageMR;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public final class GeoTransformImage
	extends StandardImageMR
{

  private StandardImage    source;
  private AffineTransform  geoTransform;


public GeoTransformImage(
  StandardImage source,
  AffineTransform geoTransform
)
{
  this.source = source;
  this.geoTransform = geoTransform;
}


public final void close(
  boolean fullClose
)
{
  // Closing twice is harmless because the source reference is cleared. The source is closed only
  // on a full close; otherwise it is simply released.
  if (source == null)
    return;
  if (fullClose)
    source.close(fullClose);
  source = null;
}


public final Point2D.Double getImageSize(
  int level
)
{
  return new Point2D.Double(source.getWidth(),source.getHeight());
}


public final ImageSampleModel getLevelSampleModel(
  int level
)
{
  return source.getSampleModel();
}


public final ImageColorModel getLevelColorModel(
  int level
)
{
  return source.getColorModel();
}


public final AffineTransform getGeoTransform()
{
  // Returns the transform given at construction; the source's own geotransform is never consulted.
  return geoTransform;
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
  // Only level 0 is accepted, since the size and pixels reported here are those of the source's
  // single full-resolution image.
  if (level != 0)
    throw new RuntimeException("GeoTransformImage : Invalid level "+level);
  return source.grab(x,y,w,h);
}

}
