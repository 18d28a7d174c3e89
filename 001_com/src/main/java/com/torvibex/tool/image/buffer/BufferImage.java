package com.torvibex.tool.image.buffer;

import java.awt.image.BufferedImage;

/**
 * Interface used to index pixels given a width and a height inside
 * a buffer. This generic interface indexes the pixels using a scan order.
 * The pixel-stride and line-stride defines the ordering of bands.
 */

public interface BufferImage
{
   /** Get type. */
   public int getType() ;

   /** Get pixel buffer. */
   public Object getPixelBuffer() ;

   /** Get buffer offset. */
   public int getBufferOffset() ;

   /** Get pixel stride (in buffer elements). */
   public int getPixelStride() ;

   /** Get line stride (in buffer elements). */
   public int getLineStride() ;

   /** Get image width (in pixels). */
   public int getWidth() ;

   /** Get image height (in pixels). */
   public int getHeight() ;

   /** Return true if point is contained in image. */
   public boolean contains( int x, int y) ;

   /** Return index inside pixel buffer. */
   public int getBufferIndex( int x, int y) ;

   /** Read pixel value at the given buffer index. */
   public int getPixel( int bufferIndex) ;

   /** Read pixel value at location. x is the abscissa. y the ordinate.  */
   public int getPixel( int x, int y) ;

   /** Write pixel value at the given buffer index. */
   public void setPixel( int bufferIndex, int pixel) ;

   /** Write pixel value at location. x is the abscissa. y the ordinate.  */
   public void setPixel( int x, int y, int pixel) ;

   /** Get subimage. */
   public BufferImage getSubimage( int x, int y, int width, int height) ;

   /** Return as a BufferedImage without copy of pixels from buffer. */
   public BufferedImage asBufferedImage() ;

   /**
    * Copies data from this image to dest. If dest does not have the same
    * type as this image, then the data is written out one pixel of data
    * at a time.
    *
    * @param   dest    dest image object
    * @param   x       x origin (in pixels)
    * @param   y       y origin (in pixels)
    */
   public void copyTo( BufferImage dest, int x, int y) ;

} // end of class BufferImage
