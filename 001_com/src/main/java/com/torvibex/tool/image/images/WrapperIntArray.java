package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardModels;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

////////////////////////////////////////////////////////////////////////

/**

    An image wrapper based on an "int" array.

    Each "int" pixel value is a packed ARGB pixel. The array is a row major
    representation, so that the pixel at (x, y) is "pixels[y * width + x]".

**/

public final class WrapperIntArray
    implements RawIntARGBImage
{
    //------------------------------------------------------------

    /**
        The pixel values.
    **/

    private int pixels [];

    /**
        The image width, in pixels.
    **/

    private int width;

    /**
        The image height, in pixels.
    **/

    private int height;

    /**
        The geotransform.
    **/

    private AffineTransform geoTransform;

    //------------------------------------------------------------

    /**
        Constructor.

        @param pixels The pixel values.
        @param width The image width, in pixels.
        @param height The image height, in pixels.
    **/

    public WrapperIntArray(int pixels [], int width, int height)
    {
        this(pixels, width, height, null);
    }

    /**
        Constructor with a geotransform specification.

        @param pixels The pixel values.
        @param width The image width, in pixels.
        @param height The image height, in pixels.
        @param geoTransform The geotransform, may be null.
    **/

    public WrapperIntArray(int pixels [], int width, int height,
        AffineTransform geoTransform)
    {
        // Only the dimensions are checked. The array is stored by reference, not copied, and its
        // length is not compared with width * height, so it must hold at least that many values.
        if (width <= 0)
        {
            throw new RuntimeException
                ("WrapperIntArray : Illegal image width " + width);
        }

        if (height <= 0)
        {
            throw new RuntimeException
                ("WrapperIntArray : Illegal image height " + height);
        }

        this.pixels = pixels;
        this.width = width;
        this.height = height;

        // Null is allowed and is returned as is by getGeoTransform.
        this.geoTransform = geoTransform;
    }

    //------------------------------------------------------------

    /**
        Get the image width.

        @return The width, in pixel.
    **/

    public final int getWidth()
    {
        return width;
    }

    //------------------------------------------------------------

    /**
        Get the image height.

        @return The height, in pixel.
    **/

    public final int getHeight()
    {
        return height;
    }

    //------------------------------------------------------------

    /**
        Get the image sample model.

        @return The sample model.
    **/

    public final ImageSampleModel getSampleModel()
    {
        // Fixed models: every int is read as one packed ARGB pixel, matching the row-major layout
        // described on the class.
        return StandardModels.SM_4BAND_8BIT_PACKED;
    }

    //------------------------------------------------------------

    /**
        Get the image color model.

        @return The color model.
    **/

     public final ImageColorModel getColorModel()
    {
        return StandardModels.CM_ARGB;
    }

    //------------------------------------------------------------

    /**
        Get the affine transformation for converting coordinates
        from "map space" to "image space".

        @return The transformation, may be null.
    **/

    public final AffineTransform getGeoTransform()
    {
        return geoTransform;
    }

    //------------------------------------------------------------

    /**
        Copies pixel data to an array.

        @param x0 The left position of the images rectangular area.
        @param y0 The top position of the images rectangular area.
        @param width The width of the images rectangular area.
        @param height The height of the images rectangular area.
        @param dest The destination array.
    **/

    private void copyPixels(int x0, int y0, int width, int height,
        int dest [])
    {
        // The width parameter shadows the field: this.width is the image row stride, while width
        // is the portion row stride. Example: an image width of 100 with x0 = 5 and y0 = 2 gives a
        // start index of 205. Each row then advances 100 in the source and, for a 10-pixel-wide
        // portion, 10 in the destination.
        int imageOffset = this.width * y0 + x0;
        int bufferOffset = 0;

        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // No bounds are checked here, so the rectangle must lie inside the image and dest
                // must hold at least width * height values.
                dest[bufferOffset + x] = pixels[imageOffset + x];
            }

            imageOffset += this.width;
            bufferOffset += width;
        }
    }

    //------------------------------------------------------------

    /**
        Get a portion of the image.

        @param x0 The X-position of the portion left corner in the image, in pixel.
        @param y0 The Y-position of the portion left corner in the image, in pixel.
        @param width The portion width, in pixel.
        @param height The portion height, in pixel.
        @return The portion raster.
    **/

    public final ImageSampleRaster grab(int x0, int y0,
        int width, int height) throws Exception
    {
        ImageSampleRaster raster =
            getSampleModel().createRaster(width, height, getColorModel());

        // The cast relies on the raster from the packed sample model being backed by an int array.
        // The portion is written densely, row after row.
        copyPixels(x0, y0, width, height, (int []) raster.getBuffer());

        return raster;
    }

    /**
        Get this image as a Java buffered image.

        @return A BufferedImage object.
    **/

    public final BufferedImage asBufferedImage() throws Exception
    {
        return BufferedImageFactory.create(this);
    }

    //------------------------------------------------------------

    /**
        Close this image and release the pixel values.

        @param linked Not used.
    **/

    public final void close(boolean linked)
    {
        // After this call, grab and grabIntARGB must not be used, since they read the pixel array.
        pixels = null;
    }

    //------------------------------------------------------------

    /**
        Gets image pixel values.

        @param x0 The X-position of the portion left corner in the image, in pixel.
        @param y0 The Y-position of the portion left corner in the image, in pixel.
        @param width The portion width, in pixel.
        @param height The portion height, in pixel.
        @param dest The destination array.
    **/

    public final void grabIntARGB(int x0, int y0, int width, int height,
        int dest []) throws Exception
    {
        // dest is filled densely, with the portion width as its row stride, not the image width.
        copyPixels(x0, y0, width, height, dest);
    }

    //------------------------------------------------------------
}

////////////////////////////////////////////////////////////////////////
