package com.torvibex.tool.image.util;

import com.torvibex.tool.message.Message;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

/**
Provides a fast pixel grabber that reads the pixels of TYPE_3BYTE_BGR
BufferedImages directly from their underlying byte array, and falls back
to BufferedImage.getRGB for other images.

<P>Values obtained from grabbing pixels will be obtained in the ARGB format. 
*/
public final class FastPixelGrabber {

/**
Private constructor.
*/
private FastPixelGrabber() {}

/**
Find the index to a component in a ColorSpace.
*/
private static int findComponentIndex(ColorSpace cs, String compname) {
  int ncomps = cs.getNumComponents();
  for (int i=0; i<ncomps; i++) {
    // The names are compared ignoring case, and the first match wins. -1 makes the direct grab
    // fall back to getRGB.
    if (cs.getName(i).equalsIgnoreCase(compname)) {
		return i;
	}
  }
  return -1;
}

/**
* This method gets RGB ints directly from the buffer of
* a BufferedImage.
* Values are returned in the ARGB format.
* @param image the image to read from.
* @param x, y, w, h, rgbArray, offset, scansize as for getRGB().
* @return true if the grab was done directly.
*/
private static boolean grabPixelsDirect(
	BufferedImage image, int x, int y, int w, int h, 
	int[] rgbArray, int offset, int scansize) {
  // If the image is NOT TYPE_3BYTE_BGR or does not have
  // ComponentSampleModel, then this method cannot be used.
  if (image.getType() != BufferedImage.TYPE_3BYTE_BGR) {
    return false;
  }
  SampleModel sm = image.getSampleModel();
  if (!(sm instanceof ComponentSampleModel)) {
    return false;
  }
  ComponentSampleModel csm = (ComponentSampleModel)sm;
  // The image must only have one tile, so that all data
  // is in the buffer returned by getTile(0,0).
  if (image.getTileWidth() != image.getWidth()) {
    return false;
  }
  if (image.getTileHeight() != image.getHeight()) {
    return false;
  }
  // With one tile covering the whole image, tile (0,0) holds every pixel, so offsets from the
  // sample model index its buffer directly.
  Raster raster = image.getTile(0,0);
  DataBuffer buffer = raster.getDataBuffer();
  if (!(buffer instanceof DataBufferByte)) {
    return false;
  }
  DataBufferByte bb = (DataBufferByte)buffer;
  // A single bank means all components share one array, which the three running positions index.
  if (bb.getNumBanks() != 1) {
    return false;
  }
  byte[] bytes = bb.getData();
  // Now, get the component order from the ColorSpace.
  ColorModel cm = image.getColorModel();
  ColorSpace cs = cm.getColorSpace();
  // Look up each component by name so that any component order works.
  int indexBlue = findComponentIndex(cs,"Blue");
  if (indexBlue < 0) {
    return false;
  }
  int indexGreen = findComponentIndex(cs,"Green");
  if (indexGreen < 0) {
    return false;
  }
  int indexRed = findComponentIndex(cs,"Red");
  if (indexRed < 0) {
    return false;
  }
  // Now pick values from the raster...
  int sx = x - raster.getSampleModelTranslateX();
  int sy = y - raster.getSampleModelTranslateY();
  int pos1 = csm.getOffset(sx,sy,indexBlue) + bb.getOffset();
  int pos2 = csm.getOffset(sx,sy,indexGreen) + bb.getOffset();
  int pos3 = csm.getOffset(sx,sy,indexRed) + bb.getOffset();
  int pixelStride = csm.getPixelStride();
  int scanlineStride = csm.getScanlineStride();
  // The bytes to skip from the end of one grabbed row to the same column of the next row. With
  // pixelStride 3, scanlineStride 300 and w 50, modulo is 150.
  int modulo = scanlineStride - (w * pixelStride);
  // With scansize 100 and w 60, 40 destination entries are skipped after each row.
  int writeModulo = scansize - w;
  for (int yc=0; yc<h; yc++) {
    for (int xc=0; xc<w; xc++) {
      // Note, in the code below, need to mask with 0xff
      // (or use a byte to unsigned byte utility method)
      // because bytes will generally be negative
      int b1 = (int)bytes[pos1] & 0xff;
      pos1 += pixelStride;
      int b2 = (int)bytes[pos2] & 0xff;
      pos2 += pixelStride;
      int b3 = (int)bytes[pos3] & 0xff;
      pos3 += pixelStride;
      // Alpha is set opaque because the source has no alpha; red comes from b3, green from b2 and
      // blue from b1.
      rgbArray[offset++] = (0xff000000 | b3<<16 | b2<<8 | b1);
    }
    pos1 += modulo;
    pos2 += modulo;
    pos3 += modulo;
    offset += writeModulo;
  }
  return true;
}

/**
* Grabs pixels using a fast method possible
* only for certain kinds of BufferedImages.
* If the fast method is impossible,
* then BufferedImage.getRGB is used.
* All of the parameters of this method have the same
* meaning as for BufferedImage.getRGB.
* @param image the BufferedImage containing the pixels.
* @param x the left edge of the pixel rectangle to be fetched.
* @param y the top edge of the pixel rectangle to be fetched.
* @param w the width of the pixel rectangle to be fetched.
* @param h the height of the pixel rectangle to be fetched.
* @param rgbArray an array of integers in the default RGB ColorModel
* (ColorModel.getRGBDefault) where the fetched pixels will be stored.
* @param offset the array offset pointing to the element of the
* destination array where the first element of the fetched pixel
* should be stored.
* @param scansize the distance between the start of one row and the
* start of the next row in the destination pixel array.
*/
public static void getRGB(
	BufferedImage image, int x, int y, int w, int h, 
	int[] rgbArray, int offset, int scansize) {
  if (x<0) {
    throw new IllegalArgumentException(
      "FastPixelGrabber : Invalid grab x: "+x);
  }
  if (y<0) {
    throw new IllegalArgumentException(
      "FastPixelGrabber : Invalid grab y: "+y);
  }
  if (w<0) {
    throw new IllegalArgumentException(
      "FastPixelGrabber : Invalid grab width: "+w);
  }
  if (h<0) {
    throw new IllegalArgumentException(
      "FastPixelGrabber : Invalid grab height: "+h);
  }
  if ((x+w) > image.getWidth()) {
    throw new IllegalArgumentException(
		"FastPixelGrabber : Invalid grab x+width: " +
	  x + "+" + w + " for " + image.getWidth());
  }
  if ((y+h) > image.getHeight()) {
    throw new IllegalArgumentException(
		"FastPixelGrabber : Invalid grab y+height: " +
	  y + "+" + h + " for " + image.getHeight());
  }
  if (offset < 0) {
    throw new IllegalArgumentException(
      "FastPixelGrabber : Invalid grab buffer offset: "+offset);
  }
  // Check that the last pixel written fits in the destination array.
  int maxOffset = offset+((h-1) * scansize)+(w-1);
  if (maxOffset >= rgbArray.length) {
    throw new IllegalArgumentException(
	    "FastPixelGrabber : Invalid grab buffer max offset: " + maxOffset +
		" for " + rgbArray.length + "," + offset+","+scansize+","+w+","+h);
  }
  // Nothing to copy, so neither the direct nor the fallback path runs.
  if (w == 0) {
    return;
  }
  if (h == 0) {
    return;
  }
  if (grabPixelsDirect(image,x,y,w,h,rgbArray,offset,scansize)) {
    return;
  }
	// This message is printed on every call for an image that cannot take the direct path.
	Message.print("FastPixelGrabber", 
		"Slow pixel grab for buffered image type " + image.getType());
  image.getRGB(x,y,w,h,rgbArray,offset,scansize);
}

}
