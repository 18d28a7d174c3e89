/*
 * Presents any StandardImage as a three-band 8-bit RGB image that grab builds on demand. The
 * constructor chooses between two paths. One uses a color table, taken from the source's color
 * model when a single band is given, or a fixed two-entry table for bit images. The other copies
 * three source bands directly. grab reads a source raster for the requested window, writes red,
 * green and blue into a new raster that it returns, and closes the source raster. create picks the
 * band indexes from the source's color model.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * This class implements a conversion to a 24 bits RGB.
 */
public final class ImageRGB24 implements StandardImage {
    private StandardImage source;
    private int[] bandIndexes;
    private ImageSampleModel sampleModel;
    private ImageColorModel colorModel;
    /**
     * Packed 0xRRGGBB entries indexed by a source sample value; null selects the three-band copy
     * in grab.
     */
    private int[] colorTable;

    /**
     * Constructor
     */
    public ImageRGB24(StandardImage source, int[] bandIndexes) {
        if (source == null) {
            throw new IllegalArgumentException("ImageRGB24 : The image cannot be null");
        }
        if (bandIndexes == null) {
            throw new IllegalArgumentException("ImageRGB24 : The band indexes cannot be null");
        }
        if (bandIndexes.length == 0) {
            throw new IllegalArgumentException("ImageRGB24 : The band indexes cannot be empty");
        }
        this.source = source;
        this.bandIndexes = bandIndexes;
        // These fixed models make the output layout independent of the source.
        sampleModel = StandardModels.SM_3BAND_8BIT;
        colorModel = StandardModels.CM_RGB;
        // Optimized for lookup images
        if (bandIndexes.length == 1 && source.getColorModel().getColorTable() != null) {
            // The source's own table is used as is, and its entries are read as packed colors.
            colorTable = source.getColorModel().getColorTable();
        } else {
            // Optimized for binary images
            if (source.getSampleModel().isCompatible(StandardModels.SM_BIT)) {
                // For bit images, sample 0 maps to white 0x00FFFFFF and sample 1 maps to black 0.
                colorTable = new int[2];
                colorTable[0] = 0x00FFFFFF;
                colorTable[1] = 0;
            }
        }
    }

    /**
     * @see StandardImage#getWidth()
     */
    @Override
    public final int getWidth() {
        return source.getWidth();
    }

    /**
     * @see StandardImage#getHeight()
     */
    @Override
    public final int getHeight() {
        return source.getHeight();
    }

    /**
     * @see StandardImage#getSampleModel()
     */
    @Override
    public final ImageSampleModel getSampleModel() {
        return sampleModel;
    }

    /**
     * @see StandardImage#getColorModel()
     */
    @Override
    public final ImageColorModel getColorModel() {
        return colorModel;
    }

    /**
     * @see StandardImage#getGeoTransform()
     */
    @Override
    public final AffineTransform getGeoTransform() {
        return source.getGeoTransform();
    }

    /**
     * @see StandardImage#grab(int, int, int, int)
     */
    @Override
    public final ImageSampleRaster grab(int x, int y, int width, int height)
            throws
            Exception {
        ImageSampleRaster rw = this.getSampleModel().createRaster(width,
                height, this.getColorModel());
        ImageSampleRaster w = source.grab(x, y, width, height);
        // Reads use the source's special samples and writes use the RGB model's, so each side
        // interprets special values through its own model.
        SpecialSamples sp = this.getColorModel().getSpecialSamples();
        SpecialSamples srcSp = source.getColorModel().getSpecialSamples();
        SampleValue value = SampleValue.create(0.0);
        SampleValue r = SampleValue.create(0.0);
        SampleValue g = SampleValue.create(0.0);
        SampleValue b = SampleValue.create(0.0);
        RasterCursor csr = w.createCursor();
        RasterCursor dst = rw.createCursor();
        for (int y1 = 0; y1 < height; y1++) {
            csr.setPosition(0, y1);
            dst.setPosition(0, y1);
            for (int x1 = 0; x1 < width; x1++) {
                if (colorTable != null) {
                    int in = 0;
                    // Non-normal samples and values outside the table fall back to entry 0: sample
                    // 300 against a 256-entry table reads colorTable[0].
                    w.getSample(csr, bandIndexes[0], value, srcSp);
                    if (value.isNormal()) {
                        in = (int) value.getValue();
                        if (in < 0) {
                            in = 0;
                        } else {
                            if (in >= colorTable.length) {
                                in = 0;
                            }
                        }
                    }
                    // Bits 16-23 give red, 8-15 green and 0-7 blue; any byte above bit 23 is
                    // dropped by the masks.
                    int c = colorTable[in];
                    r.setNormalValue((c >> 16) & 0xFF);
                    g.setNormalValue((c >> 8) & 0xFF);
                    b.setNormalValue(c & 0xFF);
                } else {
                    // This path needs at least three band indexes, read in red, green, blue order.
                    // The constructor checks only that the array is non-empty, so fewer entries
                    // throw ArrayIndexOutOfBoundsException here.
                    w.getSample(csr, bandIndexes[0], r, srcSp);
                    w.getSample(csr, bandIndexes[1], g, srcSp);
                    w.getSample(csr, bandIndexes[2], b, srcSp);
                }
                // Output bands are always 0, 1 and 2 for red, green and blue.
                rw.setSample(dst, 0, r, sp);
                rw.setSample(dst, 1, g, sp);
                rw.setSample(dst, 2, b, sp);
                csr.next();
                dst.next();
            }
        }
        // Only the source raster is closed here; the returned raster belongs to the caller.
        w.close();
        return rw;
    }

    /**
     * @see StandardImage#asBufferedImage()
     */
    @Override
    public final BufferedImage asBufferedImage() throws Exception {
        return BufferedImageFactory.create(this);
    }

    /**
     * @see StandardImage#close(boolean)
     */
    @Override
    public final void close(boolean closeSource) {
        if (source == null) {
            return;
        }
        if (closeSource) {
            source.close(closeSource);
        }
        source = null;
        bandIndexes = null;
        sampleModel = null;
        colorModel = null;
        colorTable = null;
    }

    /**
     * Create an image insuring that the color model is RGB
     */
    public static ImageRGB24 create(StandardImage image) {
        if (image == null) {
            return null;
        }
        if (image instanceof ImageRGB24) {
            return (ImageRGB24) image;
        }
        // First case : Lookup table
        if (image.getColorModel().getColorTable() != null) {
            // A color-table image is read through its ColorIndex band, defaulting to band 0.
            int zi = image.getColorModel().getBandIndex("ColorIndex", 0);
            return new ImageRGB24(image, new int[]{zi});

            // Second case : no lookup table
        } else {
            // Missing names fall back to index 0, so a single-band image without them yields gray
            // RGB, with all three channels copied from band 0.
            int ir = image.getColorModel().getBandIndex("Red", 0);
            int ig = image.getColorModel().getBandIndex("Green", 0);
            int ib = image.getColorModel().getBandIndex("Blue", 0);
            return new ImageRGB24(image, new int[]{ir, ig, ib});
        }
    }
}
