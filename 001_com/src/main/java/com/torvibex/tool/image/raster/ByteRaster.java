/*
 * Stores image samples of one to eight bytes each in a single byte array, in pixel, line or bank
 * interleaved layout, for any sample type except single bits. The constructor turns the sample
 * size and planar layout into a pixel stride, a row stride and a start offset per band.
 * ByteRasterCursor reads these values to keep one absolute byte offset per band for its current
 * pixel. Each typed getter and setter works at the cursor's offset for the band, choosing big- or
 * little-endian order from the sample model, so a cursor from this raster must be positioned
 * before any sample access. Export to a BufferedImage goes through BufferedImages.create without
 * copying the array.
 */
package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;
import com.torvibex.tool.stream.EndianReader;
import com.torvibex.tool.stream.EndianWriter;

import java.awt.image.BufferedImage;

/**
 * Implementation of a raster buffer that stores all band data as a byte array.
 * The content of byte rasters can be exported to a <code>BufferedImage</code>.
 */
public final class ByteRaster implements ImageSampleRaster {

    // Internal Data attributes

    private ImageSampleModel    sampleModel;
    private ImageColorModel     colorModel;
    private int                 width;
    private int                 height;
    private byte[]              buffer;

    /**
     * Set from the sample model; it only affects how getInt1 and getInt2 widen their values, since
     * 4-byte and floating reads already carry a sign.
     */
    private boolean             signedSamples;
    private boolean             reverseByteOrder;   // Selects big-endian access of multi-byte samples
    /**
     * Bits per sample divided by 8, so 16-bit samples give 2; every stride below is scaled by it.
     */
    private int                 bytesPerSample;

    // Pre-computed strides to speed up buffer index computations

    private int                 pixelStride;
    /**
     * Bytes from one row to the next; planeStride, the bytes in one band plane, is only nonzero
     * for bank interleaving.
     */
    private int                 lineStride;
    private int                 planeStride;
    /**
     * Byte offset of each band from a pixel's position, which the cursor adds to the row and
     * column offsets.
     */
    private int[]               sampleOffsets;


    // Constructor - allocates buffer array

    public ByteRaster(ImageSampleModel s, ImageColorModel c, int w, int h, byte[] b) {
        // Check sample model and color model

        if (s.getSampleDataType() == ImageSampleModel.SAMPLE_BIT) {
            // Bit samples can't be addressed by byte offsets, so this raster rejects them, and
            // getBit and setBit below only throw.
            throw new RuntimeException("ByteRaster : This raster does not support BIT samples");
        }

        sampleModel = s;
        colorModel  = c;
        width       = w;
        height      = h;
        buffer      = b;

        bytesPerSample = sampleModel.getBitsPerSample() >> 3;

        // Get pre-computed strides

        int samplesPerPixel     = sampleModel.getSamplesPerPixel();
        int planarConfiguration = sampleModel.getPlanarConfiguration();

        signedSamples    = sampleModel.hasSignedSamples();
        reverseByteOrder = sampleModel.isReverseByteOrder();

        sampleOffsets = new int[samplesPerPixel];

        if (planarConfiguration == ImageSampleModel.PC_PIXEL_INTERLEAVE) {           // Pixel interleaved
            // Pixel interleaved, for 16-bit RGB at width 100: pixel stride 6, row stride 600 and
            // band offsets {0,2,4}.
            pixelStride  = bytesPerSample * samplesPerPixel;

            lineStride   = bytesPerSample * samplesPerPixel * w;
            planeStride  = 0;

            for (int i = 0; i < samplesPerPixel; i++) {
                sampleOffsets[i] = i * bytesPerSample;
            }
        } else if (planarConfiguration == ImageSampleModel.PC_LINE_INTERLEAVE) {    // Bands follow each other within a row
            // Line interleaved, for the same image: pixel stride 2, row stride 600 and band
            // offsets {0,200,400}, with one run per band inside each row.
            pixelStride  = bytesPerSample;

            lineStride   = bytesPerSample * samplesPerPixel * w;
            planeStride  = 0;

            for (int i = 0; i < samplesPerPixel; i++) {
                sampleOffsets[i] = i * bytesPerSample * w;
            }
        } else if (planarConfiguration == ImageSampleModel.PC_BANK_INTERLEAVE) {    // One plane per band
            // Bank interleaved, for the same image at height 50: pixel stride 2, row stride 200,
            // plane stride 10000 and band offsets {0,10000,20000}.
            pixelStride = bytesPerSample;

            lineStride  = bytesPerSample * w;
            planeStride = h * lineStride;

            for (int i = 0; i < samplesPerPixel; i++) {
                sampleOffsets[i] = i * planeStride;
            }
        } else {
            throw new RuntimeException("ByteRaster : Invalid planar configuration " +
                    planarConfiguration);
        }

        // Check array size

        long bufferSize = (long) bytesPerSample * samplesPerPixel * w * h;

        if (bufferSize > 0x7fffffff) {
            throw new RuntimeException("ByteRaster : Array size " + bufferSize +
                    " exceeds 32-bit array-index size");
        }

        // Allocate buffer and check its size

        if (buffer != null) {
            // A caller's buffer may be longer than needed but not shorter; it is kept as given,
            // not copied, so the caller shares it with the raster.
            if (buffer.length < bytesPerSample * samplesPerPixel * w * h) {
                throw new IllegalArgumentException("ByteRaster : Buffer too small " +
                        buffer.length +
                        " for byte raster " + w + "x" + h +
                        " [" + samplesPerPixel + "/" + bytesPerSample + "]");
            }
        }

        if (buffer == null) {
            // Without a buffer, a zero-filled array of exactly the needed size is allocated.
            buffer = new byte[bytesPerSample * samplesPerPixel * w * h];
        }
    }


    // Get stride information for use by ByteRasterCursor

    final int getLineStride() {
        // These package-private getters hand ByteRasterCursor the raw strides and the
        // sampleOffsets array itself, which it reads on every setPosition.
        return lineStride;
    }

    final int getPixelStride() {
        return pixelStride;
    }

    final int[] getSampleOffsets() {
        return sampleOffsets;
    }


    // Buffer access methods

    public final byte[] getByteBuffer() {
        return buffer;
    }

    public final int getByteBufferSize() {
        // Counts bytes from the band count rather than the samples per pixel: 3 bands of 2-byte
        // samples at 10 x 10 give 600.
        return sampleModel.getBandCount() * width * height * bytesPerSample;
    }

    // Definition of the ImageSampleRaster interface follows

    @Override
    public final ImageSampleModel getSampleModel() {
        return sampleModel;
    }

    @Override
    public final ImageColorModel getColorModel() {
        return colorModel;
    }

    @Override
    public final Object getBuffer() {
        return buffer;
    }

    @Override
    public final int getWidth()  {
        return width;
    }

    @Override
    public final int getHeight( ) {
        return height;
    }


    // Cursor creation method - returns a ByteRasterCursor

    @Override
    public final RasterCursor createCursor( ) {
        // Each call makes a new cursor at 0,0 with its own zeroed offset array; those offsets only
        // point at the right bytes after setPosition, so a position must be set before the first
        // sample access.
        return new ByteRasterCursor(this);
    }


    // Exception thrower for wrong sample type

    private static int rejectSampleType(int type) {
        // Declared to return int so that getBit can return its call; it always throws instead.
        throw new RuntimeException(
                "ByteRaster : Wrong sample type: " + ImageSampleModel.getSampleTypeDescription(ImageSampleModel.SAMPLE_BIT));
    }


    // Sample access methods

    @Override
    public final int getBit(RasterCursor cursor, int zband) {
        return rejectSampleType(ImageSampleModel.SAMPLE_BIT);
    }

    @Override
    public final void setBit(RasterCursor cursor, int zband, int sample) {
        rejectSampleType(ImageSampleModel.SAMPLE_BIT);
    }

    @Override
    public final int getInt1(RasterCursor cursor, int zband) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        // The offset is an absolute buffer index that the cursor already computed for this band,
        // so no stride arithmetic happens per sample.
        int offset = cx.sampleOffsets[zband];
        int sv     = EndianReader.BIG.readBufferByte(buffer, offset);

        // For signed samples, an unsigned reading of 128 to 255 is moved down by 256, so 200
        // becomes -56.
        if (signedSamples && sv >= 128) {
            sv -= 256;
        }

        return sv;
    }

    @Override
    public final void setInt1(RasterCursor cursor, int zband, int sample) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];

        // A one-byte sample has no byte order, so the choice of endian writer makes no difference
        // here.
        EndianWriter.LITTLE.writeBufferByte(buffer, offset, sample);
    }

    @Override
    public final int getInt2(RasterCursor cursor, int zband) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];


        // Read buffer in big or little endian order

        if (reverseByteOrder) {
            // reverseByteOrder selects big-endian reading, otherwise little-endian. Signed 16-bit
            // values of 32768 or more are moved down by 65536, so 65535 reads as -1.
            int sv = EndianReader.BIG.readBufferShort(buffer, offset);

            if (signedSamples && sv >= 32768) sv = sv - 65536;

            return sv;
        } else {
            int sv = EndianReader.LITTLE.readBufferShort(buffer, offset);

            if (signedSamples && sv >= 32768) sv = sv - 65536;

            return sv;
        }
    }

    @Override
    public final void setInt2(RasterCursor cursor, int zband, int sample) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];


        // Write buffer in big or little endian order

        if (reverseByteOrder) {
            // Writes use the same byte order as getInt2, so a value that is written and then read
            // back keeps its bytes.
            EndianWriter.BIG.writeBufferShort(buffer, offset, sample);
        } else {
            EndianWriter.LITTLE.writeBufferShort(buffer, offset, sample);
        }
    }

    @Override
    public final int getInt4(RasterCursor cursor, int zband) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];

        if (reverseByteOrder) {
            // Four-byte samples need no sign step because the int holds all 32 bits; unsigned
            // values above 2147483647 therefore come back negative.
            return EndianReader.BIG.readBufferInt(buffer, offset);
        } else {
            return EndianReader.LITTLE.readBufferInt(buffer, offset);
        }
    }

    @Override
    public final void setInt4(RasterCursor cursor, int zband, int sample) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];

        if (reverseByteOrder) {
            EndianWriter.BIG.writeBufferInt(buffer, offset, sample);
        } else {
            EndianWriter.LITTLE.writeBufferInt(buffer, offset, sample);
        }
    }

    @Override
    public final float getFloat4(RasterCursor cursor, int zband) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];

        if (reverseByteOrder) {
            // Float and double samples follow the same byte-order choice as the integer accessors.
            return EndianReader.BIG.readBufferFloat(buffer, offset);
        } else {
            return EndianReader.LITTLE.readBufferFloat(buffer, offset);
        }
    }

    @Override
    public final void setFloat4(RasterCursor cursor, int zband, float sample) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];

        if (reverseByteOrder) {
            EndianWriter.BIG.writeBufferFloat(buffer, offset, sample);
        } else {
            EndianWriter.LITTLE.writeBufferFloat(buffer, offset, sample);
        }
    }

    @Override
    public final double getFloat8(RasterCursor cursor, int zband) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];

        if (reverseByteOrder) {
            return EndianReader.BIG.readBufferDouble(buffer, offset);
        } else {
            return EndianReader.LITTLE.readBufferDouble(buffer, offset);
        }
    }

    @Override
    public final void setFloat8(RasterCursor cursor, int zband, double sample) {
        ByteRasterCursor cx = (ByteRasterCursor) cursor;
        int offset = cx.sampleOffsets[zband];

        if (reverseByteOrder) {
            EndianWriter.BIG.writeBufferDouble(buffer, offset, sample);
        } else {
            EndianWriter.LITTLE.writeBufferDouble(buffer, offset, sample);
        }
    }


    // General getSample() method

    @Override
    public final void getSample(RasterCursor cursor, int band, SampleValue sv, SpecialSamples ss) {
        // Type-independent access is handed to ImageColorModel together with this raster and
        // cursor.
        ImageColorModel.getSample(this, cursor, band, sv, ss);
    }


    // General setSample() method

    @Override
    public final void setSample(RasterCursor cursor, int band, SampleValue sv, SpecialSamples ss) {
        ImageColorModel.setSample(this, cursor, band, sv, ss);
    }


    // General getPixel() method

    @Override
    public final void getPixel(RasterCursor cursor, SampleValue[] pixel, SpecialSamples ss) {
        // The pixel array needs at least one entry per band, and the entries are filled in band
        // order.
        int samplesPerPixel = getSampleModel().getBandCount();

        for(int i = 0; i < samplesPerPixel; i++) {
            getSample(cursor, i, pixel[i], ss);
        }
    }


    // General setPixel() method

    @Override
    public final void setPixel(RasterCursor cursor, SampleValue[] pixel, SpecialSamples ss) {
        int samplesPerPixel = getSampleModel().getBandCount();

        for(int i = 0; i < samplesPerPixel; i++) {
            setSample(cursor, i, pixel[i], ss);
        }
    }

    @Override
    public final void copyPixel(RasterCursor cursor, ImageSampleRaster raster, RasterCursor rcursor) {

        // Get properties

        int sampleType          = getSampleModel().getSampleDataType();

        // Copy samples

        int samplesPerPixel = getSampleModel().getBandCount();

        // Copy pixels

        if ((sampleType == ImageSampleModel.SAMPLE_UINT1) ||
                (sampleType == ImageSampleModel.SAMPLE_SINT1)) {
            for(int i = 0; i < samplesPerPixel; i++) {
                raster.setInt1(rcursor, i, getInt1(cursor, i));
            }
        } else if ((sampleType == ImageSampleModel.SAMPLE_UINT2) ||
                (sampleType == ImageSampleModel.SAMPLE_SINT2)) {
            for(int i = 0; i < samplesPerPixel; i++) {
                raster.setInt2(rcursor, i, getInt2(cursor, i));
            }
        } else if ((sampleType == ImageSampleModel.SAMPLE_UINT4) ||
                (sampleType == ImageSampleModel.SAMPLE_SINT4)) {
            for(int i = 0; i < samplesPerPixel; i++) {
                raster.setInt4(rcursor, i, getInt4(cursor, i));
            }
        } else if (sampleType == ImageSampleModel.SAMPLE_FLOAT4) {
            for(int i = 0; i < samplesPerPixel; i++) {
                raster.setFloat4(rcursor, i, getFloat4(cursor, i));
            }
        } else if (sampleType == ImageSampleModel.SAMPLE_FLOAT8) {
            for(int i = 0; i < samplesPerPixel; i++) {
                raster.setFloat8(rcursor, i, getFloat8(cursor, i));
            }
        } else {
            // Reached for any other sample type; bit samples never get here because the
            // constructor already refuses them.
            throw new RuntimeException("ByteRaster : Invalid sample data type " + sampleType);
        }
    }


    // Method inherited by ImageSampleRaster interface

    @Override
    public final BufferedImage asBufferedImage() {
        // For 8-bit samples the image wraps this raster's buffer, so pixel edits made through the
        // image show up here; deeper samples are first reduced into a new array.
        return BufferedImages.create(this);
    }

    @Override
    public final void close() {
        // Method inherited by interface ImageSampleRaster. Does
        // nothing in this implementation.
    }

}
