/*
 * Presents a source image turned counter-clockwise by 0, 90, 180 or 270 degrees as a one-level
 * multi-resolution image. The constructor builds an affine map from source pixels to rotated
 * pixels, and its inverse, both fixed from the source size at that moment. grabLevel maps a
 * requested rotated region back to the source rectangle it came from, grabs that rectangle, and
 * turns it with one of the static rotate methods, which copy every band of every pixel to its new
 * place. Size queries swap width and height for quarter turns. Sample model, color model, resource
 * name and properties come from the source, and close drops the source reference.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardImageMR;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * A rotated image.
 *
 */
public final class RotatedImage extends StandardImageMR
{
  /**
   * Source image; null after close, after which most methods here would fail.
   */
  private StandardImage image;
  /**
   * Rotation in degrees counter-clockwise; the constructor accepts only 0, 90, 180 and 270.
   */
  private int angle;
  /**
   * Geo transform that takes the place of the source's own one when non-null.
   */
  private AffineTransform geoTransform2;
  private AffineTransform rotatedToOriginal;
  private AffineTransform originalToRotated;

  /**
   * RotatedImage constructor.
   * @param image Image
   * @param angle Rotation angle
   * @param geoTransform2 Transform
   */
  public RotatedImage(StandardImage image, int angle, AffineTransform geoTransform2) {
    if (image == null) {
      throw new IllegalArgumentException("RotatedImage : The image cannot be null");
    } else if (angle != 0 && angle != 90 && angle != 180 && angle != 270) {
      throw new IllegalArgumentException("RotatedImage : Invalid angle " + angle);
    }
    this.image = image;
    this.angle = angle;
    this.geoTransform2 = geoTransform2;

    if (angle == 90) {
      // Maps (x, y) to (y, width-1-x), the same placement rotate90 uses: with width 4, source
      // pixel (0, 0) lands at (0, 3), so the top-left corner becomes the bottom-left.
      originalToRotated = new AffineTransform(0.0, -1.0, 1.0, 0.0, 0.0, image.getWidth() - 1.0);
    } else if (angle == 180) {
      // Maps (x, y) to (width-1-x, height-1-y), matching rotate180.
      originalToRotated = new AffineTransform(-1.0, 0.0, 0.0, -1.0,
        image.getWidth() - 1.0, image.getHeight() - 1.0);
    } else if (angle == 270) {
      // Maps (x, y) to (height-1-y, x), matching rotate270.
      originalToRotated = new AffineTransform(0.0, 1.0, -1.0, 0.0, image.getHeight() - 1.0, 0.0);
    } else {
      originalToRotated = new AffineTransform();
    }
    // Each matrix is a quarter or half turn plus a translation, with determinant 1, so inversion
    // succeeds for all four accepted angles.
    try {
      rotatedToOriginal = originalToRotated.createInverse();
    } catch (NoninvertibleTransformException ex) {
      throw new RuntimeException("RotatedImage : Invalid transform", ex);
    }
  }

  @Override
  public final void close(boolean closeSource) {
    // A second close returns at once, since the source reference is already gone.
    if (image == null) {
      return;
    }
    if (closeSource) {
      image.close(closeSource);
    }

    // The two transforms are kept, so getOriginalPosition and getRotatedPosition still work after
    // closing.
    image = null;
    geoTransform2 = null;
  }

  @Override
  public final String getResourceName() {
    // Only a multi-resolution source has a resource name to pass on; otherwise the base class
    // answers.
    if (image instanceof StandardImageMR) {
      return ((StandardImageMR) image).getResourceName();
    } else {
      return super.getResourceName();
    }
  }

  @Override
  public final Object getProperty(int level, String name) {
    Object r;

    // A null property from the source falls through to the base class lookup, so the source wins
    // only when it has a value.
    if (image instanceof StandardImageMR) {
      r = ((StandardImageMR) image).getProperty(level, name);
      if (r != null) {
        return r;
      }
    }

    return super.getProperty(level, name);
  }

  @Override
  public final int getLevelCount() {
    // Only level 0 exists: getImageSize and the model getters ignore their level argument, and
    // grabLevel rejects any other level.
    return 1;
  }

  @Override
  public final Point2D.Double getImageSize(int level) {
    int w, h;

    // Quarter turns swap the axes: a 640 x 480 source reports 480 x 640 at 90 or 270 degrees.
    w = (angle == 0 || angle == 180) ? image.getWidth() : image.getHeight();
    h = (angle == 0 || angle == 180) ? image.getHeight() : image.getWidth();

    return new Point2D.Double(w, h);
  }

  @Override
  public final AffineTransform getGeoTransform() {
    if (geoTransform2 != null) {
      return geoTransform2;
    } else {
      return image.getGeoTransform();
    }
  }

  @Override
  public final ImageSampleModel getLevelSampleModel(int level) {
    return image.getSampleModel();
  }

  @Override
  public final ImageColorModel getLevelColorModel(int level) {
    return image.getColorModel();
  }

  /**
   * Rotate a raster 90 degrees counter-clockwise.
   * @param source Raster
   * @return Rotated raster
   */
  public static ImageSampleRaster rotate90(ImageSampleRaster source) {
    ImageSampleRaster raster;
    int x, y, width, height, bc, bandIdx;
    SampleValue sampleVal;
    SpecialSamples ss;
    RasterCursor srcCur, destCur;

    width = source.getWidth();
    height = source.getHeight();
    // The output is height wide and width tall, because the turn swaps the axes.
    raster = source.getSampleModel().createRaster(
      height, width, source.getColorModel());
    // One sample holder and one special-samples holder are reused for every copy, so each band is
    // read into them and written out before the next read.
    sampleVal = SampleValue.create(0.0);
    ss = new SpecialSamples();
    bc = source.getSampleModel().getBandCount();

    srcCur = source.createCursor();
    destCur = raster.createCursor();

    for (y = 0; y < height; y++) {
      // The source cursor is placed at the start of each row and then stepped by next, so x must
      // advance in step with it; only the destination cursor is repositioned for every pixel.
      srcCur.setPosition(0, y);
      for (x = 0; x < width; x++) {
        // Source (x, y) goes to (y, width-1-x): in a 3-wide source, x = 0 lands in the last
        // destination row.
        destCur.setPosition(y, width - 1 - x);
        for (bandIdx = 0; bandIdx < bc; bandIdx++) {
          source.getSample(srcCur, bandIdx, sampleVal, ss);
          raster.setSample(destCur, bandIdx, sampleVal, ss);
        }
        srcCur.next();
      }
    }

    return raster;
  }

  /**
   * Rotate a raster 180 degrees.
   * @param source Raster
   * @return Rotated raster
   */
  public static ImageSampleRaster rotate180(ImageSampleRaster source) {
    ImageSampleRaster raster;
    int x, y, width, height, bc, bandIdx;
    SampleValue sampleVal;
    SpecialSamples ss;
    RasterCursor srcCur, destCur;

    width = source.getWidth();
    height = source.getHeight();
    raster = source.getSampleModel().createRaster(
      width, height, source.getColorModel());
    sampleVal = SampleValue.create(0.0);
    ss = new SpecialSamples();
    bc = source.getSampleModel().getBandCount();

    srcCur = source.createCursor();
    destCur = raster.createCursor();

    for (y = 0; y < height; y++) {
      srcCur.setPosition(0, y);
      for (x = 0; x < width; x++) {
        // Both axes are mirrored: in a 4 x 2 raster, source (0, 0) goes to (3, 1).
        destCur.setPosition(width - 1 - x, height - 1 - y);
        for (bandIdx = 0; bandIdx < bc; bandIdx++) {
          source.getSample(srcCur, bandIdx, sampleVal, ss);
          raster.setSample(destCur, bandIdx, sampleVal, ss);
        }
        srcCur.next();
      }
    }

    return raster;
  }

  /**
   * Rotate a raster 270 degrees counter-clockwise.
   * @param source Raster
   * @return Rotated raster
   */
  public static ImageSampleRaster rotate270(ImageSampleRaster source) {
    ImageSampleRaster raster;
    int x, y, width, height, bc, bandIdx;
    SampleValue sampleVal;
    SpecialSamples ss;
    RasterCursor srcCur, destCur;

    width = source.getWidth();
    height = source.getHeight();
    raster = source.getSampleModel().createRaster(
      height, width, source.getColorModel());
    sampleVal = SampleValue.create(0.0);
    ss = new SpecialSamples();
    bc = source.getSampleModel().getBandCount();

    srcCur = source.createCursor();
    destCur = raster.createCursor();

    for (y = 0; y < height; y++) {
      srcCur.setPosition(0, y);
      for (x = 0; x < width; x++) {
        // Source (x, y) goes to (height-1-y, x): with a 2-row source, row 0 fills the last
        // destination column.
        destCur.setPosition(height - 1 - y, x);
        for (bandIdx = 0; bandIdx < bc; bandIdx++) {
          source.getSample(srcCur, bandIdx, sampleVal, ss);
          raster.setSample(destCur, bandIdx, sampleVal, ss);
        }
        srcCur.next();
      }
    }

    return raster;
  }

  @Override
  public final ImageSampleRaster grabLevel(
    int level, int x, int y, int width, int height) throws Exception {
    if (level != 0) {
      throw new RuntimeException("RotatedImage : Unable to grab level " +
        level + " from non-MR image");
    }

    ImageSampleRaster raster, rotated;
    int sx, sy, swidth, sheight;

    // Turns the requested rotated rectangle into the source rectangle it came from. At 90 degrees
    // with a 100-wide source, a request at (10, 20) sized 30 x 5 reads the source at (75, 10)
    // sized 5 x 30, since rotated row y holds source column width-1-y.
    if (angle == 90) {
      sx = image.getWidth() - (y + height);
      sy = x;
      swidth = height;
      sheight = width;
    } else if (angle == 180) {
      // Both offsets are measured from the far edges: a 10 x 10 request at (0, 0) from a 100 x 80
      // source reads the source at (90, 70).
      sx = image.getWidth() - (x + width);
      sy = image.getHeight() - (y + height);
      swidth = width;
      sheight = height;
    } else if (angle == 270) {
      // At 270 degrees rotated column x holds source row height-1-x, so the source y range is
      // counted from the bottom edge.
      sx = y;
      sy = image.getHeight() - (x + width);
      swidth = height;
      sheight = width;
    } else {
      sx = x;
      sy = y;
      swidth = width;
      sheight = height;
    }
    raster = image.grab(sx, sy, swidth, sheight);

    // The grabbed source raster is closed once its pixels are copied; at angle 0 it is returned as
    // is and not closed.
    if (angle == 90) {
      rotated = rotate90(raster);
      raster.close();
    } else if (angle == 180) {
      rotated = rotate180(raster);
      raster.close();
    } else if (angle == 270) {
      rotated = rotate270(raster);
      raster.close();
    } else {
      rotated = raster;
    }

    return rotated;
  }

  /**
   * Transform from original (= unrotated) to rotated coordinates.
   * @return Transform
   */
  public final AffineTransform getOriginalToRotated() {
    return originalToRotated;
  }

  /**
   * Transform from rotated to original (= unrotated) coordinates.
   * @return Transform
   */
  public final AffineTransform getRotatedToOriginal() {
    return rotatedToOriginal;
  }

  /**
   * Get image position in unrotated coordinates.
   * @param pixel Position
   * @return Transformed pixel
   */
  public final Point2D.Double getOriginalPosition(Point2D.Double pixel) {
    // Fractional positions map as well, since the maps are affine: at 90 degrees with a 4-wide
    // source, rotated (0, 3) gives original (0, 0).
    return (Point2D.Double) rotatedToOriginal.transform(pixel, new Point2D.Double());
  }

  /**
   * Get position in image coordinates in rotated image.
   * @param pixel Position
   * @return Transformed pixel
   */
  public final Point2D.Double getRotatedPosition(Point2D.Double pixel) {
    // Returns a new point; the argument is left unchanged.
    return (Point2D.Double) originalToRotated.transform(pixel, new Point2D.Double());
  }

}
