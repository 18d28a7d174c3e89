package com.torvibex.tool.image.images;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardImageMR;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

////////////////////////////////////////////////////////////////////////

/**

    An image wrapper based on a {@link StandardImage} object, but providing
    levels of detail (all levels are the same). Some attributes may be provided
    for the multi-resolution configuration.

**/

public final class WrapperImageMR
    extends StandardImageMR
{
    //------------------------------------------------------------

    /**
        The wrapped image (has a single level of detail).
    **/

    private StandardImage image;

    /**
        The image resource name.
    **/

    private String resourceName2;

    /**
        The image offset (the same for all levels).
    **/

    private Point2D.Double imageOffset;

    /**
        The level extent (the same for all levels).
    **/

    private Point2D.Double levelExtent;

    //------------------------------------------------------------

    /**
        Constructor.

        @param image The underlying image.
        @param resourceName2 The image resource name.
    **/

    public WrapperImageMR(StandardImage image, String resourceName2)
    {
        // Every level of detail maps to this one image, so the level arguments below are ignored
        // except when they are passed on to the superclass defaults.
        this.image = image;
        this.resourceName2 = resourceName2;

        // Null means "not configured": the offset and extent getters then fall back to the
        // superclass values for the requested level.
        imageOffset = null;
        levelExtent = null;
    }

    //------------------------------------------------------------

    /**
        Get the underlying image.

        @return The image.
    **/

    public final StandardImage getImage()
    {
        return image;
    }

    /**
        Associate an image offset to the image.

        @param imageOffset The image offset.
        @return This wrapper image.
    **/

    public final WrapperImageMR setImageOffset(Point2D.Double imageOffset)
    {
        // Returns this so the setters can be chained after construction. The point is stored by
        // reference, so later changes the caller makes to it show through getImageOffset. Passing
        // null restores the superclass default.
        this.imageOffset = imageOffset;

        return this;
    }

    /**
        Associate a level extent to the image.

        @param levelExtent The level extent.
        @return This wrapper image.
    **/

    public final WrapperImageMR setLevelExtent(Point2D.Double levelExtent)
    {
        // Same rules as setImageOffset: the point is stored by reference, and null falls back to
        // the superclass value.
        this.levelExtent = levelExtent;

        return this;
    }

    //------------------------------------------------------------

    /**
        Close this image and all related resources.

        @param linked Passed on to the underlying image.
    **/

    public final void close(boolean linked)
    {
        // Closing is delegated entirely; the linked flag is not interpreted here.
        image.close(linked);
    }

    //------------------------------------------------------------

    /**
        Get a resource name associated to the source of this image.

        @return The image resource name.
    **/

    public final String getResourceName()
    {
        return resourceName2;
    }

    //------------------------------------------------------------

    /**
        Get the image offset from the source (in pixels).

        @param level The image level.
        @return The offset.
    **/

    public final Point2D.Double getImageOffset(int level)
    {
        if (imageOffset != null)
        {
            // The same stored instance is returned for every level.
            return imageOffset;
        }
        else
        {
            return super.getImageOffset(level);
        }
    }

    /**
        Get the image size at a level of detail.

        @param level The level.
        @return The size (in pixel).
    **/

    public final Point2D.Double getImageSize(int level)
    {
        // A new point is built on each call from the single image, so every level reports the full
        // image size.
        return new Point2D.Double(image.getWidth(), image.getHeight());
    }

    /**
        Get the level extent.

        @param level The level.
        @return The level extent.
    **/

    public final Point2D.Double getLevelExtent(int level)
    {
        if (levelExtent != null)
        {
            return levelExtent;
        }
        else
        {
            return super.getLevelExtent(level);
        }
    }

    //------------------------------------------------------------

    /**
        Get the affine transformation for converting coordinates
        from "map space" to "image space".

        @return The transformation of the underlying image.
    **/

    public final AffineTransform getGeoTransform()
    {
        return image.getGeoTransform();
    }

    //------------------------------------------------------------

    /**
        Get the image sample model at a level of detail.

        @param level The level.
        @return The sample model.
    **/

    public final ImageSampleModel getLevelSampleModel(int level)
    {
        // The level is ignored; all levels share the sample and color models of the wrapped image.
        return image.getSampleModel();
    }

    /**
        Get the image color model at a level of detail.

        @param level The level.
        @return The color model.
    **/

    public final ImageColorModel getLevelColorModel(int level)
    {
        return image.getColorModel();
    }

    //------------------------------------------------------------

    /**
        Get a portion of the image.

        @param level The level.
        @param x0 The X-position of the portion left corner in the image, in pixel.
        @param y0 The Y-position of the portion left corner in the image, in pixel.
        @param width The portion width, in pixel.
        @param height The portion height, in pixel.
        @return The portion raster.
    **/

    public final ImageSampleRaster grabLevel(int level, int x0, int y0,
        int width, int height) throws Exception
    {
        // The level is ignored and the coordinates are passed unchanged, so they are
        // full-resolution pixel positions at every level.
        return image.grab(x0, y0, width, height);
    }

    //------------------------------------------------------------
}

////////////////////////////////////////////////////////////////////////
