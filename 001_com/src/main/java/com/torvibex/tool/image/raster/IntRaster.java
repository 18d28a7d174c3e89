/*
 * Holds an image as integer samples in one flat int array, laid out according to the sample
 * model's planar configuration. The constructor checks the sample type and the buffer size. It
 * then computes pixel, line and plane strides plus one start offset per band. IntRasterCursor
 * reads these through the package getters to turn an (x, y) position into buffer indices, which
 * getInt4 and setInt4 then use directly. The other typed accessors throw, because only INT4
 * samples are stored. Cursors passed to getInt4, setInt4 and copyPixel must come from
 * createCursor, since they are cast to IntRasterCursor.
 */
package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.image.BufferedImage;

/**
 * This class stores integer data.
 */
public final class IntRaster implements ImageSampleRaster {
    private ImageSampleModel sampleModel;
    private ImageColorModel colorModel;
    private int width;
    private int height;
    /**
     * Flat sample array; a sample's index is y*lineStride + x*pixelStride + bandOffsets[band].
     */
    private int[] intBuffer;
    private boolean unsignedSamples;

    // Sample strides

    /**
     * The sample offset between two pixels in an image line.
     */
    private int pixelStride;
    /**
     * The sample offset between two image lines.
     */
    private int lineStride;
    /**
     * The sample offset between two planes.
     */
    private int planeStride;

    /**
     * Gets band offsets, given band index.
     */
    private int[] bandOffsets;

    /**
     * Create raster with given int buffer.
     * @param sampleModel Sample model.
     * @param colorModel Color model.
     * @param width Image width.
     * @param height Image height.
     * @param intBuffer Buffer, wide enough to store
     *                    sampleModel.getSamplesPerPixel()*width*height values,
     *                    or null if the buffer must be allocated.
     */
    public IntRaster(ImageSampleModel sampleModel, ImageColorModel colorModel,
                     int width, int height, int intBuffer[]) {
        // Check the sample type and the given buffer.
        if(sampleModel.getSampleDataType() != ImageSampleModel.SAMPLE_UINT4
                && sampleModel.getSampleDataType() != ImageSampleModel.SAMPLE_SINT4) {
            // Only the SAMPLE_UINT4 and SAMPLE_SINT4 types are accepted, since samples live in an
            // int array; any other type fails before any field is set.
            throw new RuntimeException("IntRaster : This raster needs INT4 samples, not " + sampleModel);
        }

        // A null buffer skips this check and is allocated at the end. A longer buffer is accepted,
        // and only its first samplesPerPixel*width*height entries are addressed. Example: 3
        // samples at 4x2 pixels need at least 24 ints.
        if(intBuffer != null
                && (intBuffer.length<sampleModel.getSamplesPerPixel()*width*height)) {
            throw new IllegalArgumentException("IntRaster : Buffer too small " + intBuffer.length + " for int raster "
                    + width + "x" + height + " [" + sampleModel.getSamplesPerPixel() + "]");
        }

        // Initialize main attributes
        this.sampleModel = sampleModel;
        this.colorModel = colorModel;
        this.width = width;
        this.height = height;
        // The given array is kept by reference, so writes through this raster appear in the
        // caller's array and the reverse.
        this.intBuffer = intBuffer;

        int sampleCount = this.sampleModel.getSamplesPerPixel();

        // Initialize some samples attributes
        int planarConfiguration = this.sampleModel.getPlanarConfiguration();
        this.unsignedSamples = sampleModel.hasUnsignedSamples();

        // Initialize the arrays that will be used for quick pixel access
        // by RasterCursor, via getSample/setSample.
        this.bandOffsets = new int[sampleCount];

        // Initialize sample strides, and sample offsets for each band.
        switch(planarConfiguration) {
            // Example for 3 samples, width 4: pixelStride 3, lineStride 12, bandOffsets {0,1,2};
            // pixel (2,1) band 1 sits at 12 + 6 + 1 = 19.
            case ImageSampleModel.PC_PIXEL_INTERLEAVE:
                // Samples of one pixel are adjacent.
                this.pixelStride = sampleCount;
                this.lineStride = sampleCount * width;
                this.planeStride=0;
                for(int i=0; i<sampleCount; i++) {
                    bandOffsets[i] = i;
                }
                break;
            // Example for 3 samples, width 4: pixelStride 1, lineStride 12, bandOffsets {0,4,8};
            // pixel (2,1) band 1 sits at 12 + 2 + 4 = 18.
            case ImageSampleModel.PC_LINE_INTERLEAVE:
                // Each line holds the bands one after the other.
                this.pixelStride = 1;
                this.lineStride = sampleCount * width;
                this.planeStride=0;
                for(int i=0; i<sampleCount; i++) {
                    bandOffsets[i] = i * width;
                }
                break;
            // Example for 3 samples at 4x2 pixels: lineStride 4, planeStride 8, bandOffsets
            // {0,8,16}; pixel (2,1) band 1 sits at 4 + 2 + 8 = 14. planeStride stays zero in the
            // other layouts because the band offsets alone place the bands.
            case ImageSampleModel.PC_BANK_INTERLEAVE:
                // Each band is stored as a whole plane.
                this.pixelStride = 1;
                this.lineStride = width;
                this.planeStride = height * lineStride;
                for(int i=0; i<sampleCount; i++) {
                    bandOffsets[i] = i * planeStride;
                }
                break;
            // An unknown configuration gives no valid strides, so construction stops here.
            default:
                throw new RuntimeException("IntRaster : Invalid planar configuration " + planarConfiguration);
        }

        // Fail if buffer size exceeds 32 bit limits.
        long size;
        // The product is computed in long, so a count beyond Integer.MAX_VALUE is caught instead
        // of wrapping; this check runs before the allocation below.
        if((size=((long)sampleCount)*width*height) > Integer.MAX_VALUE){
            throw new RuntimeException("IntRaster : Array size "
                    + size + " exceeds 32-bit array-index size");
        }

        // Create self buffer if none is provided, otherwise use it
        if(this.intBuffer==null) {
            // A buffer created here starts with every sample at zero.
            this.intBuffer = new int[sampleCount*width*height];
        }
    }

    // ===============================================================
    // === Package-level methods. ====================================
    // ===============================================================

    final int getLineStride() {
        // Package getters read by IntRasterCursor on each setPosition and next to compute indices.
        return lineStride;
    }
    final int getPixelStride() {
        return pixelStride;
    }
    final int[] getBandOffsets() {
        // Returns the internal array itself; changing its entries shifts where every later
        // setPosition places each band.
        return bandOffsets;
    }

    // ===============================================================
    // === Public integer access methods. ============================
    // ===============================================================

    public final int[] getIntBuffer() {
        // Exposes the internal array, so callers can read or fill samples without a cursor by
        // using the stride layout set in the constructor.
        return intBuffer;
    }

    public final int getIntBufferSize() {
        // Computed from the model and the size, not from intBuffer.length, so it can be smaller
        // than a caller-supplied buffer.
        return sampleModel.getSamplesPerPixel()*width*height;
    }

    // ===============================================================
    // === ImageSampleRaster implementation. =========================
    // ===============================================================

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
        // Same array as getIntBuffer, typed as Object for the interface.
        return intBuffer;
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
    public final RasterCursor createCursor() {
        // The new cursor's indices are all zero until setPosition is called, so position it before
        // any sample access.
        return new IntRasterCursor(this);
    }

    /**
     * Declared to return int so that int and float accessors can write return
     * throwWrongSampleType(...); it always throws, so no value is ever returned.
     */
    private static int throwWrongSampleType(int sampleType) {
        throw new RuntimeException("IntRaster : Wrong sample type: "
                + ImageSampleModel.getSampleTypeDescription(sampleType)
                + " instead of INT4");
    }

    @Override
    public final int getBit(RasterCursor cursor, int bandCursor) {
        return throwWrongSampleType(ImageSampleModel.SAMPLE_BIT);
    }

    @Override
    public final void setBit(RasterCursor cursor, int bandCursor, int value) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_BIT);
    }

    @Override
    public final int getInt1(RasterCursor cursor, int bandCursor) {
        return throwWrongSampleType(ImageSampleModel.SAMPLE_UINT1);
    }

    @Override
    public final void setInt1(RasterCursor cursor, int bandCursor, int value) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT1);
    }

    @Override
    public final int getInt2(RasterCursor cursor, int bandCursor) {
        return throwWrongSampleType(ImageSampleModel.SAMPLE_UINT2);
    }

    @Override
    public final void setInt2(RasterCursor cursor, int bandCursor, int value) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT2);
    }

    @Override
    public final int getInt4(RasterCursor cursor, int bandCursor) {
        IntRasterCursor intCursor = (IntRasterCursor)cursor;
        // The cast fails with ClassCastException for cursors made by other rasters. No bounds
        // check is done here, so only Java's array check guards positions outside the image.
        return intBuffer[intCursor.sampleIndices[bandCursor]];
    }

    @Override
    public final void setInt4(RasterCursor cursor, int bandCursor, int value) {
        IntRasterCursor intCursor = (IntRasterCursor)cursor;
        // Stores the raw int with no range or sign conversion.
        intBuffer[intCursor.sampleIndices[bandCursor]] = value;
        return;
    }

    @Override
    public final float getFloat4(RasterCursor cursor, int bandCursor) {
        return throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT4);
    }

    @Override
    public final void setFloat4(RasterCursor cursor, int bandCursor, float value) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT4);
    }

    @Override
    public final double getFloat8(RasterCursor cursor, int bandCursor) {
        return throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT4);
    }

    @Override
    public final void setFloat8(RasterCursor cursor, int bandCursor, double value) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT4);
    }

    @Override
    public final void getSample(RasterCursor cursor, int bandCursor, SampleValue sampleValue,
                                SpecialSamples specialSamples) {
        // Conversion between the stored sample and SampleValue is left to ImageColorModel, which
        // receives this raster and the cursor.
        ImageColorModel.getSample(this, cursor, bandCursor, sampleValue, specialSamples);
    }

    @Override
    public final void setSample(RasterCursor cursor, int bandCursor, SampleValue sampleValue,
                                SpecialSamples specialSamples) {
        ImageColorModel.setSample(this, cursor, bandCursor, sampleValue, specialSamples);
    }

    @Override
    public final void getPixel(RasterCursor cursor, SampleValue[] pixelValue, SpecialSamples specialSamples) {
        // pixelValue must hold at least getBandCount() entries; bands are read in order at the
        // cursor's current position, and the cursor is not moved.
        int bandCount = getSampleModel().getBandCount();
        for(int i=0; i<bandCount; i++) {
            getSample(cursor, i, pixelValue[i], specialSamples);
        }
    }

    @Override
    public final void setPixel(RasterCursor cursor, SampleValue[] pixelValue, SpecialSamples specialSamples) {
        int bandCount = getSampleModel().getBandCount();
        // Writes bands in index order while the cursor stays on the same pixel.
        for(int i=0; i<bandCount; i++) {
            setSample(cursor, i, pixelValue[i], specialSamples);
        }
    }

    @Override
    public final void copyPixel(RasterCursor cursor, ImageSampleRaster raster, RasterCursor cursor2) {
        int bandCount = getSampleModel().getBandCount();
        for(int i=0; i<bandCount; i++) {
            // Copies raw int values band by band, bypassing SampleValue conversion; cursor2 must
            // be a cursor of raster, which receives the values through its own setInt4.
            raster.setInt4(cursor2, i, getInt4(cursor, i));
        }
        return;
    }

    @Override
    public final BufferedImage asBufferedImage() {
        return BufferedImages.create(this);
    }

    /**
     * No native resources are held; the buffer is ordinary heap memory.
     */
    @Override
    public final void close() {
        // Nothing to do.
    }
}
