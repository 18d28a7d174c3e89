package com.torvibex.tool.image.images;

import com.torvibex.tool.image.I_ImageReader;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageInfo;
import com.torvibex.tool.image.ImageReadManager;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardImageMR;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.mutable.MDouble;
import com.torvibex.tool.resource.UsesRemoteResources;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A multi-resolution image that wraps an image file. When the first image of
 *  the file is itself multi-resolution, calls are passed on to it; otherwise
 *  levels are read through the reader's zoom support.
 *
 */
public final class FileImageMR extends StandardImageMR implements UsesRemoteResources
{
  private String fileName;
  private I_ImageReader reader;
  private ImageInfo info;
  private int levelCount;

  /**
   * Creates an image from the indicated filename. The image reader for the
   *  file is looked up through the ImageReadManager. This image's level count
   *  is derived from the zoom support of the first image in the file.
   * @param imageFileName the name of the image file
   * @exception Exception when an error occurs.
   */
  public FileImageMR(String imageFileName) throws Exception
  {
    super();
    if (imageFileName == null)
      throw new RuntimeException("FileImageMR : No filename to open image");
    this.fileName = imageFileName;
    this.reader = ImageReadManager.read(this.fileName);

    // Process the file and make a link to it
    if (this.reader == null)
      throw new RuntimeException("FileImageMR : No image reader for file '"+this.fileName+"'");
    // Only this constructor opens the reader.
    this.reader.open(this.fileName);
    try
    {
      this.loadImageInfo();
    } catch (Exception e)
    {
      this.close(false);
      throw e;
    }
  }

  /**
   * Creates an image from a reader that is already available for the file.
   *  This image's level count is derived from the zoom support of the first
   *  image in the file.
   * @param imageFileName the image filename
   * @param reader the reader that loaded it.
   * @exception Exception when an error occurs.
   */
  public FileImageMR(String imageFileName,I_ImageReader reader) throws Exception
  {
    super();
    if (imageFileName == null)
      throw new RuntimeException("FileImageMR : No filename to open image");
    if (reader == null)
      throw new RuntimeException("FileImageMR : No image reader to create image");
    this.fileName = imageFileName;
    // The reader is used as passed and not opened here, yet close() will close it.
    this.reader = reader;
    this.loadImageInfo();
  }

  /**
   * Retrieves the image info for the first image and uses it to guess how
   *  many levels are in the image.
   */
  private void loadImageInfo() throws Exception
  {
    // Get the image info, currently needs 1st image only!!!
    this.info = this.reader.getImageInfo(0);

    // Determine image levels: with zoom support it is the number of zoom
    // levels, or 20 when any zoom is supported (empty list)
    this.levelCount = 1;
    double zs[];
    // Example: no zoom support gives 1 level, an empty list gives 20, and {1.0,0.5,0.25} gives 3.
    if ((zs = this.info.getSupportsZoom()) != null)
      this.levelCount = (zs.length == 0) ? 20 : zs.length;
  }

  /**
   * Retrieves the filename of this image.
   * @return the filename this image was constructed from
   */
  public final String getFileName()
  {
    return this.fileName;
  }

  /**
   * Retrieves the image reader that was used to construct the image.
   * @return the reader
   */
  public final I_ImageReader getImageReader()
  {
    return this.reader;
  }

  /**
   * Gracefully closes the image reader, nothing else.
   * @param closeSource not used; the reader is always closed.
   */
  @Override
  public final void close(boolean closeSource)
  {
    // Close the image reader
    if (this.reader != null)
    {
      try
      {
        this.reader.close();
      } catch (Exception E)
      {
        Message.printError("FileImageMR",E,"Error while closing image reader '"+this.fileName+"'");
      }
    }
    // info is kept, so getGeoTransform and the info-based models still answer after close.
    this.reader = null;
  }

  /**
   * Returns the resource value identifier.
   * @return the file name of the image.
   */
  @Override
  public final String getResourceName()
  {
    return this.fileName;
  }

  /**
   * Returns the first image of the reader.
   * @return the first image.
   * @exception RuntimeException when the reader fails to give the image.
   */
  private StandardImage getFirstImage()
  {
    StandardImage img;
    try
    {
      // Every level query comes through here and asks the reader for image 0 again.
      img = this.reader.getImage(0);
    } catch (Exception e)
    {
      // Wrapped unchecked because the level query methods calling this declare no checked
      // exceptions.
      throw new RuntimeException("FileImageMR : Error while getting image 0",e);
    }
    return img;
  }

  /**
   * Returns the level count of the image. Uses the first image's level count
   *  if it is of type StandardImageMR, otherwise the count guessed from the
   *  zoom support.
   * @return the number of levels available.
   */
  @Override
  public final int getLevelCount()
  {
    // See if the first image is a MR, then we will use that
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getLevelCount();
    // Count derived from zoom support in loadImageInfo.
    return this.levelCount;
  }

  /**
   * Returns the offset for a level. Uses the first image's getImageOffset
   *  provided it is of type StandardImageMR; otherwise the inherited one.
   * @param level the zoom level (where 0 is the highest resolution).
   * @return the extended image offset, an empty point indicates its at (0,0).
   */
  @Override
  public final Point2D.Double getImageOffset(int level)
  {
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getImageOffset(level);
    return super.getImageOffset(level);
  }

  /**
   * Returns the size for a level. Uses the first image's getImageSize if the
   *  first source is StandardImageMR, otherwise it uses getWidth()/getHeight().
   * @param level the zoom level (where 0 is the highest resolution).
   * @return the reported image size.
   */
  @Override
  public final Point2D.Double getImageSize(int level)
  {
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getImageSize(level);
    // The same size is returned for every level on this path.
    return new Point2D.Double(image.getWidth(),image.getHeight());
  }

  /**
   * Returns the extent for a level. Uses the first image's getLevelExtent if
   *  the first source is StandardImageMR, otherwise the inherited one.
   * @param level the zoom level (where 0 is the highest resolution).
   * @return the extended image extent. Essentially its size (excluding offset).
   */
  @Override
  public final Point2D.Double getLevelExtent(int level)
  {
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getLevelExtent(level);
    return super.getLevelExtent(level);
  }

  /**
   * Returns the tile size for a level. Uses the first image's getTileSize if
   *  the first source is StandardImageMR, otherwise the inherited one.
   * @param level the zoom level (where 0 is the highest resolution).
   * @return the reported tile size.
   */
  @Override
  public final Point2D.Double getTileSize(int level)
  {
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getTileSize(level);
    return super.getTileSize(level);
  }

  /**
   * Returns the transform of a level. Uses the first image's getLevelTransform
   *  if the first source is StandardImageMR, otherwise the inherited one.
   * @param level the zoom level (where 0 is the highest resolution).
   */
  @Override
  public final AffineTransform getLevelTransform(int level)
  {
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getLevelTransform(level);
    return super.getLevelTransform(level);
  }

  /**
   * Returns the geo-transformation of the first image.
   * @return the geo transform (null if no information).
   */
  @Override
  public final AffineTransform getGeoTransform()
  {
    // Always the transform of image 0 read at construction, even when level calls are passed on.
    return this.info.getTransform();
  }

  /**
   * Returns the sample model of a level. If the original image is
   *  {@link StandardImageMR}, then we pass on the call, else we
   *  return the sample model from the first image's info.
   * @param level the zoom level (where 0 is the highest resolution).
   * @return the level's sample model.
   */
  @Override
  public final ImageSampleModel getLevelSampleModel(int level)
  {
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getLevelSampleModel(level);
    // The same sample model is returned for every level on this path.
    return this.info.getSampleModel();
  }

  /**
   * Returns the color model of a level. If the original image is
   *  {@link StandardImageMR}, then we pass on the call, else we
   *  return the color model from the first image's info.
   * @param level the zoom level (where 0 is the highest resolution).
   * @return the level's color model.
   */
  @Override
  public final ImageColorModel getLevelColorModel(int level)
  {
    StandardImage image = this.getFirstImage();
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).getLevelColorModel(level);
    return this.info.getColorModel();
  }

  /**
   * Retrieves a subimage of a level. If the first image is
   *  {@link StandardImageMR}, the call is passed on; otherwise the level is
   *  read from the reader at zoom 1/2^level.
   * @param level the zoom level (where 0 is the highest resolution).
   * @param x1 the x-origin of the subimage in level pixels
   * @param y1 the y-origin of the subimage in level pixels
   * @param width the width of the subimage
   * @param height the height of the subimage
   * @return the subimage
   * @exception Exception when an error occurs.
   */
  @Override
  public final ImageSampleRaster grabLevel(int level,int x1,int y1,int width,int height)
    throws Exception
  {
    // Check if open
    if (this.reader == null)
      throw new RuntimeException("FileImageMR Image '"+this.fileName+"' has been closed");

    // See if the first image is a MR, then we will use that
    StandardImage image = this.getFirstImage();
    // Passed on before the level check, so the first image's own level range applies.
    if (image instanceof StandardImageMR)
      return ((StandardImageMR)image).grabLevel(level,x1,y1,width,height);

    // Check level
    if (level < 0 || level >= this.levelCount)
      throw new RuntimeException("FileImageMR : Invalid level "+level+
        " for "+this.levelCount+" level image '"+this.fileName+"'");

    // Each level halves the resolution of the one before
    int zoom = 1 << level;
    // Example: level 2 gives zoom 4 and zoomAbs 0.25, so level region (10,5) 100x50 is requested
    // as (40,20) 400x200.
    double zoomAbs = 1D / (double)zoom;
    MDouble mZoom = new MDouble(zoomAbs);

    // Grab image via shorter zoom version
    StandardImage img = this.reader.getImage(0,x1*zoom,y1*zoom,width*zoom,height*zoom,mZoom);

    // See if we got the zoom we wanted; if not, we are wasting our time
    if (mZoom.get() != zoomAbs)
    {
      // Closed with false so the reader stays open for later grabs.
      img.close(false);
      throw new RuntimeException("FileImageMR : Requested zoom "+zoomAbs+
        ", but got "+mZoom.get()+" from "+this.reader);
    }

    // Grab the values and close image
    ImageSampleRaster values = img.grab(0,0,width,height);
    // The values are grabbed from (0,0) of the returned image; close(false) leaves the reader
    // open.
    img.close(false);

    // Return values
    return values;
  }

  /**
   * Tests to see if this object has remote resources.
   * @return true if there is at least one remote resource, false otherwise.
   * This looks at what type of reader this is and if it also extends
   *  UsesRemoteResources, then it calls hasRemoteResources to find out.
   */
  @Override
  public final boolean hasRemoteResources()
  {
    // instanceof is false for null, so after close this returns false.
    if (this.reader instanceof UsesRemoteResources)
      return ((UsesRemoteResources)this.reader).hasRemoteResources();
    return false;
  }

}
