package com.torvibex.tool.image;

import com.torvibex.tool.image.raster.BufferedImages;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * This class is the super-class of all multi-resolution images. This class has
 * services to set and get properties of the image (resource name, levels,
 * geographical transform and sample model and color model) and to allow the
 * grabbing of image pixels.
 */

public abstract class StandardImageMR implements StandardImage
{
   /**
    * Stays null until setResourceName is called; getResourceName returns null before that.
    */
   private String resourceName = null;
   /**
    * Stored and returned as the same object, so a caller that changes the transform returned by
    * getGeoTransform also changes the one held here. Null until setGeoTransform is called.
    */
   private AffineTransform geoTransform = null;
   
   // ------------------------------------------------------------------------
   //
   // P R O P E R T I E S
   //
   // ------------------------------------------------------------------------

   /**
    * Close the resource. The default implementation does nothing.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><CODE>force</CODE> -- <CODE>boolean</CODE> if the image must be closed.</UL></DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public void close( boolean force) {}


   /**
    * Get the resource name.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>String</CODE> resource name.</DL>
    * </BLOCKQUOTE><BLOCKQUOTE></BLOCKQUOTE>
    */
   public String getResourceName() { return resourceName; }


   /**
    * set the resource name.
    *
    * <BLOCKQUOTE><DL>
    * <DT><B>Parameters:</B>
    * <DD><UL><LI><CODE>name</CODE>The resource name.</UL>
    * </DL></BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public void setResourceName( String name) { resourceName = name; }


   /**
    * Get a property of the image. The default implementation returns null.
    */
   public Object getProperty( int level, String propertyName) { return null; }


   /**
    * Get the level count for this multi-resolution image. The default
    * implementation returns a single level.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>int</CODE> with the number of resolution level.</DL>
    * </BLOCKQUOTE><BLOCKQUOTE></BLOCKQUOTE>
    */
   public int getLevelCount() { return 1; }
   
   
   // ------------------------------------------------------------------------
   //
   // P R O P E R T I E S (Geo-related)
   //
   // ------------------------------------------------------------------------

   /**
    * Get image size at a given resolution level.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>level</code> -- <code>int</code> with desired level.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>Point2D</CODE> size of image at the desired level.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public abstract Point2D.Double getImageSize( int level) ;

   /**
    * Get image width at the base resolution level.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>int</CODE> image-width at base level.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final int getWidth() { return (int) getImageSize(0).x; }


   /**
    * Get image height at the base resolution level.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>int</CODE> image-height at base level.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final int getHeight() { return (int) getImageSize(0).y; }


   /**
    * Get image offset at a given resolution level. The offset represents the
    * location in pixel of the origin. If it is (0,0) then that origin is the
    * top-left corner of the image. The default implementation returns (0,0).
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>level</code> -- <code>int</code> with desired level.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>Point2D</CODE> offset of image at the desired level.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public Point2D.Double getImageOffset( int level)
   { return new Point2D.Double(0.0,0.0); }


   /**
    * Get the dimension of a level (used for grabbing).
    */
   public Point2D.Double getLevelExtent( int level)
   { return getImageSize(level); }

   /**
    * Get the tile-size at a given level or
    * null if there is no tile.
    */
   public Point2D.Double getTileSize( int level) { return null; }


   /**
    * Get transform for the given level. The default implementation assumes
    * that all the levels are at a power of 2 scaling from the base level.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>level</code> -- <code>int</code> with desired level.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>AffineTransform</CODE> transform at the desired level.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public AffineTransform getLevelTransform( int level)
   {
      // Each level halves the resolution. Level 0 gives 1 and level 3 gives 8, so one level-3
      // pixel covers 8x8 base pixels. The int shift yields a power of two only for levels 0 to 30.
      int power = ( 1 << level);
      // A pure scale with no translation, so any offset reported by getImageOffset is not part of
      // this transform.
      return new AffineTransform( power, 0, 0, power, 0, 0);
   }


   /**
    * Get geographic transform.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>java.awt.geom.AffineTransform</CODE> with the geographic transform.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public AffineTransform getGeoTransform() { return geoTransform; }


   /**
    * Set geographic transform.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>transform</code> -- <code>AffineTransform</code> Geographic  transform.</UL>
    * </DL></BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public void setGeoTransform( AffineTransform geoTransform)
   { this.geoTransform = geoTransform; }
      

   // ------------------------------------------------------------------------
   //
   // P R O P E R T I E S (Color-related)
   //
   // ------------------------------------------------------------------------


   /**
    * Get image sample model at a given level.
    *
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>level</code> -- <code>int</code> with desired level.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>ImageSampleModel</CODE> sample model image at the required level.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public abstract ImageSampleModel getLevelSampleModel( int level) ;


   /**
    * Get image color model at a given level.
    * 
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>level</code> -- <code>int</code> with desired level.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>ImageColorModel</CODE> color model image at the required level.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public abstract ImageColorModel getLevelColorModel( int level) ;
   

   /**
    * Get image sample model for base level.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>ImageSampleModel</CODE> sample model image at the base level.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final ImageSampleModel getSampleModel() { return getLevelSampleModel(0) ; }


   /**
    * Get image color model for base level.
    *
    * <BLOCKQUOTE><DL><DT><B>Returns:</B><DD><CODE>ImageColorModel</CODE> color model image at the base level.</DL>
    * </BLOCKQUOTE>
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final ImageColorModel getColorModel() { return getLevelColorModel(0) ; }


   // ------------------------------------------------------------------------
   //
   // G R A B
   //
   // ------------------------------------------------------------------------

   /**
    * Grab an image raster at a given level.
    * 
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>level</code> -- <code>int</code> with desired level.
    * <LI><code>x</code> --  <code>int</code> image top-left origin in pixels.
    * <LI><code>y</code> -- <code>int</code> image top-left origin in pixels.
    * <LI><code>width</code> -- <code>int</code> grabbing width in pixels.
    * <LI><code>height</code> -- <code>int</code> grabbing height in pixels.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>ImageSampleRaster</CODE> sample raster at the required level.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public abstract ImageSampleRaster grabLevel( int level, int x, int y, int width, int height) throws Exception ;


   /**
    * Grab an image raster at the base level.
    * 
    * <BLOCKQUOTE><DL><DT><b>Parameters:</b><DD><UL>
    * <LI><code>x</code> --  <code>int</code> image top-left origin in pixels.
    * <LI><code>y</code> -- <code>int</code> image top-left origin in pixels.
    * <LI><code>width</code> -- <code>int</code> grabbing width in pixels.
    * <LI><code>height</code> -- <code>int</code> grabbing height in pixels.</UL>
    * </DL><DT><B>Returns:</B><DD><CODE>ImageSampleRaster</CODE> sample raster at the base level.</DL>
    * </BLOCKQUOTE>
    *
    * <BLOCKQUOTE></BLOCKQUOTE>
    */
   public final ImageSampleRaster grab( int x, int y, int width, int height) throws Exception
   { return grabLevel( 0, x, y, width, height) ; }


   /**
    * Get the entire image as a <b>BufferedImage</b> at the given level.
    * The default implementation constructs a <code>BufferedImage</code> from a
    * grabbed <code>ImageSampleRaster</code> using
    * {@link BufferedImages#create(ImageSampleRaster)}. Subclasses may
    * override it with a more efficient implementation.
    * 
    * <BLOCKQUOTE><DL>
    * <DT><b>Parameters:</b>
    * <DD><UL>
    *     <LI><code>level</code>Level to grab.</UL>  
    * </DL>
    *
    * <DT><b>Returns:</b>
    * <DD><UL>
    *     <LI><code>BufferedImage</code>Image at the given level.</UL>  
    * </DL>
    *
    * @see BufferedImages#create(ImageSampleRaster)
    * </BLOCKQUOTE>
    */
   public BufferedImage asBufferedImageLevel( int level) throws Exception
   {
      // Subclasses with a cheaper way to build the whole level should override this method.
      Point2D.Double size;
      ImageSampleRaster raster;
      // The size is a double and is truncated by the int casts below, so a fractional size such as
      // 1000.7 grabs only 1000 pixels.
      size = getImageSize(level);
      // Always grabs from (0,0), not from getImageOffset, as a single request whatever getTileSize
      // reports. Exceptions from grabLevel propagate unchanged.
      raster = grabLevel(level, 0, 0, (int) size.x, (int) size.y);
      // The raster's sample and color layout must be one that BufferedImages.create accepts.
      return BufferedImages.create(raster);
   }


   /**
    * Get the entire image as a <b>BufferedImage</b> at the base
    * level. The default implementation uses
    * {@link #asBufferedImageLevel(int)}.
    * 
    * <BLOCKQUOTE><DL>
    * <DT><b>Returns:</b>
    * <DD><UL>
    *     <LI><code>BufferedImage</code>Image at the base level.</UL>  
    * </DL>
    *
    * @see StandardImageMR#asBufferedImageLevel(int)
    * @see BufferedImages#create(ImageSampleRaster)
    * </BLOCKQUOTE>
    */
   public final BufferedImage asBufferedImage() throws Exception
   { return asBufferedImageLevel(0); }

} // end of class
