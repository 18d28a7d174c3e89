/*
 * Holds a one-bit-per-pixel image in a byte array, with each row padded to a whole number of bytes
 * and the leftmost pixel in the most significant bit. Cursors from createCursor carry a byte
 * offset and a bit index into that array, and getBit and setBit read and write through them using
 * shift and mask tables indexed by the bit index; every multi-bit typed accessor throws. Sample
 * and pixel access is delegated to ImageColorModel with this raster, and copyPixel moves bits to
 * another raster through setBit. bitToARGB expands the bits into a new packed ARGB raster, one int
 * per pixel, using two colors.
 */
package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.image.BufferedImage;

/**
 * A raster that stores one bit per band
 */
public final class BitRaster implements ImageSampleRaster {

    private ImageSampleModel sampleModel;
    private ImageColorModel colorModel;

    private int width;
    private int height;

    private byte[] buffer;
    /**
     * Rounds width up to whole bytes: width 10 gives 9/8+1 = 2, leaving 6 unused bits at the end
     * of each row; width 0 also gives 1 because integer division truncates toward zero.
     */
    private int bytesPerLine;

    /**
     * All three tables are indexed by a cursor's bitOffset 0..7, where offset 0 is the 0x80 bit;
     * each clear mask is the one-byte complement of the set mask at the same index.
     */
    private int[] clearMasks;
    private int[] setMasks;
    private int[] bitShifts;


    public BitRaster(ImageSampleModel sampleModel,
                     ImageColorModel colorModel,
                     int width,
                     int height,
                     byte[] buffer) {
        // The sample type is checked before any field is set, so a non-BIT model fails before any
        // buffer is allocated.
        if (sampleModel.getSampleDataType() != ImageSampleModel.SAMPLE_BIT) {
            throw new RuntimeException("BitRaster : This raster needs BIT samples, not " + sampleModel);
        }
        this.sampleModel = sampleModel;
        this.colorModel = colorModel;
        this.width = width;
        this.height = height;
        this.buffer = buffer;
        this.bytesPerLine = (width - 1) / 8 + 1;
        this.clearMasks = new int[]{0x7F, 0xBF, 0xDF, 0xEF, 0xF7, 0xFB, 0xFD, 0xFE};
        this.setMasks = new int[]{0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
        this.bitShifts = new int[]{7, 6, 5, 4, 3, 2, 1, 0};

        // The product is formed in long so a size beyond the int range is caught here; after this
        // check the int products below cannot overflow.
        long tempSize = (long) this.bytesPerLine * height;
        if (tempSize > 0x7FFFFFFF) {
            throw new RuntimeException("BitRaster : Array size " + tempSize + " exceeds 32-bit array-index size");
        }
        // A caller-supplied buffer may be longer than needed and is kept as given, so writes
        // through this raster show up in the caller's array.
        if ((buffer != null) &&
                (buffer.length < (this.bytesPerLine * height))) {
            throw new IllegalArgumentException("BitRaster : Buffer too small " +
                    buffer.length +
                    " for bit raster " + width + "x" + height);
        }
        // A new buffer starts with every bit zero.
        if (this.buffer == null) {
            this.buffer = new byte[this.bytesPerLine * height];
        }
    }


    /**
     * Returns the internal array itself, rows laid out bytesPerLine apart.
     */
    public final byte[] getByteBuffer() {
        return this.buffer;
    }


    public final int getBytesPerLine() {
        return this.bytesPerLine;
    }


    /**
     * @return the number of bytes in the whole image
     * @see com.torvibex.tool.image.raster.BitRaster#getByteBuffer
     */
    public final int getIntBufferSize() {
        // bytesPerLine times height, the exact length the constructor allocates when it makes the
        // buffer itself.
        return this.bytesPerLine * this.height;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getSampleModel()
     */
    @Override
    public final ImageSampleModel getSampleModel() {
        return this.sampleModel;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getColorModel()
     */
    @Override
    public final ImageColorModel getColorModel() {
        return this.colorModel;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getBuffer()
     */
    @Override
    public final Object getBuffer() {
        return this.buffer;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getWidth()
     */
    @Override
    public final int getWidth() {
        return this.width;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getHeight()
     */
    @Override
    public final int getHeight() {
        return this.height;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#createCursor()
     */
    @Override
    public final RasterCursor createCursor() {
        // Each call gives an independent cursor whose fields all start at zero, the same as
        // position (0, 0).
        return new BitRasterCursor();
    }


    /**
     * Declared to return int so typed getters can write return throwSampleTypeError(...); it
     * always throws and never returns.
     */
    private static int throwSampleTypeError(int sampleType) {
        throw new RuntimeException("BitRaster : Wrong sample type: " +
                ImageSampleModel.getSampleTypeDescription(sampleType) +
                " instead of BIT");
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getBit(com.torvibex.tool.image.raster.RasterCursor, int)
     */
    @Override
    public final int getBit(RasterCursor cursor, int band) {
        // Shifts the byte right by 7 minus bitOffset and keeps the lowest bit, so sign extension
        // of the byte does not matter. Example: byte 0xA0 with bitOffset 2 shifts by 5 and yields
        // 1. The band argument plays no part in the address, and the cursor must be one made by
        // this raster.
        return 1 & (buffer[((BitRaster.BitRasterCursor) cursor).byteOffset] >>
                bitShifts[((BitRaster.BitRasterCursor) cursor).bitOffset]);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setBit(com.torvibex.tool.image.raster.RasterCursor, int, int)
     */
    @Override
    public final void setBit(RasterCursor cursor, int band, int value) {
        int n = buffer[((BitRaster.BitRasterCursor) cursor).byteOffset];
        // Read-modify-write of one byte: zero clears the bit and any other value, such as 5, sets
        // it.
        n = (value == 0) ? n & clearMasks[((BitRaster.BitRasterCursor) cursor).bitOffset] : n | setMasks[((BitRaster.BitRasterCursor) cursor).bitOffset];
        buffer[((BitRaster.BitRasterCursor) cursor).byteOffset] = (byte) n;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getInt1(com.torvibex.tool.image.raster.RasterCursor, int)
     */
    @Override
    public final int getInt1(RasterCursor cursor, int band) {
        throwSampleTypeError(ImageSampleModel.SAMPLE_UINT1);
        return 0;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setInt1(com.torvibex.tool.image.raster.RasterCursor, int, int)
     */
    @Override
    public final void setInt1(RasterCursor cursor, int band, int value) {
        throwSampleTypeError(ImageSampleModel.SAMPLE_UINT1);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getInt2(com.torvibex.tool.image.raster.RasterCursor, int)
     */
    @Override
    public final int getInt2(RasterCursor cursor, int band) {
        throwSampleTypeError(ImageSampleModel.SAMPLE_UINT2);
        return 0;
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setInt2(com.torvibex.tool.image.raster.RasterCursor, int, int)
     */
    @Override
    public final void setInt2(RasterCursor cursor, int band, int value) {
        throwSampleTypeError(ImageSampleModel.SAMPLE_UINT2);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getInt4(com.torvibex.tool.image.raster.RasterCursor, int)
     */
    @Override
    public final int getInt4(RasterCursor cursor, int band) {
        return throwSampleTypeError(ImageSampleModel.SAMPLE_UINT4);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setInt4(com.torvibex.tool.image.raster.RasterCursor, int, int)
     */
    @Override
    public final void setInt4(RasterCursor cursor, int band, int value) {
        throwSampleTypeError(ImageSampleModel.SAMPLE_UINT4);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getFloat4(com.torvibex.tool.image.raster.RasterCursor, int)
     */
    @Override
    public final float getFloat4(RasterCursor cursor, int band) {
        return throwSampleTypeError(ImageSampleModel.SAMPLE_FLOAT4);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setFloat4(com.torvibex.tool.image.raster.RasterCursor, int, float)
     */
    @Override
    public final void setFloat4(RasterCursor cursor, int band, float value) {
        throwSampleTypeError(ImageSampleModel.SAMPLE_FLOAT4);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getFloat8(com.torvibex.tool.image.raster.RasterCursor, int)
     */
    @Override
    public final double getFloat8(RasterCursor cursor, int band) {
        return throwSampleTypeError(ImageSampleModel.SAMPLE_FLOAT8);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setFloat8(com.torvibex.tool.image.raster.RasterCursor, int, double)
     */
    @Override
    public final void setFloat8(RasterCursor cursor, int band, double value) {
        throwSampleTypeError(ImageSampleModel.SAMPLE_FLOAT8);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getSample(com.torvibex.tool.image.raster.RasterCursor, int, com.torvibex.tool.image.sample.SampleValue, com.torvibex.tool.image.sample.SpecialSamples)
     */
    @Override
    public final void getSample(RasterCursor cursor,
                                int band,
                                SampleValue dst,
                                SpecialSamples sSamples) {
        // The static helper gets this raster passed in and does the sample conversion itself.
        ImageColorModel.getSample(this, cursor, band, dst, sSamples);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setSample(com.torvibex.tool.image.raster.RasterCursor, int, com.torvibex.tool.image.sample.SampleValue, com.torvibex.tool.image.sample.SpecialSamples)
     */
    @Override
    public final void setSample(RasterCursor cursor,
                                int band,
                                SampleValue value,
                                SpecialSamples sSamples) {
        ImageColorModel.setSample(this, cursor, band, value, sSamples);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#getPixel(com.torvibex.tool.image.raster.RasterCursor, com.torvibex.tool.image.sample.SampleValue[], com.torvibex.tool.image.sample.SpecialSamples)
     */
    @Override
    public final void getPixel(RasterCursor cursor,
                               SampleValue[] dst,
                               SpecialSamples sSamples) {
        // dst must hold at least as many entries as the sample model has bands.
        int bandCount = getSampleModel().getBandCount();
        for (int band = 0; band < bandCount; band++) {
            getSample(cursor, band, dst[band], sSamples);
        }
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#setPixel(com.torvibex.tool.image.raster.RasterCursor, com.torvibex.tool.image.sample.SampleValue[], com.torvibex.tool.image.sample.SpecialSamples)
     */
    @Override
    public final void setPixel(RasterCursor cursor,
                               SampleValue[] src,
                               SpecialSamples sSamples) {
        int bandCount = getSampleModel().getBandCount();
        for (int band = 0; band < bandCount; band++) {
            setSample(cursor, band, src[band], sSamples);
        }
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#copyPixel(com.torvibex.tool.image.raster.RasterCursor, com.torvibex.tool.image.ImageSampleRaster, com.torvibex.tool.image.raster.RasterCursor)
     */
    @Override
    public final void copyPixel(RasterCursor thisPosition,
                                ImageSampleRaster targetRaster,
                                RasterCursor targetPosition) {
        int bandCount = getSampleModel().getBandCount();
        for (int band = 0; band < bandCount; band++) {
            // The target must accept setBit at targetPosition, as a BIT raster does; raster types
            // whose setBit throws make this call fail.
            targetRaster.setBit(targetPosition, band, this.getBit(thisPosition, band));
        }
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#asBufferedImage()
     */
    @Override
    public final BufferedImage asBufferedImage() {
        return BufferedImages.create(this);
    }


    /**
     * @see com.torvibex.tool.image.ImageSampleRaster#close()
     */
    @Override
    public final void close() {
    }


    /**
     * Converts a BitRaster into an ARGB raster.
     * Returned raster samples are storred in a 4 band, 1 byte per sample
     *
     * @param bwRaster    the raster
     * @param colorParams the color interpretation parameters.
     *                    colorParams[0] is the colour associated with the 0 bit
     *                    colorParams[1] is the colour associated with the 1 bit
     * @return the same raster as the input one, but encoded with ARGB samples
     */
    public static IntPackedRaster bitToARGB(BitRaster bwRaster, int[] colorParams) {
        // With missing or short parameters, a 0 bit becomes opaque black 0xFF000000 and a 1 bit
        // becomes 0x00FFFFFF, white with zero alpha in ARGB order.
        if ((colorParams == null) || (colorParams.length < 2)) {
            colorParams = new int[2];
            colorParams[0] = 0xFF000000;
            colorParams[1] = 0x00FFFFFF;
        }
        int vZeroColour = colorParams[0];
        int vOneColour = colorParams[1];

        int width = bwRaster.getWidth();
        int height = bwRaster.getHeight();
        IntPackedRaster icRaster;
        int[] intBuffer = (int[]) (icRaster =
                new IntPackedRaster(StandardModels.SM_4BAND_8BIT_PACKED,
                        StandardModels.CM_ARGB,
                        width,
                        height,
                        null)).getBuffer();

        // pixel grows by one per column with no gap between rows, so the pixel at (x, y) is
        // written at index y * width + x.
        int bit, pixel = 0;
        RasterCursor bitCursor = bwRaster.createCursor();
        for (int y = 0; y < height; y++) {
            // Rows are padded to whole bytes, so the cursor is repositioned at each row start;
            // calling next alone would run into the padding bits.
            bitCursor.setPosition(0, y);
            for (int x = 0; x < width; x++) {
                bit = bwRaster.getBit(bitCursor, 0);
                intBuffer[pixel++] = (bit == 0) ? vZeroColour : vOneColour;
                bitCursor.next();
            }
        }
        return icRaster;
    }


    /**
     * Keeps the column and row together with the byte offset and bit index derived from them, so
     * stepping across a row needs no multiplication; owner points at the enclosing raster for its
     * bytesPerLine.
     */
    private class BitRasterCursor implements RasterCursor {
        private int column;
        private int row;
        private int byteOffset;
        private int bitOffset;
        private BitRaster owner;

        /**
         * Initializes an empty pixel cursor
         */
        private BitRasterCursor() {
            super();
            this.owner = BitRaster.this;
        }

        /**
         * @see com.torvibex.tool.image.raster.RasterCursor#getX()
         */
        @Override
        public int getX() {
            return this.column;
        }

        /**
         * @see com.torvibex.tool.image.raster.RasterCursor#getY()
         */
        @Override
        public int getY() {
            return this.row;
        }

        /**
         * Sets the position of this cursor to the
         * position specified in parameter
         *
         * @param x : the new column of this cursor
         * @param y : the new row of this cursor
         * @see com.torvibex.tool.image.raster.RasterCursor#setPosition(int, int)
         */
        @Override
        public RasterCursor setPosition(int x, int y) {
            // Example: x 10, y 3, bytesPerLine 2 gives byteOffset 3*2 + 1 = 7 and bitOffset 2; no
            // bounds are checked here, so a bad position fails only on the next buffer access.
            this.byteOffset = (y * owner.bytesPerLine) + (x >> 3);
            this.bitOffset = (x & 7);
            this.column = x;
            this.row = y;
            return this;
        }

        /**
         * Moves this cursor to the next column (+1)
         *
         * @see com.torvibex.tool.image.raster.RasterCursor#next()
         */
        @Override
        public RasterCursor next() {
            // Update counter
            bitOffset++;
            // Crossing a byte boundary: bitOffset 7 becomes 8, so byteOffset goes up by one and
            // bitOffset returns to 0. The cursor never wraps to the next row; column can run past
            // width.
            if (this.bitOffset >= 8) {
                byteOffset++;
                bitOffset -= 8;
            }
            column++;
            return this;    // fluent
        }
    }
}
