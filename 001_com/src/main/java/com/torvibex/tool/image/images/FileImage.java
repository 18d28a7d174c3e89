package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.I_ImageReader;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageInfo;
import com.torvibex.tool.image.ImageReadManager;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.mutable.MDouble;
import com.torvibex.tool.resource.UsesRemoteResources;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * An image that wraps a file which contains a single image, possibly one of
 *  multiple images in the contained file.
 *
 */
public final class FileImage implements StandardImage, UsesRemoteResources
{
  private String fileName;
  private int imageIndex;
  private double zoom;
  private I_ImageReader reader;
  private StandardImage image;

  /**
   * Creates an image from the indicated filename. The image reader for the
   *  file is looked up through the ImageReadManager.
   * @param imageFileName the name of the image file
   * @exception Exception when an error occurs.
   */
  public FileImage(String imageFileName) throws Exception
  {
    // Image index 0 at zoom 1.0, i.e. the first image at full size.
    this(imageFileName,0);
  }

  /**
   * Creates an image from the indicated filename. The image reader for the
   *  file is looked up through the ImageReadManager.
   * @param imageFileName the name of the image file
   * @param zoomLevel the zoom factor. Useful for images like image
   *  pyramids, which can supply overviews of various resolutions. When
   *  value is 1.0, the full extended image is read otherwise a subsampled
   *  version is returned. Only really useful in multi-resolution
   *  image types like an image pyramid file.
   * @exception Exception when an error occurs.
   */
  public FileImage(String imageFileName,double zoomLevel) throws Exception
  {
    // The first image of the file at the given zoom.
    this(imageFileName,0,zoomLevel);
  }

  /**
   * Creates an image from the indicated filename. The image reader for the
   *  file is looked up through the ImageReadManager.
   * @param imageFileName the name of the image file
   * @param imageIndex which image in a multi-image file, where the first image
   *  in the file has index 0.
   * @exception Exception when an error occurs.
   */
  public FileImage(String imageFileName,int imageIndex) throws Exception
  {
    // Zoom 1.0 takes the plain getImage path below.
    this(imageFileName,imageIndex,1.0D);
  }

  /**
   * Creates an image from the indicated filename. The image reader for the
   *  file is looked up through the ImageReadManager.
   * @param imageFileName the name of the image file
   * @param imageIndex which image in a multi-image file, where the first image
   *  in the file has index 0
   * @param zoomLevel the zoom factor. Useful for images like image
   *  pyramids, which can supply overviews of various resolutions. When
   *  value is 1.0, the full extended image is read otherwise a subsampled
   *  version is returned. Only really useful in multi-resolution
   *  image types like an image pyramid file.
   * @exception Exception when an error occurs.
   */
  public FileImage(String imageFileName,int imageIndex,double zoomLevel)
    throws Exception
  {
    if (imageFileName == null)
      throw new RuntimeException("FileImage : Filename is null");
    this.fileName = imageFileName;
    this.imageIndex = imageIndex;
    this.zoom = zoomLevel;
    // The reader is chosen by file name and opened separately below.
    this.reader = ImageReadManager.read(this.fileName);

    // Process the file and make a link to it
    if (this.reader == null)
      throw new RuntimeException("FileImage : No image reader for file '"+this.fileName+"'");
    // The image count is only known once the reader is open.
    this.reader.open(this.fileName);

    // Check the image index against the number of images in the file
    int images = this.reader.getImageCount();
    if (imageIndex < 0 || imageIndex >= images)
    {
      // Once open, the reader is closed on each rejection below before the exception leaves the
      // constructor.
      this.reader.close();
      throw new RuntimeException("FileImage : Invalid image index "+imageIndex+" for "+images+" images in file '"+this.fileName+"'");
    }

    // Do we also want to load pyramids?
    if (zoomLevel == 1.0D)
    {
      // Exactly 1.0 reads the image directly, with no zoom check.
      try
      {
        this.image = this.reader.getImage(imageIndex);
      } catch (Exception e)
      {
        this.reader.close();
        throw e;
      }
    } else
    {
      // Get zoom data and check
      ImageInfo ii;
      try
      {
        ii = this.reader.getImageInfo(imageIndex);
      } catch (Exception e)
      {
        this.reader.close();
        throw e;
      }
      // null means no zoom support; an empty array means any zoom; otherwise only the listed
      // factors are accepted.
      double zs[] = ii.getSupportsZoom();

      // Does it have any?
      if (zs == null)
      {
        this.reader.close();
        throw new RuntimeException("FileImage : Image '"+this.fileName+"' does not support zooming");
      }

      // See if the request zoom is here; empty list means any size
      if (zs.length > 0)
      {
        boolean contained = false;
        for (double z : zs)
        {
          // Exact double equality: 0.5 only matches a listed 0.5, so a computed factor must equal
          // the listed value exactly.
          if (z == zoomLevel)
          {
            contained = true;
            break;
          }
        }
        if (!contained)
        {
          this.reader.close();
          throw new RuntimeException("FileImage : Image '"+this.fileName+"' does not have zoom factor "+zoomLevel);
        }
      }

      // Then load it pyramidal
      MDouble mzoom = new MDouble(zoomLevel);
      // The whole image is requested, from (0,0) over the full width and height in the image info.
      StandardImage img;
      try
      {
        img = this.reader.getImage(imageIndex,0,0,
          ii.getWidth(),ii.getHeight(),mzoom);
      } catch (Exception e)
      {
        this.reader.close();
        throw e;
      }

      // Check if we got the zoom we wanted
      if (mzoom.get() != zoomLevel)
      {
        this.reader.close();
        throw new RuntimeException("FileImage : Requested zoom "+zoomLevel+", but got zoom "+mzoom.get()+" for image '"+this.fileName+"'");
      }
      this.image = img;
    }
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
   * Retrieves the loaded standard image.
   * @return the loaded standard image.
   */
  public final StandardImage getImage()
  {
    return this.image;
  }

  /**
   * Returns which image of multiple in the file this is.
   * @return the index of the imported image in the file. The first image is
   *  index 0.
   */
  public final int getImageIndex()
  {
    return this.imageIndex;
  }

  /**
   * Returns the width of the image.
   * @return the width in pixels.
   */
  @Override
  public final int getWidth()
  {
    return this.image.getWidth();
  }

  /**
   * Returns the height of the image.
   * @return the height in pixels.
   */
  @Override
  public final int getHeight()
  {
    return this.image.getHeight();
  }

  /**
   * Returns the image sample model.
   * @return the sample model.
   */
  @Override
  public final ImageSampleModel getSampleModel()
  {
    return this.image.getSampleModel();
  }

  /**
   * Returns the image color model.
   * @return the color model.
   */
  @Override
  public final ImageColorModel getColorModel()
  {
    return this.image.getColorModel();
  }

  /**
   * Returns the image geo-transformation.
   * @return the geo transform (null if no information).
   */
  @Override
  public final AffineTransform getGeoTransform()
  {
    return this.image.getGeoTransform();
  }

  /**
   * Retrieves a subimage of the image.
   * @param x1 the x-origin of the subimage
   * @param y1 the y-origin of the subimage
   * @param width the width of the subimage
   * @param height the height of the subimage
   * @return the subimage
   * @exception Exception thrown from subimage
   */
  @Override
  public final ImageSampleRaster grab(int x1,int y1,int width,int height)
    throws Exception
  {
    return this.image.grab(x1,y1,width,height);
  }

  /**
   * Returns a buffered image representation of the image.
   * @return the buffered image.
   * @exception Exception when an error occurs.
   */
  @Override
  public final BufferedImage asBufferedImage() throws Exception
  {
    return BufferedImageFactory.create(this);
  }

  /**
   * This method will return a raster holding the entire values array for a
   *  named file. This will raise an error if the file has no registered image
   *  reader.
   * @param imageFileName the filename to import and read
   * @return the raster for that file
   * @exception Exception when an error occurred
   */
  public static ImageSampleRaster readFileRaster(String imageFileName) throws Exception
  {
    // Import the file into a file image
    FileImage fi = new FileImage(imageFileName);
    // The whole image is grabbed before close(true), which also closes the reader.
    try
    {
      return fi.grab(0,0,fi.getWidth(),fi.getHeight());
    } finally
    {
      fi.close(true);
    }
  }

  /**
   * Closes the image and its reader.
   * @param closeSource passed on to the close method of the loaded image. The
   *  reader is always closed.
   */
  @Override
  public final void close(boolean closeSource)
  {
    // A null reader marks the image as closed, so a second close does nothing.
    if (this.reader == null) return;

    // Close the extended image
    try
    {
      // Image and reader are closed in separate try blocks so a failure on one still closes the
      // other; errors are only logged.
      this.image.close(closeSource);
    } catch (Exception e) 
    {
      Message.printError("FileImage",e,"Error while closing image");
    }

    // Close the reader
    try
    {
      this.reader.close();
    } catch (Exception e)
    {
      Message.printError("FileImage",e,"Error while closing image reader");
    }
    this.reader = null;
    this.image = null;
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
