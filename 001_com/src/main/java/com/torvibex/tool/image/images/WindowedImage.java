package com.torvibex.tool.image.images;

import com.torvibex.tool.Transforms;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardImageMR;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Hidden image extracted from a given pixel window of a parent image
 */
public final class WindowedImage extends StandardImageMR
{
/** Parent image. */
private StandardImage image;
/** Pixel window in the parent image. */
private Rectangle window;

/** Creates an extracted image.
 * @param image source image to extract.
 * @param window window.
 */
public WindowedImage(StandardImage image,Rectangle window)
{
	this.image = image;
	this.window = window;
}

/** Closes the resources associated with the image (files,...). */
@Override
public final void close(boolean closeImage)
{
	// Only the first call does anything. After close, the accessors that dereference image fail.
	if(image==null) return;
	if(closeImage)
	{
		image.close(closeImage);
	}
	image = null;
}

/** Gets the name of the resource. */
@Override
public final String getResourceName()
{
	if(image instanceof StandardImageMR)
	{
		// If the parent is not a StandardImageMR, the name comes from the superclass.
		return ((StandardImageMR)image).getResourceName();
	}
	return super.getResourceName();
}

/** Gets the specified image property.
 * @param levelIndex zero-based image level index.
 * @param name property name.
 * @return property object or null if not found.
 */
@Override
public final Object getProperty(int levelIndex,String name)
{
	if(image instanceof StandardImageMR)
	{
		Object value;
		value = ((StandardImageMR)image).getProperty(levelIndex,name);
		// A null from the parent falls through to the superclass lookup.
		if(value!=null) return value;
	}
	return super.getProperty(levelIndex,name);
}

/** Gets the number of image levels.
 * @return number of image levels.
 */
@Override
public final int getLevelCount()
{
	// The window is always a single level. Size, sample model, color model and grab ignore
	// levelIndex.
	return 1;
}

/** Gets the geographic offset of this level.
 * @param levelIndex zero-based image level index.
 * @return geographic offset, (0,0) if not applicable.
 */
@Override
public final Point2D.Double getImageOffset(int levelIndex)
{
	if(image instanceof StandardImageMR)
	{
		// Offset, extent and tile size are forwarded with the same level index, as the parent
		// reports them.
		return ((StandardImageMR)image).getImageOffset(levelIndex);
	}
	return super.getImageOffset(levelIndex);
}

/** Gets the size of the image for the given level.
 * @param levelIndex zero-based image level index.
 * @return size of the image according to the level.
 */
@Override
public final Point2D.Double getImageSize(int levelIndex)
{
	return new Point2D.Double(window.width,window.height);
}

/** Gets the ground geographic extent of the image level.
 @param levelIndex zero-based image level index.
 @return geographic extent of the image at this level, null if not known.
 */
@Override
public final Point2D.Double getLevelExtent(int levelIndex)
{
	if(image instanceof StandardImageMR)
	{
		Point2D.Double extent;
		extent = ((StandardImageMR)image).getLevelExtent(levelIndex);
		if(extent==null) return extent;
		Point2D.Double size;
		size = ((StandardImageMR)image).getImageSize(levelIndex);
		return new Point2D.Double(extent.x*window.width/size.x,extent.y*window.height/size.y);
	}
	return super.getLevelExtent(levelIndex);
}

/** Gets the size of tiles for the given level.
 * @param levelIndex zero-based image level index.
 * @return tile size.
 */
@Override
public final Point2D.Double getTileSize(int levelIndex)
{
	if(image instanceof StandardImageMR)
	{
		return ((StandardImageMR)image).getTileSize(levelIndex);
	}
	return super.getTileSize(levelIndex);
}

/** Gets the image geo transform.
 * @return image geo transform.
 */
@Override
public final AffineTransform getGeoTransform()
{
	AffineTransform geoTransform;
	geoTransform = image.getGeoTransform();
	// A parent without a geo transform yields null here too.
	if(geoTransform==null) return geoTransform;
	geoTransform = Transforms.copy(geoTransform);
	// translate applies the window offset before the parent mapping, so window pixel (0,0) maps
	// where parent pixel (window.x,window.y) did. Example: a window at (100,50) makes window pixel
	// (2,3) use parent pixel (102,53).
	geoTransform.translate(window.x,window.y);
	return geoTransform;
}

/** Gets the image sample model.
 * @param levelIndex zero-based image level index.
 * @return image sample model.
 */
@Override
public final ImageSampleModel getLevelSampleModel(int levelIndex)
{
	return image.getSampleModel();
}

/** Gets the image color model.
 * @param levelIndex zero-based image level index.
 * @return image color model.
 */
@Override
public final ImageColorModel getLevelColorModel(int levelIndex)
{
	return image.getColorModel();
}

/** Grabs an image region for the given level.
 *
 * @param levelIndex image level index.
 * @param x region x origin.
 * @param y region y origin.
 * @param width region width.
 * @param height region height.
 * @return image part that is grabbed
 * @throws Exception if the region is invalid or some other error occurs.
 */
@Override
public final ImageSampleRaster grabLevel(int levelIndex,int x,int y,int width,int height) throws Exception
{
	// Coordinates are shifted by the window origin but not clipped to the window. Example: a
	// window at (100,50) reads a grab at (10,5) from parent (110,55).
	return image.grab(window.x+x,window.y+y,width,height);
}
}
