/*
 * Wraps an int array as a pixel grid with one int per pixel, where pixel (x,y) sits at
 * bufferOffset + y*lineStride + x. The public constructors start at offset zero with a stride
 * equal to the width. getSubimage returns a view over the same array with a shifted offset and the
 * parent's stride, so writes through either object change the same pixels. asBufferedImage builds
 * a full-stride image over the whole array and crops it back to this view, and copyTo hands the
 * work to a static copy in ByteBufferImage.
 */
package com.torvibex.tool.image.buffer;

import com.torvibex.tool.image.BufferedImageFactory;

import java.awt.image.BufferedImage;

/**
 * Type of BufferImage used for images with an int per pixel
 */
public final class IntBufferImage implements BufferImage {

    // Types
    public static final int TYPE_RGB            = 201;
    public static final int TYPE_ARGB           = 202;

    private int     type;
    private int[]   buffer;
    private int     bufferOffset;
    private int     lineStride;
    private int     width;
    private int     height;

    /**
     * Create a new image that wraps a given buffer
     * @param type TYPE_RGB or TYPE_ARGB
     * @param buffer Pixel data
     * @param width Image pixel width
     * @param height Image pixel height
     */
    public IntBufferImage(int type, int[] buffer, int width, int height) {
        // The check is a range test, so only the two type constants, 201 and 202, pass.
        if ((type < TYPE_RGB) || (type > TYPE_ARGB)) throw new IllegalArgumentException("IntBufferImage : Invalid type "+type);
        if (width < 0) throw new IllegalArgumentException("IntBufferImage : Invalid width "+width);
        if (height < 0) throw new IllegalArgumentException("IntBufferImage : Invalid height "+height);

        this.type = type;
        this.buffer = buffer;
        bufferOffset = 0;
        lineStride = width;
        this.width = width;
        this.height = height;
        // A 4x3 image needs 12 ints; a longer array is accepted, and the ints past the last row
        // are ignored.
        int needed = this.height * lineStride;
        if (buffer.length < needed)
            throw new IllegalArgumentException("IntBufferImage : Pixel buffer too small "+buffer.length+", needed "+needed);
    }

    /**
     * Create a new image that wraps a given buffered image
     * @param image Image to wrap
     */
    public IntBufferImage(BufferedImage image) {
        // getRGB with scansize equal to the width returns a tightly packed array in the default
        // ARGB model, so the result is always TYPE_ARGB, whatever the source image's type.
        this(
                TYPE_ARGB,
                image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()),
                image.getWidth(),
                image.getHeight());
    }

    /**
     * This constructor does no validation; getSubimage checks the bounds before calling it.
     */
    private IntBufferImage(int type, int[] buffer, int bufferOffset, int lineStride, int width, int height) {
        this.type = type;
        this.buffer = buffer;
        this.bufferOffset = bufferOffset;
        this.lineStride = lineStride;
        this.width = width;
        this.height = height;
    }

    public final int[] getIntBuffer() {
        return buffer;
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final Object getPixelBuffer() {
        return buffer;
    }

    @Override
    public final int getBufferOffset() {
        return bufferOffset;
    }

    @Override
    public final int getPixelStride() {
        // Each int holds a whole pixel, so neighbouring pixels are one element apart.
        return 1;
    }

    @Override
    public final int getLineStride() {
        return lineStride;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final boolean contains(int x, int y) {
        // The test uses this view's size, not the size of the backing array.
        if ((x < 0) || (y < 0) || (x >= width) || (y >= height)) return false;
        return true;
    }

    @Override
    public final int getBufferIndex(int x, int y) {
        // With offset 10 and stride 8, pixel (2,1) maps to 10 + 8 + 2 = 20.
        return
                bufferOffset +
                y * lineStride +
                x;
    }

    /**
     * The index must come from getBufferIndex; only the array's own bounds check applies.
     */
    @Override
    public final int getPixel(int index) {
        return buffer[index];
    }

    @Override
    public final int getPixel(int x, int y) {
        return buffer[bufferOffset + y * lineStride + x];
    }

    @Override
    public final void setPixel(int index, int pixel) {
        buffer[index] = pixel;
    }

    @Override
    public final void setPixel(int x, int y, int pixel) {
        buffer[bufferOffset + y * lineStride + x] = pixel;
    }

    @Override
    public final BufferImage getSubimage(int x, int y, int w, int h) {
        if (w < 0) throw new IllegalArgumentException("IntBufferImage : Invalid width "+w);
        if (h < 0) throw new IllegalArgumentException("IntBufferImage : Invalid height "+h);
        // x may equal width when w is 0, which gives an empty view; the x+w test below then
        // rejects any non-empty overflow.
        if ((x < 0) || (x > width)) throw new IllegalArgumentException("IntBufferImage : Invalid x "+x+" for width "+width);
        if ((y < 0) || (y > height)) throw new IllegalArgumentException("IntBufferImage : Invalid y "+y+" for height "+height);
        if (x+w > width) throw new IllegalArgumentException("IntBufferImage : Invalid x+width "+(x+w)+" for width "+width);
        if (y+h > height) throw new IllegalArgumentException("IntBufferImage : Invalid y+height "+(y+h)+" for height "+height);
        // The child's offset is the parent's index of (x,y), so nested subimages add their offsets
        // together.
        return new IntBufferImage(
                type,
                buffer,
                getBufferIndex(x,y),
                lineStride,
                w, h);
    }

    @Override
    public final BufferedImage asBufferedImage() {
        // This counts the whole rows in the array, which can be more than height: with stride 8
        // and length 100 it gives 12 rows, and the last 4 ints are left out.
        int h = buffer.length / lineStride;

        BufferedImage res;
        if (type == TYPE_RGB) {
            res = BufferedImageFactory.createRGBInt(
                    lineStride, h,
                    buffer,
                    false);
        } else if (type == TYPE_ARGB) {
            res = BufferedImageFactory.createARGBInt(
                    lineStride, h,
                    buffer,
                    false);
        } else {
            throw new RuntimeException("IntBufferImage : Invalid type "+type);
        }

        // Got the full image, do we need only part of it ?
        if ((bufferOffset != 0) || (width != lineStride) || (height != h)) {
            // The offset is split back into a row and a column: offset 20 with stride 8 gives y=2
            // and x=4.
            int y = bufferOffset / lineStride;
            int x = bufferOffset - (y * lineStride);
            // Return the appropriate sub-image
            res = res.getSubimage(x, y, width, height);
        }

        return res;
    }
    
    @Override
    public final void copyTo(BufferImage target, int tx, int ty) {

        // Generic copy method
        ByteBufferImage.copyTo(this, target, tx, ty);
    }

    /**
     * Writes w ints per row and moves down one stride per row; it checks nothing against the
     * view's bounds.
     */
    public final void fill(int x, int y, int w, int h, int value) {
        int startIndex = getBufferIndex(x, y);
        int index = startIndex;
        for (int i = 0; i < h; i++) {
            // Each row restarts from its own row start rather than continuing from where the
            // previous row ended.
            index = startIndex;
            for (int k = 0; k < w; k++) {
                buffer[index++] = value;
            }
            startIndex += getLineStride();
        }
    }
}
