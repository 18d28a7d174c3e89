package com.torvibex.tool.image.images.util;

import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.Rectangle;

////////////////////////////////////////////////////////////////////////

/**

    Represents an image tile (part of a tiled image).

**/

public final class ImageTile
{
    //------------------------------------------------------------

    /**
        The internal x-index.
    **/

    private int indexX;

    /**
        The internal y-index.
    **/

    private int indexY;

    /**
        The x-origin (tile left corner position).
    **/

    private int positionX;

    /**
        The y-origin (tile top corner position).
    **/

    private int positionY;

    /**
        The image data (one sample raster).
    **/

    private ImageSampleRaster imageData;

    //------------------------------------------------------------

    /**
        Constructor.

        @param indexX The x-index.
        @param indexY The y-index.
        @param positionX The tile x-position.
        @param positionY The tile y-position.
        @param imageData The image data (one sample raster).
    **/

    public ImageTile(int indexX, int indexY,
        int positionX, int positionY, ImageSampleRaster imageData)
    {
        // Index and position are independent: hasIndex matches the generating index, while fill
        // and getPixel use the pixel position.
        this.indexX = indexX;
        this.indexY = indexY;

        this.positionX = positionX;
        this.positionY = positionY;

        this.imageData = imageData;
    }

    //------------------------------------------------------------

    /**
        Get the internal x-index.

        @return The x-index.
    **/

    public final int getIndexX()
    {
        return indexX;
    }

    //------------------------------------------------------------

    /**
        Get the internal y-index.

        @return The y-index.
    **/

    public final int getIndexY()
    {
        return indexY;
    }

    //------------------------------------------------------------

    /**
        Check the internal index.

        @param indexX The x-index.
        @param indexY The y-index.
        @return True if this tile has the (indexX, indexY) generating position.
    **/

    public final boolean hasIndex(int indexX, int indexY)
    {
        return ((indexX == this.indexX) &&
            (indexY == this.indexY));
    }

    //------------------------------------------------------------

    /**
        Get the x-origin.

        @return The x-position.
    **/

    public final int getPositionX()
    {
        return positionX;
    }

    //------------------------------------------------------------

    /**
        Get the y-origin.

        @return The y-position.
    **/

    public final int getPositionY()
    {
        return positionY;
    }

    //------------------------------------------------------------

    /**
        Get the image data (one sample raster).

        @return The image data.
    **/

    public final ImageSampleRaster getImageData()
    {
        return imageData;
    }

    //------------------------------------------------------------

    /**
        Apply this tile to an image raster, by superposing the intersection between
        the tile bounding box and the destination raster bounding box.

        @param topX The image raster x-position (same as the tiled image).
        @param topY The image raster y-position (same as the tiled image).
        @param destination The image raster to fill. Must have the same bands as
        the tiled image.
    **/

     public final void fill(int topX, int topY, ImageSampleRaster destination)
    {
        // Compute the intersection rectangle

        Rectangle destinationRect = new Rectangle
            (topX, topY, destination.getWidth(), destination.getHeight());

        // Both rectangles are in tiled-image coordinates. Example: a 64x64 destination at (100,
        // 50) and a 256x256 tile at (128, 0) intersect in the rectangle (128, 50, 36, 64).
        Rectangle sourceRect = new Rectangle
            (positionX, positionY, imageData.getWidth(), imageData.getHeight());

        Rectangle intersection = destinationRect.intersection(sourceRect);

        // With no overlap there is nothing to copy, and the destination is left untouched.
        if (intersection.isEmpty())
        {
            return;
        }

        // Intersection origin relative to the destination; for the example above, (28, 0).
        int targetXPos = intersection.x - topX;
        int targetYPos = intersection.y - topY;

        // Intersection origin relative to the tile; for the example above, (0, 50).
        int sourceXPos = intersection.x - positionX;
        int sourceYPos = intersection.y - positionY;

        // Loop through each pixel and copy the source samples to the target

        int sampleWidth = intersection.width;
        int sampleHeight = intersection.height;

        ImageSampleRaster source = imageData;
        ImageSampleRaster target = destination;

        // The special samples

        SpecialSamples specials = new SpecialSamples();

        // Variables declaration

        int bandCount = target.getSampleModel().getSamplesPerPixel();
        // The band count comes from the destination, so the tile raster must have at least as many
        // bands. A fresh special samples table serves both the read and the write.
        SampleValue sample = SampleValue.create(0.0);
        RasterCursor targetCursor = target.createCursor();
        RasterCursor sourceCursor = source.createCursor();

        for (int y = 0; y < sampleHeight; y++)
        {
            // Both cursors are repositioned at the start of each row, since each row walks only
            // the intersection width.
            targetCursor.setPosition(targetXPos, targetYPos);
            sourceCursor.setPosition(sourceXPos, sourceYPos);

            for (int x = 0; x < sampleWidth; x++)
            {
                for (int p = 0; p < bandCount; p++)
                {
                    // One SampleValue is reused for every band and pixel; it is copied across
                    // before the next read.
                    source.getSample(sourceCursor, p, sample, specials);
                    target.setSample(targetCursor, p, sample, specials);
                }

                targetCursor.next();
                sourceCursor.next();
            }

            targetYPos++;
            sourceYPos++;
        }
    }

    //------------------------------------------------------------

    /**
        Get a raw pixel value from the tile image data.

        @param x The x-position of the pixel.
        @param y The y-position of the pixel.
        @param destination Receives the pixel values.
        @param specials The special samples table configuration.
    **/

    public final void getPixel(int x, int y,
        SampleValue [] destination, SpecialSamples specials)
    {
        // A new cursor is created on each call.
        RasterCursor cursor = imageData.createCursor();

        // x and y are tiled-image coordinates, turned into tile-local ones here. No bounds check
        // is made, so the point must lie inside this tile, and destination needs one preallocated
        // entry per band read.
        cursor.setPosition(x - positionX, y - positionY);

        for (int p = 0; p < destination.length; p++)
        {
            imageData.getSample(cursor, p, destination[p], specials);
        }
    }

    //------------------------------------------------------------
}

////////////////////////////////////////////////////////////////////////
