package com.torvibex.tool.image;

import com.torvibex.tool.image.util.ImageUtil;

import java.awt.Image;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Creates from byte, short or int arrays, buffered images of each java
 * buffered image types.
 */
public final class BufferedImageFactory {


/**
 * BinaryByte: a byte array storing the data for a binary image
 * (one bit per pixel, line-packed). A set bit corresponds to a white pixel,
 * not set bit to a black pixel. The line start is padded to the next multiple
 * of 8.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data byte[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createBinaryByte(int width, int height,
                                              byte[] data, boolean fillWithColor)
{
   // Sizes are checked before any fill, so a rejected size never writes into the caller's array.
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   // each bytes stores for 8 bits
   int widthBytes = (width-1)/8+1;
   // buffer size is line of bytes * number of lines
   int bufferSize = widthBytes*height;
   // Each row is padded to whole bytes, so widthBytes is width/8 rounded up. For example, width 10
   // gives 2 bytes per row, and height 3 then needs 6 bytes. A longer array is accepted and the
   // bytes past bufferSize are left untouched.
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image" +
      " size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         data[i] = (byte) 0xff;
      }
   }
   // The image wraps data itself, so later writes to data change the pixels, and drawing on the
   // image changes data.
   DataBufferByte dataBuffer = new DataBufferByte(data, bufferSize);
   // Index 0 is black and index 1 is white, so a set bit shows white and the 0xff fill gives an
   // all-white image.
   byte[] colors = {(byte) 0x00, (byte) 0xff};
   IndexColorModel cm = new IndexColorModel(1, 2, colors, colors, colors);
   // One bit per pixel with each row starting on a byte boundary, which is why widthBytes rounds
   // up.
   WritableRaster r = Raster.createPackedRaster(dataBuffer, width, height,
      1, null);
   // Passing the model's own premultiplied flag means the constructor has no alpha conversion to
   // apply to the raster.
   return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
}


/**
 * Creates an 8-bit gray-scale image. Pixels may be encoded with values in the
 * range 0 to 255, increasing from black to white.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data byte[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createGrayByte(int width, int height,
                                            byte[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   // one byte per pixel
   int bufferSize = width*height;
   // One byte per pixel, so for example 640x480 needs 307200 bytes.
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image" +
      " size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         data[i] = (byte) 0xff;
      }
   }

   // The image shares data instead of copying it.
   DataBufferByte dataBuffer = new DataBufferByte(data, bufferSize);
   ColorSpace colorSpace = ColorSpace.getInstance(ColorSpace.CS_GRAY);
   int[] numberOfBits = {8};
   ColorModel cm = new ComponentColorModel(colorSpace, numberOfBits,
      false, true, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
   // Scanline stride width and pixel stride 1 put sample (x, y) at index y*width + x.
   WritableRaster raster = Raster.createInterleavedRaster(
      dataBuffer, width, height, width, 1, new int[]{0}, null);
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}

/**
 * Creates an 8-bit indexed color image. Pixels are represented by values
 * ranging from 0 to 255. Each pixel is an index into a colormap of color
 * values. It is possible to store 256 colors in this data structure.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param dataColor byte[] data&nbsp;array of colors for each pixel.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 * @param cmap int[] array of packed RGB colors.
 * @param mapSize the number of entries of cmap
 */
public static BufferedImage createIndexedByte(int width, int height,
                                               byte[] dataColor,
                                               boolean fillWithColor,
                                               int[] cmap, int mapSize)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width " + width + " to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height " + height + " to create buffered image");
   // Pixels are represented by bytes
   // each sample in the rgb model is represented by one bytes
   int bufferSize = width*height;
   if (bufferSize > dataColor.length)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Requested image size "+width+"*"+height+
                  " exceeds buffer size " + dataColor.length);

   // fill with 0xff
   if (fillWithColor)
   {
      // The fill writes index 255 into each byte, so the filled color is whatever cmap holds at
      // entry 255.
      for (int i = 0; i < bufferSize; i++)
         dataColor[i] = (byte) 0xff;
   }

   DataBufferByte dataBuffer = new DataBufferByte(dataColor, bufferSize);
   // Entries are read from cmap starting at 0 as packed RGB with alpha ignored, and -1 marks no
   // transparent index. mapSize must not exceed the entries cmap holds.
   IndexColorModel cm = new IndexColorModel(
               8, // we can used 8 bits for red, green, and blue color
               mapSize,
               cmap,
               0, // start of the color map
               false, // don't use alpha
               -1, // does not mask one specific color
               DataBuffer.TYPE_BYTE
               );
   // Each pixel is one byte holding a map index, found at y*width + x.
   WritableRaster raster = Raster.createInterleavedRaster(dataBuffer,
               width,
               height,
               width,
               1, // one pixel for one "pixel-data"
               new int[]{0}, // all color to read, here all.
               null);
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}

/**
 * Create the RGB image. The structure of the data is RGBRGBRGB.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data byte[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createRGBByte(int width, int height,
                                           byte[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   // 3 consecutive bytes (or samples), red, green, blue
   int bufferSize = (width*3)*height;
   // Three bytes per pixel, so for example width 4 and height 2 need 24 bytes.
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image" +
      " size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         data[i] = (byte) 0xff;
      }
   }

   DataBufferByte dataBuffer = new DataBufferByte(data, bufferSize);
   // {r, g, b}
   int[] numberOfBits = {8, 8, 8};
   ComponentColorModel cm = new ComponentColorModel(
                  ColorSpace.getInstance(ColorSpace.CS_sRGB),
                  numberOfBits,
                  false, // Color model is "hasAlpha"
                  true,// Alpha is premultiplied.
                  Transparency.OPAQUE, // No alpha, so must be OPAQUE.
                  DataBuffer.TYPE_BYTE); // Data type.
   // Pixel (x, y) starts at y*width*3 + x*3, holding red, green and blue in that order. The three
   // offsets must stay in step with the three bands of the model.
   WritableRaster raster = Raster.createInterleavedRaster(
                  dataBuffer,
                  width,
                  height,
                  width*3, // Three bands per pixel.
                  3, // Using three bands.
                  new int[]{0, 1, 2}, // This determines the structure
                  // of the raster.
                  null // Don't return a Point.
   );
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}
/**
 * Create the RGBA image. The structure of the data is RGBARGBARGBA.
 * The alpha channel is use for the transparency (generaly the only color
 * used is transparent )
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data byte[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createRGBAByte(int width, int height,
  byte[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   // RGBA RGBA RGBA
   int bufferSize = (width * height) << 2;
   // (width*height) << 2 is four bytes per pixel, so for example 10x10 needs 400 bytes.
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image" +
      " size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with opaque white
   if (fillWithColor)
   {
      // Every byte is set to 0xff, alpha included, which gives opaque white.
      for (int i = 0; i < bufferSize; i++)
      {
         data[i] = (byte) 0xff;
      }
   }

   DataBufferByte dataBuffer = new DataBufferByte(data, bufferSize);
   // r, g, b, a
   int[] numberOfBits = {8, 8, 8, 8};
   // Alpha is not premultiplied, so color bytes are stored as they are, whatever the alpha value.
   ComponentColorModel cm = new ComponentColorModel(
                  ColorSpace.getInstance(ColorSpace.CS_sRGB),
                  numberOfBits,
                  true, // Color model is "hasAlpha"
                  false,// Alpha is not premultiplied.
                  Transparency.TRANSLUCENT,
                  DataBuffer.TYPE_BYTE);
   // The scanline stride is width << 2 bytes. Band i is read at byte i of each pixel, so alpha is
   // the last byte.
   WritableRaster raster = Raster.createInterleavedRaster(
                  dataBuffer,
                  width,
                  height,
                  width << 2, // 8 bits per band * 4 -> << 2 Bytes per pixel.
                  4, // Four bands per pixel.
                  new int[]{0, 1, 2, 3}, // This determines the structure
                  // of the raster.
                  null // Don't return a Point.
   );
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}
/**
 * Create the BGR image. The structure of the data is BGRBGR.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data byte[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createBGRByte(int width, int height,
                                           byte[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   // B followed by G followed by R
   int bufferSize = (width*3)*height;
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image" +
      " size "+width+"*"+height+" exceeds buffer size "+data.length);
   // fill with white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         data[i] = (byte) 0xff;
      }
   }
   DataBufferByte dataBuffer = new DataBufferByte(data, bufferSize);
   int[] numberOfBits = {8, 8, 8}; // r g b
   ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(
                  ColorSpace.CS_sRGB), numberOfBits,
                  false, // Color model has no alpha
                  false, // Alpha is not premultiplied.
                  Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
   // Offsets {2, 1, 0} read red from byte 2 and blue from byte 0. Memory therefore holds blue,
   // green, red, while the model still sees red, green, blue.
   WritableRaster raster = WritableRaster.createInterleavedRaster(dataBuffer,
                  width, height,
                  // Scanline stride. 8 bits per band * 3 -> * 3 Bytes per pixel.
                  width * 3,
                  3, // Three bands per pixel.
                  new int[]{2, 1, 0}, // This determines the structure
                  // of the raster.
                  null); // Don't return a Point.
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}
/**
 * Create an image with four 8-bit bands and an alpha channel, each pixel
 * laid out in memory as alpha, blue, green, red.
 * The alpha channel is use for the transparency (generaly the only color
 * used is transparent)
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data byte[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createABGRByte(int width, int height,
                                           byte[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   // four bytes per pixel
   int bufferSize = (width*height) << 2;
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image " +
      "size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with opaque white
   if (fillWithColor)
   {
      // Every byte is set to 0xff, so the band order does not affect the opaque white fill.
      for (int i = 0; i < bufferSize; i++)
      {
         data[i] = (byte) 0xff;
      }
   }

   DataBufferByte dataBuffer = new DataBufferByte(data, bufferSize);
   int[] numberOfBits = {8, 8, 8, 8}; // r g b a
   ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(
                              ColorSpace.CS_sRGB), numberOfBits,
                              true,  // Color model has alpha
                              false, // Alpha is not premultiplied.
                              Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);

   // Bands red, green, blue and alpha are read at bytes 3, 2, 1 and 0, so each pixel sits in
   // memory as alpha, blue, green, red.
   WritableRaster raster = WritableRaster.createInterleavedRaster(dataBuffer,
                  width, height,
                  width << 2, // Scanline stride
                  4, // Four bands per pixel.
                  new int[]{3, 2, 1, 0}, // This determines the structure
                  // of the raster.
                  null); // Don't return a Point.
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}
/**
 * Create the BandedRGB image. The structure of the data is RRRR....GGGG....BBBB.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data byte[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createBandedRGBByte(int width, int height,
                                                 byte[] data,
                                                 boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   // area is the size in bytes of one color plane.
   int area = width*height;
   int bufferSize = area*3;
   // For example, a 2x2 image needs 12 bytes: red in 0-3, green in 4-7 and blue in 8-11.
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image " +
      "size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         data[i] = (byte) 0xff;
      }
   }

   DataBufferByte dataBuffer = new DataBufferByte(data, bufferSize);
   int[] numberOfBits = {8, 8, 8}; // r g b
   ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(
                  ColorSpace.CS_sRGB), numberOfBits,
                  false, // Color model has no alpha
                  false, // Alpha is not premultiplied.
                  Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
   // All bands live in bank 0 and differ only by offset, so the three planes must be contiguous in
   // data. The stride is width because each plane holds one byte per pixel.
   WritableRaster raster = Raster.createBandedRaster(dataBuffer,
                  width, height,
                  width, // Scanline stride. 1 bytes per band.
                  new int[]{0, 0, 0}, // Use 3 bands, all based within dataBuffer.
                  new int[]{0*area, 1*area, 2*area}, // Each band starts one
                  // plane of area bytes after the previous one.
                  null); // Don't return a Point.
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}

/**
 * Create the 16 bit rgb color image. 5 bits for red color, 6 bits for green
 * and 5 bits for the blue.
 * A short is necessary for another BufferedImage types.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data short[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createRGBShort(int width, int height,
                                            short[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   int bufferSize = width*height;
   // One short per pixel.
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image " +
      "size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         // 0xFFFF sets every 5/6/5 field to its maximum, which is white.
         data[i] = (short) 0xFFFF; // 5 6 5 r g b
      }
   }

   DataBufferShort dataBuffer = new DataBufferShort(data, bufferSize);
   // short (16 bits) :  Red (5 bits) Green (6 bits) Blue (5 bits)
   DirectColorModel cm = new DirectColorModel(16,
                  0xF800, //(63488)->red 1111100000000000
                  0x7E0, //(2016) ->green 0000011111100000
                  0x1F); //(31)->blue 0000000000011111
   // The raster masks must equal the color model masks so each band lines up with its color. The
   // stride counts shorts, one pixel per element.
   WritableRaster raster = Raster.createPackedRaster(dataBuffer,
                  width, height,
                  // Scan-line stride. 16 bits per pixel so width is OK
                  width,
                  new int[]{0xF800, 0x7E0, 0x1F},
                  null); // Don't use a Point.
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}
/**
 * Create the rgb color image. 8 bits for red color, 8 bits for green
 * and 8 bits for the blue.
 * A int (32 bits) is necessary for another BufferedImage types.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data int[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createRGBInt(int width, int height,
                                          int[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   int bufferSize = width*height;
   // One int per pixel.
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image " +
      "size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         // All bits are set. The top byte lies outside the 24-bit masks and is ignored.
         data[i] = 0xFFFFFFFF; // 8 8 8 r g b
      }
   }

   DataBufferInt dataBuffer = new DataBufferInt(data, bufferSize);
   int[] masks = {0x00FF0000, 0x0000FF00, 0x000000FF};
   DirectColorModel cm = new DirectColorModel(24,
                  masks[0], // 16711680 red
                  masks[1], // 65280    green
                  masks[2]  // 255      blue
   );
   // The stride counts ints, one pixel per element. The raster masks must match the model masks.
   WritableRaster raster = Raster.createPackedRaster(dataBuffer,
                  width,
                  height,
                  // Scan-line stride. 24 bits per pixel so width is OK
                  width,
                  masks,
                  null); // Don't use a Point.
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}

/**
 * Create the rgb color image. 8 bits for red color, 8 bits for green
 * and 8 bits for the blue and 8 bits for alpha.
 * A int (32 bits) is necessary for another BufferedImage types.
 * This buffer is not duplicated, thus synchronized.
 * @throws RuntimeException if the size is illegal or data is not large enough
 * @param data int[] data&nbsp;array.
 * @param fillWithColor boolean true&nbsp;for filling with white color
 */
public static BufferedImage createARGBInt(int width, int height,
                                           int[] data, boolean fillWithColor)
{
   if (width <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal width "+width+" to create buffered image");
   if (height <= 0)
      throw new RuntimeException("BufferedImageFactory : " +
                  "Illegal height "+height+" to create buffered image");
   int bufferSize = width*height;
   if (bufferSize > data.length)
      throw new RuntimeException("BufferedImageFactory : Requested image " +
      "size "+width+"*"+height+" exceeds buffer size "+data.length);

   // fill with opaque white
   if (fillWithColor)
   {
      for (int i = 0; i < bufferSize; i++)
      {
         // All bits set is opaque white, since alpha is 0xFF in the top byte.
         data[i] = 0xFFFFFFFF; // 8 8 8 8 r g b a
      }
   }

   DataBufferInt dataBuffer = new DataBufferInt(data, bufferSize);

   // 8-bits per component and 4 components per pixel.
   // first 3 byte : red, green, blue
   // last byte is alpha
   int[] masks = {0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000};
   // The default RGB model is 32-bit ARGB, not premultiplied, with alpha in the top byte. The
   // masks list red, green, blue, alpha in that same order so the raster bands match it.
   ColorModel cm = ColorModel.getRGBdefault();
   WritableRaster raster = Raster.createPackedRaster(dataBuffer, width, height,
                  width, masks, null);
   return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
}

/**
 * Creates a buffered image from the whole area of the specified image
 * @param image StandardImage the selected image
 */
public static BufferedImage create(StandardImage image) throws Exception
{
    // Grabs from the origin over the full reported width and height.
    return image.grab(0, 0, image.getWidth(), image.getHeight()).asBufferedImage();
}

/**
 * Creates a buffered image from an image
 */
public static BufferedImage create(Image image)
{
    return ImageUtil.toBufferedImage(image);
}

/** Can not instantiate */
private BufferedImageFactory(){}

}
