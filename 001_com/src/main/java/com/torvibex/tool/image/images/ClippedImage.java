package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * An image wrapper that clips a source image to the specified size. This will
 *  also expose the source image geo-transformation matrix relative to the clip
 *  rectangle.
 *
 */
public final class ClippedImage implements StandardImage
{
  private StandardImage image;
  private Rectangle clip;

  /**
   * Creates a new clipped image.
   * @param sourceImage the original image to clip.
   * @param clipRect the rectangle to clip to.
   */
  public ClippedImage(StandardImage sourceImage,Rectangle clipRect)
  {
    super();
    if (sourceImage == null)
      throw new IllegalArgumentException("ClippedImage : The image cannot be null");
    if (clipRect == null)
      throw new IllegalArgumentException("ClippedImage : The clip cannot be null");
    this.image = sourceImage;
    // The clip is kept by reference and is not checked against the source size.
    this.clip = clipRect;
  }

  /**
   * Returns the width of this image (clip width).
   */
  @Override
  public final int getWidth()
  {
    // Size is the clip's alone, whatever the source dimensions are.
    return this.clip.width;
  }

  /**
   * Returns the height of this image (clip height).
   */
  @Override
  public final int getHeight()
  {
    return this.clip.height;
  }

  /**
   * Returns source image's sample model.
   */
  @Override
  public final ImageSampleModel getSampleModel()
  {
    return this.image.getSampleModel();
  }

  /**
   * Returns source image's color model.
   */
  @Override
  public final ImageColorModel getColorModel()
  {
    return this.image.getColorModel();
  }

  /**
   * Returns source image's geo-transform matrix relative to clip rectangle.
   */
  @Override
  public final AffineTransform getGeoTransform()
  {
    AffineTransform sourceT,newT;

    // Is there any?
    if ((sourceT = this.image.getGeoTransform()) == null)
      return null;

    // Create new transformation
    newT = new AffineTransform(sourceT);
    // The offset is applied in pixel units before the source transform: clip at (100,50) maps this
    // image's pixel (0,0) to where the source's pixel (100,50) lies.
    newT.translate(this.clip.getX(),this.clip.getY());

    // Return it
    return newT;
  }

  /**
   * Returns raster data from the subimage within the image. The clip rectangle
   *  is applied to the source image grab method.
   * @param xo the x origin of the subimage
   * @param yo the y origin of the subimage
   * @param w the width of the subimage
   * @param h the height of the subimage
   * @return the raster
   * @exception Exception thrown by the source image grab method
   */
  @Override
  public final ImageSampleRaster grab(int xo,int yo,int w,int h)
    throws Exception
  {
    // Only the origin is shifted, e.g. clip x 100 and xo 10 read source x 110; w and h are not
    // limited to the clip.
    return this.image.grab(this.clip.x + xo,this.clip.y + yo,w,h);
  }

  /**
   * Converts the image into a buffered image.
   * @return the buffered image.
   * @exception Exception when an error occurs
   */
  @Override
  public final BufferedImage asBufferedImage() throws Exception
  {
    return BufferedImageFactory.create(this);
  }

  /**
   * Closes the image, possibly also its source.
   * @param closeSource when <CODE>true</CODE> the source is also closed.
   */
  @Override
  public final void close(boolean closeSource)
  {
    if (this.image == null) return;

    // See if the image should be closed too
    if (closeSource)
      this.image.close(closeSource);
    // After this the getters cannot be used; a second close returns at the check above.
    this.image = null;
    this.clip = null;
  }

}
