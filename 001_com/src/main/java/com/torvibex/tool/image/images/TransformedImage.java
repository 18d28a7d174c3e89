package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;
import com.torvibex.tool.message.Message;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/** Image virtually transformed.
 *  <p>The actual transformation is specified by an interface.
 *  For resource efficiency the transform is optimized for a given
 *  pixel resolution.
 *  <p>The performances of the transformed image depend on the performances of
 *  the grab method of the source image.
 *  <p>When the grabbed region is different from a virtual pixel, the nearest
 *  source pixel is returned (i.e. linear interpolation is not used).
 */
public final class TransformedImage implements StandardImage
{
/** Source of the tranformed image. */
private StandardImage source;
/** Transformation of source to target. */
private Transformation transformation;
/** X size of a target pixel. */
private double targetPixelSizeX;
/** Y size of a target pixel. */
private double targetPixelSizeY;
/** Background value. */
private SampleValue[] background;

/** X coordinate of the top-left corner of the target. */
private double targetX;
/** Y coordinate of the top-left corner of the target. */
private double targetY;
/** Width of the resulting image (pixels). */
private int targetPixelWidth;
/** Height of the resulting image (pixels). */
private int targetPixelHeight;

// For single point access
private SampleValue[] pixelSamples;
/**
 * Used only by sampleAt. fillRaster keeps its own SpecialSamples for writing.
 */
private SpecialSamples specialSamples;

/** Transform of coordinates between source and target images.
 * <p>These coordinates are in no particular unit.
 */
public interface Transformation
{
/**	Transforms a source position to a target position.
 * @param sourcePosition source position.
 * @param targetPosition target position result.
 * @throws Exception if a problem occurs.
 */
void sourceToTarget(Point2D.Double sourcePosition,Point2D.Double targetPosition) throws Exception;
/**	Transforms a target position to a source position.
 * @param targetPosition target position.
 * @param sourcePosition source position result.
 * @throws Exception if a problem occurs.
 */
void targetToSource(Point2D.Double targetPosition,Point2D.Double sourcePosition) throws Exception;
/** Returns TRUE if the given target position has a source position.
 * @param targetPosition target position.
 * @return TRUE if a source position can be computed for the given target.
 */
boolean canTransformToSource(Point2D.Double targetPosition) throws Exception;
}

/** Creates a tranformed image from given source and tranform.
 * @param source source image.
 * @param transformation transformation to apply to source.
 * @param targetPixelSizeX X size of a virtual pixels of the target.
 * @param targetPixelSizeY Y size of a virtual pixels of the target.
 * @param background background color.
 * @exception Exception if some error occurs
 */
public TransformedImage(
	StandardImage source,Transformation transformation,
	double targetPixelSizeX, double targetPixelSizeY,
	SampleValue[] background
) throws Exception
{
	this.source = source;
	this.transformation = transformation;
	this.targetPixelSizeX = targetPixelSizeX;
	this.targetPixelSizeY = targetPixelSizeY;
	this.background = background;

	// getSampleModel reads the source, so source must be set before this check. The background
	// needs one value per band, because it is returned in place of a pixel's samples.
	if(this.background.length!=getSampleModel().getSamplesPerPixel())
		throw new RuntimeException(
			"TransformedImage : Background sample count "+this.background.length+
			" does not match sample model "+getSampleModel()
		);

	// This runs last because it reads source, transformation, the pixel sizes and the background
	// length.
	computeBounds();
}

/** Computes the target bounds from the transformation and source bounds. */
private void computeBounds() throws Exception
{
	// Compute bounds of the transformed
	// We use the corners to estimate the bounds of the target ...
	Point2D.Double tlSource,trSource,blSource,brSource;
	Point2D.Double tlTarget,trTarget,blTarget,brTarget;
	Point2D.Double minTarget,maxTarget;

	minTarget = new Point2D.Double();
	maxTarget = new Point2D.Double();

	// Corners
	tlTarget = new Point2D.Double();
	trTarget = new Point2D.Double();
	blTarget = new Point2D.Double();
	brTarget = new Point2D.Double();
	tlSource = new Point2D.Double();
	trSource = new Point2D.Double();
	blSource = new Point2D.Double();
	brSource = new Point2D.Double();

	// top-left
	tlSource.x = 0.0;
	tlSource.y = 0.0;
	transformation.sourceToTarget(tlSource,tlTarget);
	minTarget.x = tlTarget.x;
	maxTarget.x = tlTarget.x;
	minTarget.y = tlTarget.y;
	maxTarget.y = tlTarget.y;

	// top-right
	trSource.x = source.getWidth();
	trSource.y = 0.0;
	transformation.sourceToTarget(trSource,trTarget);
	if(trTarget.x<minTarget.x) minTarget.x = trTarget.x;
	if(trTarget.x>maxTarget.x) maxTarget.x = trTarget.x;
	if(trTarget.y<minTarget.y) minTarget.y = trTarget.y;
	if(trTarget.y>maxTarget.y) maxTarget.y = trTarget.y;

	// bottom-left
	blSource.x = 0.0;
	blSource.y = source.getHeight();
	transformation.sourceToTarget(blSource,blTarget);
	if(blTarget.x<minTarget.x) minTarget.x = blTarget.x;
	if(blTarget.x>maxTarget.x) maxTarget.x = blTarget.x;
	if(blTarget.y<minTarget.y) minTarget.y = blTarget.y;
	if(blTarget.y>maxTarget.y) maxTarget.y = blTarget.y;

	// bottom-right
	brSource.x = source.getWidth();
	brSource.y = source.getHeight();
	transformation.sourceToTarget(brSource,brTarget);
	if(brTarget.x<minTarget.x) minTarget.x = brTarget.x;
	if(brTarget.x>maxTarget.x) maxTarget.x = brTarget.x;
	if(brTarget.y<minTarget.y) minTarget.y = brTarget.y;
	if(brTarget.y>maxTarget.y) maxTarget.y = brTarget.y;

	// Transform information
	targetX = minTarget.x;
	// The top edge is the largest y. Rows advance by subtracting targetPixelSizeY, so target y
	// decreases downward.
	targetY = maxTarget.y;
	// The size is rounded up, so the last column or row may extend past the corner bounds.
	// Example: an x extent of 0..1000 with pixel size 30 gives ceil(33.3) = 34 columns.
	targetPixelWidth = (int)Math.ceil((maxTarget.x-minTarget.x)/targetPixelSizeX);
	targetPixelHeight = (int)Math.ceil((maxTarget.y-minTarget.y)/targetPixelSizeY);

	Message.print("TransformedImage",
		"Transformed image has size ("+targetPixelWidth+","+targetPixelHeight+")");

	// sampleAt reuses this one array for every call, with one value per band. A caller must copy
	// it before the next call.
	pixelSamples = new SampleValue[background.length];
	for(int band=0;band<pixelSamples.length;band++)
	{
		pixelSamples[band] = SampleValue.create(0.0);
	}
	specialSamples = new SpecialSamples();
}

/** Gets the top-left target geographic corner.
 * @return target geographic origin.
 */
public final Point2D.Double getTargetLocation()
{
	return new Point2D.Double(targetX,targetY);
}

/** Gets the target virtual pixel size X.
 * @return target virtual pixel size X.
 */
public final double getTargetPixelSizeX()
{
	return targetPixelSizeX;
}

/** Gets the target virtual pixel size Y.
 * @return target virtual pixel size Y.
 */
public final double getTargetPixelSizeY()
{
	return targetPixelSizeY;
}

/** Gets the geotransform associated with the target.
 * @return target geotransform.
 */
public final AffineTransform getTargetGeoTransform()
{
	// The negative y scale matches the row stepping in fillRaster. Pixel (i,j) maps to (targetX +
	// i*sizeX, targetY - j*sizeY). Example: sizes 10 and pixel (2,3) give (targetX+20,
	// targetY-30).
	return new AffineTransform(
		targetPixelSizeX,0,0,-targetPixelSizeY,
		targetX,targetY);
}

/** Gets the target virtual pixel width.
 * @return target virtual pixel width.
 */
public final int getTargetPixelWidth()
{
	return targetPixelWidth;
}

/** Gets the target virtual pixel height.
 * @return target virtual pixel height.
 */
public final int getTargetPixelHeight()
{
	return targetPixelHeight;
}

////////////////////////////////////
// Internal raster creation methods
////////////////////////////////////

/** Samples the source according a given position.
 *
 * @param sourcePoint source position.
 * @return samples of the nearest source pixel, or the background if outside the source.
 * @exception Exception if an error occurs.
 */
private SampleValue[] sampleAt(Point2D.Double sourcePoint) throws Exception
{
	// Completely inefficient
	int x = (int)sourcePoint.getX();
	// The cast truncates toward zero, so a position between -1 and 0 maps to pixel 0 instead of
	// the background.
	int y = (int)sourcePoint.getY();
	if(x<0 || x>=source.getWidth() ||
		y<0 || y>=source.getHeight())
	{
		// This is the shared background array, not a copy.
		return background;
	}

	// Each target pixel costs one 1x1 grab from the source.
	ImageSampleRaster sourceRaster = source.grab(x,y,1,1);
	RasterCursor sourceCursor = sourceRaster.createCursor();
	sourceCursor.setPosition(0,0);
	for(int sband=0;sband<pixelSamples.length;sband++)
	{
		// The band count comes from the background length, which the constructor matched to the
		// source sample model.
		sourceRaster.getSample(sourceCursor,sband,pixelSamples[sband],specialSamples);
	}
	sourceRaster.close();

	// This array is overwritten by the next call.
	return pixelSamples;
}

/** Fills a raster by grabbing data.
 *
 * @param grabRaster grid to fill.
 * @param start location of the top-left cell of the grid target data.
 * @exception Exception if an error occurs.
 */
private void fillRaster(
	ImageSampleRaster grabRaster,Point2D.Double start) throws Exception
{
	Point2D.Double targetPosition =
		new Point2D.Double(start.getX(),start.getY());
	Point2D.Double sourcePosition = new Point2D.Double();

	// Initialize source sample container
	SpecialSamples sampleSpecial = new SpecialSamples();
	// We are going to fill the raster line by line
	RasterCursor grabCursor = grabRaster.createCursor();

	// Note that width and height may differ from requested
	// because they depend on the actual raster geometry
	// Hence even if the area should be inside the source shape
	// we may get a last row/column outside the shape
	Message.printDebug("TransformedImage","Filling point "+start+" from raster of size "+grabRaster.getWidth()+"x"+grabRaster.getHeight());

	// The loop uses the raster's actual size, which can differ from the requested size. A trailing
	// row or column may therefore fall outside the source and get the background.
	for(int j=0;j<grabRaster.getHeight();j++)
	{
		// We set the near virtual target pixel position
		grabCursor.setPosition(0,j);

		for(int i=0;i<grabRaster.getWidth();i++)
		{
			SampleValue[] sampleValue;

			// Recompute source from current target
			if(transformation.canTransformToSource(targetPosition))
			{
				// sourcePosition is reused for every pixel.
				transformation.targetToSource(targetPosition,sourcePosition);

				// Retrieve sample (inefficient)
				sampleValue = sampleAt(sourcePosition);
			}
			else
			{
				// Background
				sampleValue = background;
			}

			// Set samples
			for(int sband=0;sband<sampleValue.length;sband++)
				grabRaster.setSample(grabCursor,sband,sampleValue[sband],sampleSpecial);

			// Next X position
			targetPosition.x += targetPixelSizeX;
			grabCursor.next();
		}

		// Next scan
		targetPosition.x = start.getX();
		targetPosition.y -= targetPixelSizeY;
	}
}

///////////////////////////////////////////////////////
// Implementation of producer/source image interfaces
///////////////////////////////////////////////////////

/** Gets the width of the transformed image (column count).
 * @return width of the transformed image.
 */
@Override
public final int getWidth()
{
	return targetPixelWidth;
}

/** Gets the height of the transformed image (row count).
 * @return height of the transformed image.
 */
@Override
public final int getHeight()
{
	return targetPixelHeight;
}

/** Gets the sample model of the source image.
 * @return sample model of the source image.
 */
@Override
public final ImageSampleModel getSampleModel()
{
	return source.getSampleModel();
}

/** Gets the color model of the source image.
 * @return color model of the source image.
 */
@Override
public final ImageColorModel getColorModel()
{
	return source.getColorModel();
}

/** Gets a transform to go from image zero-based pixels to ground geographic coordinates.
 * @return image geographic transform, null if unknown
 */
@Override
public final AffineTransform getGeoTransform()
{
	return getTargetGeoTransform();
}


/** Grabs an image area.
 * @param x x coordinate of top-left source pixel.
 * @param y y coordinate of top-left source pixel.
 * @param width area width.
 * @param height area height.
 * @return an image raster containing the source area.
 * @exception Exception if an error occurs.
 */
@Override
public final ImageSampleRaster grab(
		int x, int y, int width, int height
	) throws Exception
{
	ImageSampleRaster grabRaster =
		getSampleModel().createRaster(
			width,height,
			getColorModel()
		);

	try
	{
		Point2D.Double targetPosition;

		targetPosition = new Point2D.Double();
		// Example: targetX=500, targetY=900 and size 10. Pixel (3,2) starts at (530,880).
		targetPosition.x = targetX+(x*targetPixelSizeX);
		targetPosition.y = targetY-(y*targetPixelSizeY);

		fillRaster(grabRaster,targetPosition);
	}
	catch(Exception exception)
	{
		// Errors are logged and thrown. The partially filled raster is released.
		Message.printError("TransformedImage",
			exception,"Error while transforming image");
		grabRaster.close();
		throw exception;
	}

	return grabRaster;
}

/** Returns this image as a BufferedImage.
 * @return buffered image version of this image.
 */
@Override
public final java.awt.image.BufferedImage asBufferedImage() throws Exception
{
	return BufferedImageFactory.create(this);
}

/** Releases the source and the internal data. */
@Override
public final void close(boolean closeSource)
{
	// A second close returns here because source has already been cleared.
	if(source==null) return;

	if(closeSource) source.close(closeSource);
	source = null;
	transformation = null;
	targetPixelSizeX = 0.0;
	targetPixelSizeY = 0.0;
	background = null;
	targetPixelWidth = 0;
	targetPixelHeight = 0;
	pixelSamples = null;
}
}
