package com.torvibex.tool.image;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * This interface describes all the functions implemented in a rasterized image.
 */
public interface StandardImage
{
    /**
     * (<I>Required</I>) Return the image width.
     * @return Image width.
     */
    int getWidth();

    /**
     * (<I>Required</I>) Return the image height.
     * @return Image height.
     */
    int getHeight();

    /**
     * (<I>Required</I>) Return the image sample model.
     */
    ImageSampleModel getSampleModel();

    /**
     * (<I>Required</I>) Return the image color model.
     */
    ImageColorModel getColorModel();

    /**
     * (<I>Required</I>) Return the raw image geo transform.
     * @return Transform from pixel to user coordinates.
     */
    AffineTransform getGeoTransform();

    /**
     * (<I>Required</I>) Grab the specified clip in the rastered image.
     * @param srcClipX X position of the clip to be extracted.
     * @param srcClipY Y position of the clip to be extracted.
     * @param srcClipWidth Width of the clip to be extracted.
     * @param srcClipHeight Height of the clip to be extracted.
     * @return Image raster.
     */
    ImageSampleRaster grab(int srcClipX,int srcClipY,int srcClipWidth,int srcClipHeight) throws Exception;

    /**
     * (<I>Required</I>) Return a BufferedImage representation of this StandardImage instance.
     * @return Image buffer.
     */
    BufferedImage asBufferedImage() throws Exception;

    /**
     * (<I>Required</I>) Close the resources associated to this image.
     * @param force TRUE to force the close.
     */
    void close(boolean force);
}
