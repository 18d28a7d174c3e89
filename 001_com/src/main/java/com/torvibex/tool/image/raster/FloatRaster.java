/*
 * Stores an image as a flat float array holding one FLOAT4 sample per band per pixel. The
 * constructor fixes a pixel stride, a scanline stride and per-band offsets from the planar
 * configuration. A FloatRasterCursor turns these into one array index per band, which getFloat4
 * and setFloat4 use directly. Every accessor for another sample type throws. SampleValue
 * conversions are delegated to ImageColorModel, and copyPixel pushes raw floats into the
 * destination through its setFloat4.
 */
package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.image.BufferedImage;

/**
 * An image raster based on float samples.
 */
public final class FloatRaster implements ImageSampleRaster {

    private ImageSampleModel sampleModel;
    private ImageColorModel colorModel;

    private int width;
    private int height;

    /**
     * Caller's array kept as is, or one allocated at the end of the constructor when null is
     * passed.
     */
    private float[] floatBuffer;

    private int pixelStride;
    private int scanlineStride;
    private int bankStride;
    /**
     * Offset of each band's sample at pixel (0,0); cursor indices are these plus y*scanlineStride
     * + x*pixelStride.
     */
    private int[] bandOffsets;

    public FloatRaster(ImageSampleModel sm, ImageColorModel cm, int width, int height, float[] dns) {
        if (sm.getSampleDataType() != ImageSampleModel.SAMPLE_FLOAT4) {
            throw new RuntimeException("FloatRaster : This raster needs FLOAT4 samples, not " + sm);
        }
        // Only a too-short array is refused; a longer one is accepted and its tail is never
        // indexed by the layout.
        if (dns != null && dns.length < sm.getSamplesPerPixel() * width * height) {
            throw new IllegalArgumentException("FloatRaster : Buffer too small " + dns.length
                    + " for float raster " + width + "x" + height + " [" + sm.getSamplesPerPixel() + "]");
        }
        sampleModel = sm;
        colorModel = cm;
        this.width = width;
        this.height = height;
        floatBuffer = dns;
        int nbands = sampleModel.getSamplesPerPixel();
        int conf = sampleModel.getPlanarConfiguration();
        bandOffsets = new int[nbands];
        // With 3 bands and width 4, pixel interleave gives pixelStride 3, scanlineStride 12 and
        // offsets 0, 1, 2, so pixel (1,2) occupies 27, 28, 29.
        if (conf == ImageSampleModel.PC_PIXEL_INTERLEAVE) {
            pixelStride = nbands;
            scanlineStride = pixelStride * width;
            bankStride = 0;
            for (int band = 0; band < nbands; ++band) {
                bandOffsets[band] = band;
            }
        } else if (conf == ImageSampleModel.PC_LINE_INTERLEAVE) {
            pixelStride = 1;
            scanlineStride = nbands * width;
            bankStride = 0;
            for (int band = 0; band < nbands; ++band) {
                bandOffsets[band] = band * width;
            }
        } else if (conf == ImageSampleModel.PC_BANK_INTERLEAVE) {
            pixelStride = 1;
            scanlineStride = width;
            bankStride = scanlineStride * height;
            for (int band = 0; band < nbands; ++band) {
                bandOffsets[band] = band * bankStride;
            }
        } else
            throw new RuntimeException("FloatRaster : Invalid planar configuration " + conf);
        // Computed in long so that an element count beyond the int range raises an error instead
        // of wrapping before allocation.
        long length = (long) nbands * width * height;
        if (length > Integer.MAX_VALUE)
            throw new RuntimeException("FloatRaster : Array size " + length + " exceeds 32-bit array-index size");
        if (floatBuffer == null)
            floatBuffer = new float[nbands * width * height];
    }

    final int getScanlineStride() {
        return scanlineStride;
    }

    final int getPixelStride() {
        return pixelStride;
    }

    final int[] getBandOffsets() {
        return bandOffsets;
    }

    /**
     * The returned array is the raster's own storage, not a copy.
     */
    public final float[] getFloatBuffer() {
        return floatBuffer;
    }

    /**
     * Size the layout needs, which can be smaller than the length of a caller-supplied array.
     */
    public final int getFloatBufferSize() {
        int nbands = sampleModel.getSamplesPerPixel();
        return nbands * width * height;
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
        return floatBuffer;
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
        return new FloatRasterCursor(this);
    }

    /**
     * Always throws; its int return type only lets callers write a following return that the
     * compiler requires.
     */
    private static int throwWrongSampleType(int sampleDataType) {
        throw new RuntimeException("FloatRaster : Wrong sample type: " +
                ImageSampleModel.getSampleTypeDescription(sampleDataType) + " instead of FLOAT4");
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
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT1);
        return 0;
    }

    @Override
    public final void setInt1(RasterCursor rc, int band, int ui1) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_UINT1);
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
        // Requires a FloatRasterCursor, else the cast throws; the band index selects one of the
        // indices the cursor computed.
        FloatRasterCursor frc = (FloatRasterCursor) rc;
        return floatBuffer[frc.sampleIndices[band]];
    }

    @Override
    public final void setFloat4(RasterCursor rc, int band, float fs4) {
        FloatRasterCursor frc = (FloatRasterCursor) rc;
        // Stores in place at the index getFloat4 reads for the same cursor and band.
        floatBuffer[frc.sampleIndices[band]] = fs4;
    }

    @Override
    public final double getFloat8(RasterCursor rc, int band) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT8);
        return 0;
    }

    @Override
    public final void setFloat8(RasterCursor rc, int band, double fs8) {
        throwWrongSampleType(ImageSampleModel.SAMPLE_FLOAT8);
    }

    @Override
    public final void getSample(RasterCursor rc, int band, SampleValue sample, SpecialSamples specialSamples) {
        // ImageColorModel performs the conversion from the stored float into the SampleValue,
        // honouring specialSamples.
        ImageColorModel.getSample(this, rc, band, sample, specialSamples);
    }

    @Override
    public final void setSample(RasterCursor rc, int band, SampleValue sample, SpecialSamples specialSamples) {
        ImageColorModel.setSample(this, rc, band, sample, specialSamples);
    }

    @Override
    public final void getPixel(RasterCursor rc, SampleValue[] pixel, SpecialSamples specialSamples) {
        // pixel needs at least getBandCount entries; each band is converted through getSample.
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
        int bandCount = getSampleModel().getBandCount();
        for (int band = 0; band < bandCount; ++band) {
            // Raw float copy with no conversion, so the destination must accept FLOAT4 samples
            // through setFloat4.
            destRaster.setFloat4(rcTo, band, getFloat4(rcFrom, band));
        }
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
     * No resource to free; the raster holds only Java objects and arrays.
     */
    @Override
    public final void close() {

    }
}
