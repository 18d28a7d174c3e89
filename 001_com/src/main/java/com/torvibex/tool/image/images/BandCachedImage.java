package com.torvibex.tool.image.images;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.util.ImageTile;
import com.torvibex.tool.image.images.util.ImageTileList;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * This is a cache for the sample raster grab(x,y,w,h) method. It holds
 *  full-width horizontal strips ("tiles") of the source image, each being the
 *  result of a grab(x,y,w,h) call on the source.
 *
 */
public final class BandCachedImage implements StandardImage
{
  /**
   * Source of every tile; each strip is one grab(0,y,width,height) call on it.
   */
  private StandardImage image;
  private int tileHeight;
  private ImageTileList cache;

  /**
   * Creates a new band caching image.
   * @param sourceImage the source image to grab data from.
   * @param tileHeight the height of the "tiles" to request from sourceImage. A
   *  large number results in fewer requests but more data per request.
   * @param cacheCapacity the maximum number of image tiles to cache
   */
  public BandCachedImage(StandardImage sourceImage,int tileHeight,int cacheCapacity)
  {
    this.image = sourceImage;
    this.tileHeight = tileHeight;
    this.cache = new ImageTileList(cacheCapacity);
  }

  /**
   * Retrieves the source image.
   * @return the source image.
   */
  public final StandardImage getImage()
  {
    return this.image;
  }

  /**
   * Returns width of the source image.
   */
  @Override
  public final int getWidth()
  {
    return this.image.getWidth();
  }

  /**
   * Returns height of the source image.
   */
  @Override
  public final int getHeight()
  {
    return this.image.getHeight();
  }

  /**
   * Returns the sample model of the source image.
   */
  @Override
  public final ImageSampleModel getSampleModel()
  {
    return this.image.getSampleModel();
  }

  /**
   * Returns the color model of the source image.
   */
  @Override
  public final ImageColorModel getColorModel()
  {
    return this.image.getColorModel();
  }

  /**
   * Returns geo-transform of the source image.
   */
  @Override
  public final AffineTransform getGeoTransform()
  {
    return this.image.getGeoTransform();
  }

  /**
   * Loads a tile, a full-width strip of rows of the source image.
   * @param ti which tile
   * @return the requested tile.
   * @exception Exception thrown by grab
   */
  private ImageTile loadTile(int ti) throws Exception
  {
    ImageTile it;

    // Do we have it in cache?
    if ((it = this.cache.find(0,ti)) != null)
      return it;

    // Then get it
    synchronized (this.cache)
    {
      // Maybe it was loaded by another thread already?
      if ((it = this.cache.find(0,ti)) != null)
        return it;

      // Okay, grab it
      int y = ti * this.tileHeight;
      int width = this.getWidth();
      // The last tile may be shorter: height 1000 and tileHeight 64 give ti 15 at y 960 with
      // min(40,64) = 40 rows.
      int height = Numbers.minInt(this.getHeight() - y,this.tileHeight);
      ImageSampleRaster vals = this.image.grab(0,y,width,height);
      // The key (0,ti) must match the keys used by both find calls above.
      ImageTile newit = new ImageTile(0,ti,0,y,vals);

      // Add to cache (and return old tile that needs to be freed)
      ImageTile oldit;
      // add returns the tile pushed out of the full cache; its raster is closed here, while the
      // lock is still held.
      if ((oldit = this.cache.add(newit)) != null)
        oldit.getImageData().close();

      // Return it
      return newit;
    }
  }

  /**
   * Returns a subimage of the image.
   * @param x1 the x origin of the subimage
   * @param y1 the y origin of the subimage
   * @param width the width of the subimage
   * @param height the height of the subimage
   * @return the sub-image
   * @exception Exception thrown originally from grab
   */
  @Override
  public final ImageSampleRaster grab(int x1,int y1,int width,int height)
    throws Exception
  {
    // Allocate result
    ImageSampleRaster values = this.getSampleModel().createRaster(width,height,this.getColorModel());

    // Determine range of tiles to load
    int firstTi = y1 / this.tileHeight;
    // Example: y1 100, height 50 and tileHeight 64 give tiles 100/64 = 1 through 149/64 = 2.
    int lastTi = (y1 + height - 1) / this.tileHeight;

    // Load the tiles, return sub image
    ImageTile it;
    for (int ti = firstTi; ti <= lastTi; ti++)
    {
      // Each tile fills only the rows of values it overlaps; x1 and y1 place the tile's data in
      // the result. The lock keeps the tile from being evicted while it fills.
      synchronized (this.cache)
      {
        it = this.loadTile(ti);
        it.fill(x1,y1,values);
      }
    }

    // Return sub-image
    return values;
  }

  /**
   * Grabs a single pixel from the cached tile that contains it.
   * @param x its x-location.
   * @param y its y-location.
   * @param svs where to store the sample values.
   * @param sss which samples require special treatment.
   * @exception Exception thrown originally from getPixel
   */
  public final void grabPixel(int x,int y,SampleValue svs[],SpecialSamples sss)
    throws Exception
  {
    // Same tile numbering as loadTile, so a pixel and a grab over it share one cached tile.
    synchronized (this.cache)
    {
      ImageTile it = this.loadTile(y / this.tileHeight);
      it.getPixel(x,y,svs,sss);
    }
  }

  /**
   * Converts it directly to a buffered image
   * @return the buffered image
   * @exception Exception when an error occurs.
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
    this.tileHeight = 0;
    
    // Close the cache
    if (this.cache != null) this.cache.close();
    this.cache = null;
    this.image = null;
  }

}
