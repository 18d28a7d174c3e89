package com.torvibex.tool.image.images;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImageMR;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/** Hidden image made of tiles. The image data is grabbed in different image levels.
 */
public final class TileMapImage extends StandardImageMR
{
/** Filename of the image. */
private String fileName;
/** Levels of image layers. */
private ArrayList<StandardImageMR> levels;

/** Creates a new image from a given file name and a hierarchy of image
 *  reader depending on level index.
 */
public TileMapImage(String fileName,ArrayList<StandardImageMR> levels)
{
	// Only the file name is checked; levels is stored as given, and every other method reads it,
	// so a null list fails on first use.
	if(fileName==null) throw new RuntimeException("TileMapImage : No filename to open image");

	this.fileName = fileName;
	this.levels = levels;
}

/** Closes the resources associated with the image (files,...).
 * @param closeSource also close the level images ?
 */
@Override
public final void close(boolean closeSource)
{
	if(closeSource)
	{
		// The same flag is forwarded to each level, which may close that level's own sources.
		for(StandardImageMR level : levels) level.close(closeSource);
	}

	// The list is cleared even when closeSource is false. Afterwards getLevelCount returns 0 and
	// every per-level accessor throws IndexOutOfBoundsException.
	levels.clear();
}

/** Gets the name of the resource. */
@Override
public final String getResourceName()
{
	return fileName;
}

/** Gets the specified image property.
 * @param levelIndex zero-based image level index.
 * @param name property name.
 * @return property object or null if not found.
 */
@Override
public final Object getProperty(int levelIndex,String name)
{
	return levels.get(levelIndex).getProperty(0,name);
}

/** Gets the number of image levels.
 * @return number of image levels.
 */
@Override
public final int getLevelCount()
{
	return levels.size();
}

/** Gets the geographic offset of this level.
 * @param levelIndex zero-based image level index.
 * @return geographic offset, (0,0) if not applicable.
 */
@Override
public final Point2D.Double getImageOffset(int levelIndex)
{
	// The list index picks the level. Each entry is then queried at its own level 0, so every
	// entry is treated as a single-level image.
	return levels.get(levelIndex).getImageOffset(0);
}

/** Gets the size of the image for the given level.
 * @param levelIndex zero-based image level index.
 * @return size of the image according to the level.
 */
@Override
public final Point2D.Double getImageSize(int levelIndex)
{
	return levels.get(levelIndex).getImageSize(0);
}

/** Gets the ground geographic extent of the image level.
 @param levelIndex zero-based image level index.
 @return geographic extent of the image at this level, null if not known.
 */
@Override
public final Point2D.Double getLevelExtent(int levelIndex)
{
	return levels.get(levelIndex).getLevelExtent(0);
}

/** Gets a transform to go from the zero-based image level pixels to the geographic coordinates.
 * @return image level geo transform, null if not known.
 */
@Override
public final AffineTransform getGeoTransform()
{
	// Only the first entry supplies the geo transform for the whole image.
	return levels.get(0).getGeoTransform();
}

/** Gets the sample model for the given level.
 * @param levelIndex zero-based image level index.
 * @return sample model.
 */
@Override
public final ImageSampleModel getLevelSampleModel(int levelIndex)
{
	return levels.get(levelIndex).getLevelSampleModel(0);
}

/** Gets the color model for the given level.
 * @param levelIndex zero-based image level index.
 * @return color model.
 */
@Override
public final ImageColorModel getLevelColorModel(int levelIndex)
{
	return levels.get(levelIndex).getLevelColorModel(0);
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
	// Coordinates go unchanged to level 0 of the chosen entry.
	return levels.get(levelIndex).grabLevel(0,x,y,width,height);
}
}
