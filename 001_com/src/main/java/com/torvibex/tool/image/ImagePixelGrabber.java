/*
 * Static helpers that copy a rectangle of pixels from a StandardImage into an array the caller
 * supplies, in one of several packed layouts. Each method wraps the image in an ARGB32, 8-bit
 * grayscale or bilevel view, grabs the region, writes it row-major into the array, then closes the
 * view with close(false). The byte variants grab one row at a time into a w-int buffer and split
 * each int into channel bytes. The caller must size the array for w*h pixels in the chosen layout.
 */
package com.torvibex.tool.image;

import com.torvibex.tool.image.images.ImageARGB32;
import com.torvibex.tool.image.images.ImageBilevel;
import com.torvibex.tool.image.images.ImageGrayscale8;
import com.torvibex.tool.image.images.RawIntARGBImage;

public final class ImagePixelGrabber
{
    private ImagePixelGrabber()
    {

    }
    /**
     * Fills argb with w*h packed ints in a single grab, with no per-row buffer.
     */
    public static void grabIntARGB(final StandardImage image, final int x, final int y, final int w, final int h,
        final int[] argb) throws Exception
    {
        final RawIntARGBImage img = ImageARGB32.create(image);
        img.grabIntARGB(x, y, w, h, argb);
        img.close(false);
    }
    public static void grabByteRGB(final StandardImage image, final int x, final int y, final int w, final int h,
        final byte[] rgb) throws Exception
    {
        final RawIntARGBImage img = ImageARGB32.create(image);
        // One row of packed ints, reused for every row; rgb must hold w*h*3 bytes.
        final int[] data = new int[w];
        int argb, i, j, idx;
        idx = 0;
        for (j = 0; j < h; j++)
        {
            img.grabIntARGB(x, y + j, w, 1, data);
            for (i = 0; i < w; i++)
            {
                argb = data[i];
                // The (byte) cast keeps the low 8 bits, so the sign-extending shift has no effect.
                // For 0x80112233 this writes 0x11, 0x22, 0x33.
                rgb[idx++] = (byte) (argb >> 16);
                rgb[idx++] = (byte) (argb >> 8);
                rgb[idx++] = (byte) argb;
            }
        }
        img.close(false);
    }
    public static void grabByteARGB(final StandardImage image, final int x, final int y, final int w, final int h,
        final byte[] argb) throws Exception
    {
        final RawIntARGBImage img = ImageARGB32.create(image);
        // argb must hold w*h*4 bytes, written in the same order as the packed int: alpha, red,
        // green, blue.
        final int[] data = new int[w];
        int argbi, i, j, idx;
        idx = 0;
        for (j = 0; j < h; j++)
        {
            img.grabIntARGB(x, y + j, w, 1, data);
            for (i = 0; i < w; i++)
            {
                argbi = data[i];
                argb[idx++] = (byte) (argbi >> 24);
                argb[idx++] = (byte) (argbi >> 16);
                argb[idx++] = (byte) (argbi >> 8);
                argb[idx++] = (byte) argbi;
            }
        }
        img.close(false);
    }
    public static void grabByteBGR(final StandardImage image, final int x, final int y, final int w, final int h,
        final byte[] bgr) throws Exception
    {
        final RawIntARGBImage img = ImageARGB32.create(image);
        final int[] data = new int[w];
        int argbi, i, j, idx;
        idx = 0;
        for (j = 0; j < h; j++)
        {
            img.grabIntARGB(x, y + j, w, 1, data);
            for (i = 0; i < w; i++)
            {
                argbi = data[i];
                // Channels are written in reverse: 0x80112233 gives 0x33, 0x22, 0x11.
                bgr[idx++] = (byte) argbi;
                bgr[idx++] = (byte) (argbi >> 8);
                bgr[idx++] = (byte) (argbi >> 16);
            }
        }
        img.close(false);
    }
    public static void grabByteABGR(final StandardImage image, final int x, final int y, final int w, final int h,
        final byte[] abgr) throws Exception
    {
        final RawIntARGBImage img = ImageARGB32.create(image);
        final int[] data = new int[w];
        int argbi, i, j, idx;
        idx = 0;
        for (j = 0; j < h; j++)
        {
            img.grabIntARGB(x, y + j, w, 1, data);
            for (i = 0; i < w; i++)
            {
                argbi = data[i];
                abgr[idx++] = (byte) (argbi >> 24);
                // Alpha stays first and the colour bytes are reversed: 0x80112233 gives 0x80,
                // 0x33, 0x22, 0x11.
                abgr[idx++] = (byte) argbi;
                abgr[idx++] = (byte) (argbi >> 8);
                abgr[idx++] = (byte) (argbi >> 16);
            }
        }
        img.close(false);
    }
    public static void grabByteGray(final StandardImage image, final int x, final int y, final int w, final int h,
        final byte[] gray) throws Exception
    {
        final ImageGrayscale8 img = ImageGrayscale8.create(image);
        img.grabByteGray(x, y, w, h, gray);
        img.close(false);
    }
    public static void grabBit(final StandardImage image, final int x, final int y, final int w, final int h,
        final byte[] data) throws Exception
    {
        final ImageBilevel img = ImageBilevel.create(image);
        final ImageSampleRaster raster = img.grab(x, y, w, h);
        // Each row takes ceil(w/8) bytes, computed as ((w-1)/8)+1; for w=10, h=3 that is 2*3=6
        // bytes. The raster buffer is assumed to hold at least that many bytes as a byte[].
        System.arraycopy((byte[]) raster.getBuffer(), 0, data, 0, (((w - 1) / 8) + 1) * h);
        raster.close();
        img.close(false);
    }
}
