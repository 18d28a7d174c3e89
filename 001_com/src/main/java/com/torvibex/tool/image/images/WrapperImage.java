package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;

/** Image wrapper.
 *
 * Pixels are grabbed from the wrapped AWT image through a PixelGrabber.
 *
 */
public class WrapperImage implements StandardImage
{
private Image image;

private int imageWidth;
private int imageHeight;

private int x;
private int y;
private int width;
private int height;

private AffineTransform transform;

public WrapperImage(Image image,int x,int y,int width,int height)
{
	this(image,x,y,width,height,null);
}

/** Creates an image wrapping a pixel window of a given AWT image.
 */
public WrapperImage(Image image,
	int x,int y,int width,int height,AffineTransform geoTransform)
{
	// With a null observer, AWT returns -1 until the size is known. The image must already be
	// loaded, or this throws.
	imageWidth = image.getWidth(null);
	if(imageWidth<=0)
		throw new RuntimeException(
			"WrapperImage : Illegal image width "+imageWidth);

	imageHeight = image.getHeight(null);
	if(imageHeight<=0)
		throw new RuntimeException(
			"WrapperImage : Illegal image height "+imageHeight);

	// The window must fit in the image: 0 <= x < imageWidth and 0 < width <= imageWidth - x, and
	// the same for y.
	if(x<0 ) throw new RuntimeException("WrapperImage : Illegal x "+x);
	if(x>=imageWidth) throw new RuntimeException("WrapperImage : Illegal x "+x+", max is "+imageWidth);
	if(y<0 ) throw new RuntimeException("WrapperImage : Illegal y "+y);
	if(y>=imageHeight) throw new RuntimeException("WrapperImage : Illegal y "+y+", max is "+imageHeight);

	if(width<=0) throw new RuntimeException("WrapperImage : Illegal width "+width);
	if(x+width>imageWidth) throw new RuntimeException("WrapperImage : Illegal x+width "+(x+width)+", max is "+imageWidth);
	if(height<=0) throw new RuntimeException("WrapperImage : Illegal height "+height);
	if(y+height>imageHeight) throw new RuntimeException("WrapperImage : Illegal y+height "+(y+height)+", max is "+imageHeight);

	this.image = image;

	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;

	this.transform = geoTransform;
}

@Override
public int getWidth()
{
	return width;
}

@Override
public int getHeight()
{
	return height;
}

@Override
public ImageSampleModel getSampleModel()
{
	// RGBA
	return StandardModels.SM_4BAND_8BIT_PACKED;
}

@Override
public ImageColorModel getColorModel()
{
	return StandardModels.CM_ARGB;
}

@Override
public AffineTransform getGeoTransform()
{
	return transform;
}

/** Grabs an rectangular area of the image into an array.
 *
 * @param grabX left of grabbed area in this image.
 * @param grabY top of grabbed area in this image.
 * @param grabWidth width of the grabbed area in this image.
 * @param grabHeight height of the grabbed area in this image.
 * @param grabData already created array to fill
 * @exception Exception if some error occurs
 */
public void grabARGB(
	int grabX,int grabY,
	int grabWidth,int grabHeight,
	int[] grabData) throws Exception
{
	if(grabX<0 ) throw new RuntimeException("WrapperImage : Illegal x "+grabX);
	if(grabX>=this.width) throw new RuntimeException("WrapperImage : Illegal x "+grabX+", max is "+this.width);
	if(grabY<0 ) throw new RuntimeException("WrapperImage : Illegal y "+grabY);
	if(grabY>=this.height) throw new RuntimeException("WrapperImage : Illegal y "+grabY+", max is "+this.height);

	if(grabWidth<=0) throw new RuntimeException("WrapperImage : Illegal width "+grabWidth);
	if(grabX+grabWidth>this.width) throw new RuntimeException("WrapperImage : Illegal x+width "+(grabX+grabWidth)+", max is "+this.width);
	if(grabHeight<=0) throw new RuntimeException("WrapperImage : Illegal height "+grabHeight);
	if(grabY+grabHeight>this.height) throw new RuntimeException("WrapperImage : Illegal y+height "+(grabY+grabHeight)+", max is "+this.height);

	// Rows are packed with stride grabWidth, so the buffer needs at least grabWidth*grabHeight
	// ints. Example: 100x50 needs 5000.
	if(grabData.length<grabWidth*grabHeight)
		throw new RuntimeException(
				"WrapperImage : Insufficient buffer size "+grabData.length+
				" to grab area of size ("+grabWidth+","+grabHeight+")"
			);

    // The window offset converts window coordinates into image coordinates.
    PixelGrabber grabber = new PixelGrabber(image,this.x+grabX,this.y+grabY,grabWidth,grabHeight,grabData,0,grabWidth);

    // grabPixels blocks until the pixels arrive. It returns false if grabbing was aborted or
    // failed.
    boolean grabOk = grabber.grabPixels();
    if(!grabOk)
    {
		throw new RuntimeException("WrapperImage : Unable to grab all pixels");
	}
}

@Override
public ImageSampleRaster grab(int x, int y, int w, int h)
	throws Exception
{
	ImageSampleRaster raster;
	int[] buffer;

	raster = getSampleModel().createRaster(w,h,getColorModel());
	// This requires the packed sample model's buffer to be an int[]. Arguments are validated only
	// later, in grabARGB.
	buffer = (int[])raster.getBuffer();

	grabARGB(x,y,w,h,buffer);

	return raster;
}

@Override
public BufferedImage asBufferedImage() throws Exception
{
	// TODO : abstraction of image type

	// Get the exact data as requested
	int[] data = new int[width*height];

	grabARGB(0,0,width,height,data);

	// Check the alpha level
	boolean alpha = false;
	for(int i=0;i<data.length;i++)
	{
		// Any pixel whose alpha byte is not 0xff selects ARGB. Example: 0x80FF0000 has alpha 0x80.
		if((data[i]&0xff000000) != 0xff000000)
		{
			alpha = true;
			break;
		}
	}

	if(alpha)
	{
		return BufferedImageFactory.createARGBInt(width,height,data,false);
	}
	else
	{
		// Every pixel is fully opaque, so the RGB form loses nothing.
		return BufferedImageFactory.createRGBInt(width,height,data,false);
	}
}

/**
 * The wrapped image is never released here.
 */
@Override
public void close(boolean closeSource)
{
}
}
