package com.torvibex.tool.image.buffer;

import com.torvibex.tool.image.BufferedImageFactory;

import java.awt.image.BufferedImage;

/**
 * This is a class which indexes an image stored in a byte buffer.
 * It is an implementation of BufferImage.
 */

public final class ByteBufferImage implements BufferImage
{
   // Constants
   
   /** Type BGR with three bytes per pixel. */
   public static final int TYPE_BGR = 101;   
   
   /** Type ABGR with four bytes per pixel. */
   public static final int TYPE_ABGR = 102;
   
   /** Type Gray with one byte per pixel. */
   public static final int TYPE_GRAY = 103;

   // Attributes
   
   /** Type of image. */
   private int type;
   
   /** Buffer with pixels. */
   private byte buffer[];

   /** Offset of first pixel. */
   private int offset;

   /** Pixel stride. */
   private int pixelStride;

   /** Line stride. */
   private int lineStride;

   /** Width in pixels. */
   private int width;

   /** Height in pixels. */
   private int height;

   /**
    * Constructor based on an assigned buffer.
    */
   public ByteBufferImage( int type, byte buffer[], int width, int height)
   {
      // This range check depends on the three type constants being consecutive, from 101 to 103.
      if ((type<TYPE_BGR)||(type>TYPE_GRAY))
         throw new IllegalArgumentException( "ByteBufferImage : Invalid type "+type);

      // A width or height of zero is accepted and gives an empty image.
      if (width<0)
         throw new IllegalArgumentException( "ByteBufferImage : Invalid width "+width);
      if (height<0)
         throw new IllegalArgumentException( "ByteBufferImage : Invalid height "+height);

      this.type = type;
      this.buffer = buffer;
      offset = 0;
      if (type==TYPE_BGR) pixelStride = 3;
      else if (type==TYPE_ABGR) pixelStride = 4;
      else if (type==TYPE_GRAY) pixelStride = 1;
      else throw new IllegalArgumentException( "ByteBufferImage : Invalid type "+type);
      // Rows are packed with no padding. Sub-images keep this stride, which is wider than their
      // own width.
      lineStride = width*pixelStride;
      this.width = width;
      this.height = height;

      // For example, 10x4 BGR needs 4*30 = 120 bytes. A longer buffer is allowed. A null buffer
      // throws NullPointerException here.
      int lastMin = offset+this.height*lineStride;
      if (buffer.length<lastMin)
         throw new IllegalArgumentException( "ByteBufferImage : Pixel buffer too small "+buffer.length+", needed "+lastMin);
   } // end of constructor


   /** Hidden constructor. */
   private ByteBufferImage( int type, byte buffer[], int offset, int pixelStride, int lineStride, int width, int height)
   {
      // This constructor does no validation. Its only caller is getSubimage, which has already
      // checked the rectangle.
      this.type = type;
      this.buffer = buffer;
      this.offset = offset;
      this.pixelStride = pixelStride;
      this.lineStride = lineStride;
      this.width = width;
      this.height = height;
   } // end of constructor


   /** Get pixel buffer as an byte array. */
   public final byte[] getByteBuffer()
   { return buffer; }


   /** Get type. */
   public final int getType()
   { return type; }


   /** Get pixel buffer. */
   public final Object getPixelBuffer()
   { return buffer; }


   /** Get buffer offset. */
   public final int getBufferOffset()
   { return offset; }


   /** Get pixel stride (in bytes). */
   public final int getPixelStride()
   { return pixelStride; }


   /** Get line stride (in bytes). */
   public final int getLineStride()
   { return lineStride; }


   /** Get image width (in pixels). */
   public final int getWidth()
   { return width; }


   /** Get image height (in pixels). */
   public final int getHeight()
   { return height; }


   /** Return true if point is contained in image. */
   public final boolean contains( int x, int y)
   {
      // Checks only this image's own bounds. getBufferIndex and getPixel do not call it.
      if (x<0) return false;
      if (y<0) return false;
      if (x>=width) return false;
      if (y>=height) return false;
      return true;
   } // end of contains


   /** Return index inside pixel buffer. */
   public final int getBufferIndex( int x, int y)
   { return offset+y*lineStride+x*pixelStride; }


   /** Read pixel value at the given buffer index, as an ARGB int. */
   public final int getPixel( int bufferIndex)
   {
      // Returns ARGB. BGR and gray have no alpha, so they are reported as fully opaque.
      if (type==TYPE_BGR)
      {
         int c = bufferIndex;
         int b = buffer[c++]&0xFF;
         int g = buffer[c++]&0xFF;
         int r = buffer[c]&0xFF;
         return 0xFF000000|(r<<16)|(g<<8)|b;
      }
      else if (type==TYPE_ABGR)
      {
         int c = bufferIndex;
         // The ABGR byte order is alpha, blue, green, red, starting at the pixel's index.
         int a = buffer[c++]&0xFF;
         int b = buffer[c++]&0xFF;
         int g = buffer[c++]&0xFF;
         int r = buffer[c]&0xFF;
         return (a<<24)|(r<<16)|(g<<8)|b;
      }
      else if (type==TYPE_GRAY)
      {
         int c = bufferIndex;
         int gr = buffer[c]&0xFF;
         // The gray value is copied into all three color channels.
         return 0xFF000000|(gr<<16)|(gr<<8)|gr;
      }
      else throw new RuntimeException( "ByteBufferImage : Invalid type "+type);
   } // end of getPixel


   /** Read pixel value at location. x is the abscissa. y the ordinate.  */
   public final int getPixel( int x, int y)
   { return getPixel( offset+y*lineStride+x*pixelStride); }


   /** Write an ARGB pixel value at the given buffer index. */
   public final void setPixel( int bufferIndex, int pixel)
   {
      // These three values are used only by the gray branch.
      int r = (pixel>>16)&0xFF;
      int g = (pixel>>8)&0xFF;
      int b = pixel&0xFF;
      
      if (type==TYPE_BGR)
      {
         int c = bufferIndex;
         // The low byte of an ARGB int is blue, so it is written first, mirroring the read order
         // in getPixel.
         buffer[c++] = (byte)pixel;
         buffer[c++] = (byte)(pixel>>8);
         buffer[c] = (byte)(pixel>>16);
      }
      else if (type==TYPE_ABGR)
      {
         int c = bufferIndex;
         // In the ABGR case, alpha is written first.
         buffer[c++] = (byte)(pixel>>24);
         buffer[c++] = (byte)pixel;
         buffer[c++] = (byte)(pixel>>8);
         buffer[c] = (byte)(pixel>>16);
      }
      else if (type==TYPE_GRAY)
      {
         // Alpha is dropped and the integer mean truncates: pure red (255,0,0) becomes 85.
         int gr = (r+g+b)/3;
         buffer[bufferIndex] = (byte)gr;
      }
      else throw new RuntimeException( "ByteBufferImage : Invalid type "+type);
   } // end of setPixel


   /** Write pixel value at location. x is the abscissa. y the ordinate.  */
   public final void setPixel( int x, int y, int pixel)
   { setPixel( offset+y*lineStride+x*pixelStride, pixel); }


   /** Get subimage sharing the same pixel buffer. */
   public final BufferImage getSubimage( int x, int y, int width, int height)
   {
      if (width<0)
         throw new IllegalArgumentException( "ByteBufferImage : Invalid width "+width);
      if (height<0)
         throw new IllegalArgumentException( "ByteBufferImage : Invalid height "+height);

      if (x<0) throw new IllegalArgumentException( "ByteBufferImage : Invalid x "+x+" for width "+this.width);
      // x equal to width passes here, but the x+width check below then allows only a width of 0.
      if (x>this.width) throw new IllegalArgumentException( "ByteBufferImage : Invalid x "+x+" for width "+this.width);
      
      if (y<0) throw new IllegalArgumentException( "ByteBufferImage : Invalid y "+y+" for height "+this.height);
      if (y>this.height) throw new IllegalArgumentException( "ByteBufferImage : Invalid y "+y+" for height "+this.height);
      
      if (x+width>this.width) throw new IllegalArgumentException( "ByteBufferImage : Invalid x+width "+(x+width)+" for width "+this.width);
      if (y+height>this.height) throw new IllegalArgumentException( "ByteBufferImage : Invalid y+height "+(y+height)+" for height "+this.height);

      // The sub-image shares the buffer and strides, so writes through either image are visible in
      // the other.
      int subOffset = offset+y*lineStride+x*pixelStride;
      return new ByteBufferImage( type, buffer, subOffset, pixelStride, lineStride, width, height);
   } // end of getSubimage


   /** Return as a BufferedImage without copy of pixels from buffer. */
   public final BufferedImage asBufferedImage()
   {
      // The BufferedImage spans the whole buffer. Its width is the full row stride in pixels, and
      // any trailing bytes short of a full row are ignored.
      int bi_line_stride = lineStride/pixelStride;
      int bi_height = buffer.length/lineStride;
      BufferedImage bi;
      if (type==TYPE_BGR)
         bi = BufferedImageFactory.createBGRByte( bi_line_stride, bi_height, buffer, false);
      else if (type==TYPE_ABGR)
         bi = BufferedImageFactory.createABGRByte( bi_line_stride, bi_height, buffer, false);
      else if (type==TYPE_GRAY)
         bi = BufferedImageFactory.createGrayByte( bi_line_stride, bi_height, buffer, false);
      else throw new RuntimeException( "ByteBufferImage : Invalid type "+type);
      
      // Fast case
      if ((offset==0)&&(width==bi_line_stride)&&(height==bi_height))
         return bi;
         
      // Slow case
      int bi_y = offset/lineStride;
      // Splits the offset into a row and a column. For example, with lineStride 30 (10 BGR pixels)
      // and offset 75, bi_y is 2, the remainder is 15 bytes, and bi_x is 5.
      int bi_offset = offset-(bi_y*lineStride);
      int bi_x = bi_offset/pixelStride;
      // BufferedImage.getSubimage shares the data, so no pixels are copied in either case.
      return bi.getSubimage( bi_x, bi_y, width, height);
   } // end of asBufferedImage


   /**
    * Copies data from this image to dest. If dest does not have the same
    * type as this image, then the data is written out one pixel of data
    * at a time.
    *
    * @param   dest    dest image object
    * @param   x       x origin (in pixels)
    * @param   y       y origin (in pixels)
    */
   public final void copyTo( BufferImage dest, int x, int y)
   { copyTo( this, dest, x, y); } // end of copyTo


   /**
    * Copy source to dest. Lines are copied directly when both images have
    * the same type, otherwise pixel by pixel.
    */
   public static void copyTo( BufferImage src, BufferImage dest, int x, int y)
   {
      // Clip region to destination image
      int[] clip = clip2D(src, dest, x, y);
      // A null result means the source and destination do not overlap after the offset is applied.
      if (clip==null)
         return;   // Nothing to do
      int clipX = clip[0];
      int clipY = clip[1];
      int clipW = clip[2];
      int clipH = clip[3];
      int clipDX = clip[4];
      int clipDY = clip[5];
      
      // Retrieve some information about the image formats
      boolean sameType = (src.getType()==dest.getType());
      // These strides are used only by the per-pixel path.
      int srcPixelStride = src.getPixelStride();
      int destPixelStride = dest.getPixelStride();
      
      // Copy the image data
      int d = 0;
      // When the types match, both images are taken to have the same element type and pixel
      // stride. System.arraycopy throws ArrayStoreException if the arrays differ in element type.
      int clipWD = clipW*srcPixelStride;
      for (int line=0;line<clipH;line++)
      {
         // The index is recomputed for every line because the two images may have different line
         // strides and offsets.
         int sB = src.getBufferIndex( clipX, clipY+line);
         int dB = dest.getBufferIndex( clipDX, clipDY+line);

         // Copy the pixel values
         if (sameType)
            System.arraycopy( src.getPixelBuffer(), sB, dest.getPixelBuffer(), dB, clipWD);
         else
         {
            // Slower general case
            for (int column=0;column<clipW;column++)
            {
               // Conversion between types passes through an ARGB int, so gray output uses the
               // channel mean from setPixel.
               d = src.getPixel( sB);
               sB += srcPixelStride;
               dest.setPixel( dB, d);
               dB += destPixelStride;
            }
         } // end-else
      } // end-for
   } // end of copyTo


   /**
    * Determines the intersection of the size metrics of the
    * BufferImages passed in <code>src</code> and <code>dst</code>.
    * If the intersection is empty, this method returns null.
    *
    * @param src
    * @param dest
    * @param xOffset
    * @param yOffset
    * @return <code>null</code> or an array containing the
    * intersection of the rectangles: x,y,width,height values that
    * represent the intersecting region in the source image, and
    * a dst_x,dst_y value for the region's upper left on the destination image
    */
   private static int[] clip2D(BufferImage src, BufferImage dest,
                               int xOffset, int yOffset)
   {
       int[] imgRect;
       if (src.getWidth()==0 || src.getHeight()==0) {
           imgRect = null;
       } else {
           // A negative offset skips leading source pixels. For example, xOffset -3 starts at
           // source column 3 and destination column 0.
           int x0 = Math.max(0,         0 - xOffset);
           int y0 = Math.max(0,         0 - yOffset);
           if (x0 >= (src.getWidth())) {
               imgRect = null;
           } else if (y0 >= (src.getHeight())) {
               imgRect = null;
           } else {
               int srcX = x0;
               int srcY = y0;
               int dstX = srcX + xOffset;
               int dstY = srcY + yOffset;
               // The extent is clipped to both right edges. For example, a source 10 wide copied
               // at xOffset 5 into a destination 8 wide gives srcX 0, dstX 5 and width min(10, 3)
               // = 3.
               x0 = Math.min(src.getWidth()-x0,  dest.getWidth()-dstX);
               y0 = Math.min(src.getHeight()-y0, dest.getHeight()-dstY);
               // A zero or negative extent, such as xOffset at or beyond the destination width,
               // means there is no overlap.
               if (x0 <= 0) {
                   imgRect = null;
               } else if (y0 <= 0) {
                   imgRect = null;
               } else {
                   // The layout is source x, y, width, height, then destination x, y, which is the
                   // order copyTo reads.
                   imgRect = new int[6];
                   imgRect[0] = srcX;
                   imgRect[1] = srcY;
                   imgRect[2] = x0;
                   imgRect[3] = y0;
                   imgRect[4] = dstX;
                   imgRect[5] = dstY;
               }
           }
       }
       return imgRect;
   }

} // end of class ByteBufferImage
