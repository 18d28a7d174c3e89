package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.image.BufferedImage;
import java.util.Arrays;

/**
 * An image raster based on 32-bit integer samples in ARGB order.
 * Default color model is {@link StandardModels#CM_ARGB}.
 */
public final class IntPackedRaster implements ImageSampleRaster {

    private ImageSampleModel sampleModel;
    private ImageColorModel colorModel;

    private int width;
    private int height;

    private int[] pixels;

    private int[] bandMasks;
    private int[] bandShifts;

    /**
     * Requires three or four samples per pixel, each held in one byte of a single int. A supplied pixels
     * array is used as is, not copied; null allocates a zero-filled one.
     */
    public IntPackedRaster(ImageSampleModel sm, ImageColorModel cm, int width, int height, int[] pixels) {
        if (sm.getSampleDataType() != ImageSampleModel.SAMPLE_UINT1)
            throw new IllegalArgumentException("IntPackedRaster : This raster needs UINT1 samples, not " + sm);
        if (sm.getSamplesPerPixel() < 3 || sm.getSamplesPerPixel() > 4)
            throw new IllegalArgumentException("IntPackedRaster : This raster needs 3 or 4 UINT1 samples, not " + sm);
        if (pixels != null && pixels.length < width * height)
            throw new IllegalArgumentException("IntPackedRaster : Buffer too small " +
                    pixels.length + " for int-packed raster " + width + "x" + height);
        sampleModel = sm;
        colorModel = cm;
        this.width = width;
        this.height = height;
        this.pixels = pixels;

        // Band 0 occupies the top byte and band 3 the bottom byte, matching ARGB order; three bands
        // are RGB in the low three bytes. Each mask clears exactly its own band's byte.
        int first = 4 - sm.getSamplesPerPixel();
        bandMasks = Arrays.copyOfRange(new int[]{0x00FFFFFF, 0xFF00FFFF, 0xFFFF00FF, 0xFFFFFF00}, first, 4);
        bandShifts = Arrays.copyOfRange(new int[]{24, 16, 8, 0}, first, 4);

        // Computed in long so an overflow of width * height is rejected instead of wrapping.
        long length = (long) width * height;
        if (length > Integer.MAX_VALUE)
            throw new RuntimeException("IntPackedRaster : Array size " + length + " exceeds 32-bit array-index size");
        if (this.pixels == null)
            this.pixels = new int[width * height];
    }

    /**
     * Create an integer-packed raster model using default samples layout ARGB.
     *
     * @param width  Image width.
     * @param height Image height.
     * @param pixels Image source buffer (can be {@code null} to create a new one).
     */
    public IntPackedRaster(int width, int height, int[] pixels) {
        // Delegates, so the same sample type, band count and size checks apply.
        this(StandardModels.SM_4BAND_8BIT_PACKED, StandardModels.CM_ARGB, width, height, pixels);
    }

    /**
     * Get the original integer buffer. Changing values will change raster data.
     *
     * @return The original buffer.
     */
    public final int[] getIntBuffer() {
        return pixels;
    }

    /**
     * Get the size of the original integer buffer. Equals to {@code width * height}.
     *
     * @return Buffer size.
     */
    public final int getIntBufferSize() {
        // Derived from the dimensions, so it can be less than getIntBuffer().length when a longer
        // buffer was supplied.
        return width * height;
    }

    /**
     * Get packed integer at cursor (ARGB order).
     * This is a fast access to a pixel already in ARGB order.
     *
     * @param rc Current position in the raster.
     * @return Packed integer.
     */
    public final int getPackedInt(RasterCursor rc) {
        IntPackedRasterCursor bbrc = (IntPackedRasterCursor) rc;
        return pixels[bbrc.index];
    }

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
        return pixels;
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
        return new IntPackedRasterCursor(this);
    }

    /**
     * Always throws, so the return statements after each call are never reached.
     */
    private static int throwWrongSampleType(int sampleDataType) {
        throw new RuntimeException("IntPackedRaster : Wrong sample type: " +
                ImageSampleModel.getSampleTypeDescription(sampleDataType) + " instead of INT1");
    }

    @Override
    public final int getBit(RasterCursor rc, int band) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_BIT);
        return 0;
    }

    @Override
    public final void setBit(RasterCursor rc, int band, int b) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_BIT);
    }

    @Override
    public final int getInt1(RasterCursor rc, int band) {
        IntPackedRasterCursor bbrc = (IntPackedRasterCursor) rc;
        // The shift is arithmetic, so band 0 drags sign bits down; the mask leaves a value in
        // 0..255.
        return (pixels[bbrc.index] >> bandShifts[band]) & 0xFF;
    }

    @Override
    public final void setInt1(RasterCursor rc, int band, int ui1) {
        IntPackedRasterCursor bbrc = (IntPackedRasterCursor) rc;
        // Read-modify-write keeps the other three bands. Setting band 1 to 0x1AB on 0xFF123456
        // keeps only 0xAB and gives 0xFFAB3456.
        int argb = pixels[bbrc.index];
        argb &= bandMasks[band];
        argb |= (ui1 & 0xFF) << bandShifts[band];
        pixels[bbrc.index] = argb;
    }

    @Override
    public final int getInt2(RasterCursor rc, int band) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT2);
        return 0;
    }

    @Override
    public final void setInt2(RasterCursor rc, int band, int si2) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT2);
    }

    @Override
    public final int getInt4(RasterCursor rc, int band) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT4);
        return 0;
    }

    @Override
    public final void setInt4(RasterCursor rc, int band, int si4) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT4);
    }

    @Override
    public final float getFloat4(RasterCursor rc, int band) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT4);
        return 0.f;
    }

    @Override
    public final void setFloat4(RasterCursor rc, int band, float fs4) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT4);
    }

    @Override
    public final double getFloat8(RasterCursor rc, int band) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT8);
        return 0.;
    }

    @Override
    public final void setFloat8(RasterCursor rc, int band, double fs8) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT8);
    }

    @Override
    public final void getSample(RasterCursor rc, int band, SampleValue sample, SpecialSamples specialSamples) {
        ImageColorModel.getSample(this, rc, band, sample, specialSamples);
    }

    @Override
    public final void setSample(RasterCursor rc, int band, SampleValue sample, SpecialSamples specialSamples) {
        ImageColorModel.setSample(this, rc, band, sample, specialSamples);
    }

    @Override
    public final void getPixel(RasterCursor rc, SampleValue[] pixel, SpecialSamples specialSamples) {
        int bandCount = getSampleModel().getBandCount();
        for (int band = 0; band < bandCount; ++band) {
            getSample(rc, band, pixel[band], specialSamples);
        }
    }

    @Override
    public final void setPixel(RasterCursor rc, SampleValue[] pixel, SpecialSamples specialSamples) {
        int bandCount = getSampleModel().getBandCount();
        for (int band = 0; band < bandCount; ++band) {
            setSample(rc, band, pixel[band], specialSamples);
        }
    }

    @Override
    public final void copyPixel(RasterCursor rcFrom, ImageSampleRaster destRaster, RasterCursor rcTo) {
        // Copies the whole packed int, all four bands at once, with no color model involved.
        // destRaster must be an IntPackedRaster and both cursors IntPackedRasterCursors, or the
        // casts throw ClassCastException.
        IntPackedRasterCursor bbFrom = (IntPackedRasterCursor) rcFrom;
        IntPackedRaster bbRaster = (IntPackedRaster) destRaster;
        IntPackedRasterCursor bbTo = (IntPackedRasterCursor) rcTo;
        bbRaster.pixels[bbTo.index] = this.pixels[bbFrom.index];
    }

    /**
     * Create a {@code BufferedImage} from this raster.
     *
     * @return Image just created.
     */
    @Override
    public final BufferedImage asBufferedImage() {
        return BufferedImages.create(this);
    }

    /**
     * Only a heap array is held, so there is nothing to release.
     */
    @Override
    public final void close() {

    }
}
