/*
 * Presents any StandardImage as a one-band 8-bit gray image that is computed on demand. The
 * constructor picks one of two paths. The first is a precomputed table from sample value to gray
 * level, built from the source's color table when one band is chosen, or a two-entry table for bit
 * images. Otherwise it takes a weighted sum of the chosen bands. grab allocates a gray raster, and
 * grabByteGray fills its byte buffer from a source raster grabbed for the same window, then closes
 * that raster. create chooses bands from the color model, and getAverageSampleValue is a
 * standalone helper that averages all bands of any image row by row.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleTools;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * This class implements a conversion to a 8 bits grayscale
 */
public final class ImageGrayscale8 implements StandardImage {
    private StandardImage source;
    private int[] bandIndexes;
    /**
     * One weight per band index, in the same order; when supplied, its length is not checked
     * against bandIndexes.
     */
    private double[] bandWeights;
    /**
     * Maps a source sample value directly to a gray level 0..255; null means grabByteGray uses the
     * weighted-sum path.
     */
    private int[] grayLookup;

    /**
     * Constructor
     */
    public ImageGrayscale8(StandardImage source, int[] bandIndexes, double[] bandWeights) {
        if (source == null) {
            throw new IllegalArgumentException("ImageGrayscale8 : The image cannot be null");
        }
        if (bandIndexes == null) {
            throw new IllegalArgumentException("ImageGrayscale8 : The band indexes cannot be null");
        }
        if (bandIndexes.length == 0) {
            throw new IllegalArgumentException("ImageGrayscale8 : The band indexes cannot be empty");
        }
        this.source = source;
        this.bandIndexes = bandIndexes;
        this.bandWeights = bandWeights;
        if (this.bandWeights == null) {
            // A null weight array means an equal average: with three bands each weight is 1/3, so
            // samples 200, 100 and 30 give 110.
            double w = 1.0 / this.bandIndexes.length;
            this.bandWeights = new double[this.bandIndexes.length];
            for (int i = 0; i < this.bandIndexes.length; i++) {
                this.bandWeights[i] = w;
            }
        }
        // Optimized for lookup images
        if (bandIndexes.length == 1 && source.getColorModel().getColorTable() != null) {
            // Each table entry packs red, green and blue in bits 16-23, 8-15 and 0-7, and gray is
            // their integer mean: 0xFF8000 gives (255+128+0)/3 = 127.
            int[] clut = source.getColorModel().getColorTable();
            grayLookup = new int[clut.length];
            for (int i = 0; i < clut.length; i++) {
                int c = clut[i];
                int r = (c >> 16) & 0xFF;
                int gg = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                grayLookup[i] = (r + gg + b) / 3;
            }
        } else {
            // Optimized for binary images
            if (source.getSampleModel().isCompatible(StandardModels.SM_BIT)) {
                // Bit images get a fixed table: sample 0 becomes black 0 and sample 1 becomes
                // white 255. This branch runs only when the color-table case did not apply.
                grayLookup = new int[2];
                grayLookup[0] = 0;
                grayLookup[1] = 255;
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
        // The output layout is always one 8-bit band with a gray color model, whatever the source
        // layout.
        return StandardModels.SM_1BAND_8BIT;
    }

    /**
     * @see StandardImage#getColorModel()
     */
    @Override
    public final ImageColorModel getColorModel() {
        return StandardModels.CM_GRAY;
    }

    /**
     * @see StandardImage#getGeoTransform()
     */
    @Override
    public final AffineTransform getGeoTransform() {
        return source.getGeoTransform();
    }

    /**
     * Grab the gray pixel buffer for the specified region
     */
    public final void grabByteGray(int srcX, int srcY, int width, int height,
                                   byte[] buffer) throws Exception {
        // The buffer must hold at least width*height bytes. It is filled row by row, with pixel
        // (x, y) at index y*width + x, because p only increments.
        ImageSampleRaster w = source.grab(srcX, srcY, width, height);
        SpecialSamples sp = source.getColorModel().getSpecialSamples();
        SampleValue value = SampleValue.create(0.0);
        RasterCursor csr = w.createCursor();
        int p = 0;
        for (int y = 0; y < height; y++) {
            csr.setPosition(0, y);
            for (int x = 0; x < width; x++) {
                // Gray as LUT ?
                if (grayLookup != null) {
                    int gv = 0;
                    // A sample that is not normal leaves gv at 0, and a value outside the table
                    // also falls back to entry 0 rather than failing.
                    w.getSample(csr, bandIndexes[0], value, sp);
                    if (value.isNormal()) {
                        // The int cast truncates toward zero, so a sample of 3.9 selects entry 3.
                        gv = (int) value.getValue();
                        if (gv < 0) {
                            gv = 0;
                        } else {
                            if (gv >= grayLookup.length) {
                                gv = 0;
                            }
                        }
                    }
                    buffer[p] = (byte) grayLookup[gv];
                } else {
                    // Weighted sum of the bands
                    double s = 0.0;
                    for (int i = 0; i < bandIndexes.length; i++) {
                        // Non-normal samples add nothing, so a pixel whose chosen bands are all
                        // special becomes 0.
                        w.getSample(csr, bandIndexes[i], value, sp);
                        if (value.isNormal()) {
                            s += (bandWeights[i] * value.getValue());
                        }
                    }
                    // Clamping and then casting truncates: 200.7 becomes 200, stored as the signed
                    // byte -56, whose unsigned value is 200.
                    if (s < 0.0) {
                        s = 0.0;
                    } else {
                        if (s > 255.0) {
                            s = 255.0;
                        }
                    }
                    buffer[p] = (byte) s;
                }
                csr.next();
                p++;
            }
        }
        // The grabbed source raster is released once its values are copied into the caller's
        // buffer.
        w.close();
    }

    /**
     * @see StandardImage#grab(int, int, int, int)
     */
    @Override
    public final ImageSampleRaster grab(int x, int y, int width, int height)
            throws Exception {
        ImageSampleRaster rw = getSampleModel().createRaster(width,
                height, getColorModel());
        // The buffer is cast to byte[] because the one-band 8-bit model backs the raster with
        // bytes, which grabByteGray writes in place.
        byte[] destP = (byte[]) rw.getBuffer();
        grabByteGray(x, y, width, height, destP);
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
        // A second close returns here because source is already null.
        if (source == null) {
            return;
        }
        if (closeSource) {
            source.close(closeSource);
        }
        source = null;
        bandIndexes = null;
        grayLookup = null;
    }

    /**
     * Create an image insuring that the color model is the grayscale
     */
    public static ImageGrayscale8 create(StandardImage image) {
        if (image == null) {
            return null;
        }
        // An image that is already an ImageGrayscale8 is returned as is, not wrapped again.
        if (image instanceof ImageGrayscale8) {
            return (ImageGrayscale8) image;
        }
        // Missing bands report -1, so the RGB case requires all three color names; it then
        // averages them with equal weights.
        int ir = image.getColorModel().getBandIndex("Red", -1);
        int ig = image.getColorModel().getBandIndex("Green", -1);
        int ib = image.getColorModel().getBandIndex("Blue", -1);
        if ((ir >= 0) && (ig >= 0) && (ib >= 0)) {
            // First case : RGB
            return new ImageGrayscale8(image, new int[]{ir, ig, ib}, null);
        }
        // Otherwise every non-alpha band is averaged equally; an empty index array makes the
        // constructor throw.
        int[] nai = image.getColorModel().getNonAlphaIndexes();
        // Second case : all non-alpha bands
        return new ImageGrayscale8(image, nai, null);
    }

    /**
     * Return the average value of the image pixels
     */
    public static double getAverageSampleValue(StandardImage image,
                                               boolean checkUniform,
                                               double cuts) throws Exception {
        BandCachedImage ci = new BandCachedImage(image, 20, 1);
        int width = image.getWidth();
        int height = image.getHeight();
        image.getSampleModel().getBandCount();
        SpecialSamples sp = image.getColorModel().getSpecialSamples();
        SampleValue[] pixel = image.getSampleModel().createPixel(0.0);
        double s = 0.0;
        long c = 0;
        for (int y = 0; y < height; y++) {
            // One row is grabbed at a time, and the finally block closes it even if reading fails.
            ImageSampleRaster w = ci.grab(0, y, width, 1);
            try {
            RasterCursor csr = w.createCursor();
            double ss = 0.0;
            for (int x = 0; x < width; x++) {
                w.getPixel(csr, pixel, sp);
                csr.next();
                // With checkUniform set, pixels for which SampleTools.uniform(pixel, cuts) is true
                // are left out of both the sum and the count.
                if ((!checkUniform) || (!SampleTools.uniform(pixel, cuts))) {
                    for (int i = 0; i < pixel.length; i++) {
                        ss += pixel[i].getValue();
                    }
                    c++;
                }
            }
            s += ss;
            } finally {
            w.close();
            }
        }
        // close(false) releases the cache but leaves the caller's image open.
        ci.close(false);
        // The mean covers every band of every counted pixel: two counted three-band pixels summing
        // to 450 give 450/(2*3) = 75. With no counted pixel this is 0.0/0, which yields NaN.
        return s / (c * pixel.length);
    }
}
