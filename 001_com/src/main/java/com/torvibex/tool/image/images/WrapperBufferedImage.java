package com.torvibex.tool.image.images;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.util.FastPixelGrabber;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/** Wrapper for a buffered image.
 */
public final class WrapperBufferedImage implements RawIntARGBImage
{
/** Original image. */
private BufferedImage image;
/** X origin of the pixel window. */
private int offsetX;
/** Y origin of the pixel window. */
private int offsetY;
/** Width of the pixel window. */
private int width;
/** Height of the pixel window. */
private int height;
/** Geo transform. */
private AffineTransform transform;

private ImageSampleModel sampleModel;
private ImageColorModel colorModel;

/** Creates a wrapper around an existing buffered image.
 * @param image buffered image to wrap.
 */
public WrapperBufferedImage(BufferedImage image)
{
	// The image dimensions are read here, so a null image fails before any bounds check.
	this(image,0,0,image.getWidth(),image.getHeight(),null);
}

/** Creates a wrapper around an existing buffered image.
 * @param image buffered image to wrap.
 * @param x x origin of the pixel window.
 * @param y y origin of the pixel window.
 * @param width width of the pixel window.
 * @param height height of the pixel window.
 */
public WrapperBufferedImage(BufferedImage image,int x,int y,int width,int height)
{
	this(image,x,y,width,height,null);
}

/** Creates a wrapper around an existing buffered image.
 * @param image buffered image to wrap.
 * @param geoTransform geographic coordinate system.
 */
public WrapperBufferedImage(BufferedImage image,AffineTransform geoTransform)
{
	this(image,0,0,image.getWidth(),image.getHeight(),geoTransform);
}

/** Creates a wrapper around an existing buffered image.
 * @param image buffered image to wrap.
 * @param x x origin of the pixel window.
 * @param y y origin of the pixel window.
 * @param width width of the pixel window.
 * @param height height of the pixel window.
 * @param geoTransform geographic coordinate system.
 */
public WrapperBufferedImage(BufferedImage image,
	int x,int y,int width,int height,
	AffineTransform geoTransform)
{
	// The window must lie inside the image: 0 <= x < image width, width >= 1 and x+width <= image
	// width. Example: in a 640-wide image, x=600 allows a width of up to 40.
	if(x<0 ) throw new RuntimeException("WrapperBufferedImage : Illegal x "+x);
	if(x>=image.getWidth()) throw new RuntimeException("WrapperBufferedImage : Illegal x "+x+", max is "+image.getWidth());
	if(y<0 ) throw new RuntimeException("WrapperBufferedImage : Illegal y "+y);
	if(y>=image.getHeight()) throw new RuntimeException("WrapperBufferedImage : Illegal y "+y+", max is "+image.getHeight());

	if(width<=0) throw new RuntimeException("WrapperBufferedImage : Illegal width "+width);
	if(x+width>image.getWidth()) throw new RuntimeException("WrapperBufferedImage : Illegal x+width "+(x+width)+", max is "+image.getWidth());
	if(height<=0) throw new RuntimeException("WrapperBufferedImage : Illegal height "+height);
	if(y+height>image.getHeight()) throw new RuntimeException("WrapperBufferedImage : Illegal y+height "+(y+height)+", max is "+image.getHeight());

	this.image = image;
	this.offsetX = x;
	this.offsetY = y;
	this.width = width;
	this.height = height;

	// May be null. getGeoTransform returns it as given.
	this.transform = geoTransform;

	// ARGB is the default. wrapRGB replaces both models after construction.
	sampleModel = StandardModels.SM_4BAND_8BIT_PACKED;
	colorModel = StandardModels.CM_ARGB;
}

/**
 * Wraps as an ARGB image
 * @param image image to wrap
 * @param geoTransform geographic transform
 * @return the ARGB wrapper
 */
public static WrapperBufferedImage wrapARGB(BufferedImage image,AffineTransform geoTransform)
{
	WrapperBufferedImage wrapper;

	// TODO : check BufferedImage type, especially for RGB / no alpha
	wrapper = new WrapperBufferedImage(image,0,0,image.getWidth(),image.getHeight(),geoTransform);

	wrapper.sampleModel = StandardModels.SM_4BAND_8BIT_PACKED;
	wrapper.colorModel = StandardModels.CM_ARGB;

	return wrapper;
}

/**
 * Wraps as an RGB image
 * @param image image to wrap
 * @param geoTransform geographic transform
 * @return the RGB wrapper
 */
public static WrapperBufferedImage wrapRGB(BufferedImage image,AffineTransform geoTransform)
{
	WrapperBufferedImage wrapper;

	// TODO : check BufferedImage type
	wrapper = new WrapperBufferedImage(image,0,0,image.getWidth(),image.getHeight(),geoTransform);

	// These replace the ARGB defaults the constructor just set.
	wrapper.sampleModel = StandardModels.SM_3BAND_8BIT_PACKED;
	wrapper.colorModel = StandardModels.CM_RGB;

	return wrapper;
}

@Override
public final int getWidth()
{
	return width;
}

@Override
public final int getHeight()
{
	return height;
}

@Override
public final ImageSampleModel getSampleModel()
{
	return sampleModel;
}

@Override
public final ImageColorModel getColorModel()
{
	return colorModel;
}

@Override
public final AffineTransform getGeoTransform()
{
	return transform;
}

@Override
public final ImageSampleRaster grab(
			int x, int y, int width, int height)
	throws Exception
{
	// Bounds are relative to the window, not to the whole image.
	if(x<0 ) throw new RuntimeException("WrapperBufferedImage : Illegal x "+x);
	if(x>=this.width) throw new RuntimeException("WrapperBufferedImage : Illegal x "+x+", max is "+this.width);
	if(y<0 ) throw new RuntimeException("WrapperBufferedImage : Illegal y "+y);
	if(y>=this.height) throw new RuntimeException("WrapperBufferedImage : Illegal y "+y+", max is "+this.height);

	if(width<=0) throw new RuntimeException("WrapperBufferedImage : Illegal width "+width);
	if(x+width>this.width) throw new RuntimeException("WrapperBufferedImage : Illegal x+width "+(x+width)+", max is "+this.width);
	if(height<=0) throw new RuntimeException("WrapperBufferedImage : Illegal height "+height);
	if(y+height>this.height) throw new RuntimeException("WrapperBufferedImage : Illegal y+height "+(y+height)+", max is "+this.height);

	// Optimize without using PixelGrabber (but take care of alpha)
	ImageSampleRaster raster;
	// The cast below requires this sample model's raster buffer to be an int[]. Any other type
	// throws ClassCastException.
	raster = getSampleModel().createRaster(width,height,getColorModel());
	// TODO : check data type according to image type !
	int[] data = (int[])raster.getBuffer();
	// getRGB writes one default-model ARGB int per pixel. With scansize width, row j starts at
	// j*width in the buffer.
	image.getRGB(offsetX+x,offsetY+y,width,height,data,0,width);

	return raster;
}

@Override
public final BufferedImage asBufferedImage() throws Exception
{
	// The full window returns the wrapped image itself. getSubimage shares its data with the
	// wrapped image, so writes through either result reach it.
	if(offsetX==0 && offsetY==0 && width==image.getWidth() && height==image.getHeight())
		return image;
	return image.getSubimage(offsetX,offsetY,width,height);
}

/**
 * The wrapped image is never released here.
 */
@Override
public final void close(boolean closeSource)
{
	// Nothing to do, we just wrap
}

/** Grabs an rectangular area of the image as an array of 32 bit ARGB values.
 *
 * @param grabX left of grabbed area in this image.
 * @param grabY top of grabbed area in this image.
 * @param grabWidth width of the grabbed area in this image.
 * @param grabHeight height of the grabbed area in this image.
 * @param targetARGB the buffer in which to return the pixel values.
 * @exception Exception if some error occurs
 */
@Override
public final void grabIntARGB(
		int grabX, int grabY,
		int grabWidth, int grabHeight,
		int[] targetARGB
	) throws Exception
{
	// Coordinates are window-relative. The window offset is added and rows are packed with a
	// stride of grabWidth.
	FastPixelGrabber.getRGB(image,
		offsetX+grabX,offsetY+grabY,grabWidth,grabHeight,
		targetARGB,0,grabWidth
	);
}
}
