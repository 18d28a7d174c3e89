/*
 * Shrinks a source image by an integer factor of 2 or more, either averaging each factor-by-factor
 * block of source pixels or copying the top-left pixel of each block. Width and height are fixed
 * at construction by truncating division. The geo transform is the source's one scaled so that
 * scaled pixel coordinates reach the same geo positions. grab works in scaled pixel coordinates
 * and multiplies the region by the factor to read from the source; close releases the source and
 * zeroes the sizes.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * An image scaled down.
 */
public final class ScaledImage implements StandardImage {
    /**
     * Use a default (average) scaling method.
     */
    public static final int METHOD_AVERAGE = 1;

    /**
     * Use a sub-sampled scaling method.
     */
    public static final int METHOD_SUBSAMPLE = 2;

    private StandardImage unscaledImage;
    /**
     * Number of source pixels per scaled pixel along each axis; set to 0 by close.
     */
    private int scaleFactor;
    /**
     * METHOD_AVERAGE selects averaging; any other value, which the constructor does not check,
     * leads grab into sub-sampling.
     */
    private int scaleMethod;
    private int scaledWidth;
    private int scaledHeight;

    /**
     * ScaledImage constructor.
     * @param unscaledImage An image
     * @param factor Scale factor
     * @param method Scaling method
     */
    public ScaledImage(StandardImage unscaledImage, int factor, int method) {
        if (unscaledImage == null) {
            throw new IllegalArgumentException("ScaledImage : Source image is null");
        } else if (factor < 2) {
            throw new IllegalArgumentException("ScaledImage : Scale must be 2 or larger");
        }

        this.unscaledImage = unscaledImage;
        this.scaleFactor = factor;
        this.scaleMethod = method;
        // Truncating division drops a partial last block: a 101-pixel-wide source at factor 2
        // gives 50.
        this.scaledWidth = this.unscaledImage.getWidth()/this.scaleFactor;
        this.scaledHeight = this.unscaledImage.getHeight()/this.scaleFactor;
    }

    /**
     * Get the base image.
     * @return Image
     */
    public final StandardImage getUnscaledImage() {
        return unscaledImage;
    }

    /**
     * Get the scale-down factor.
     * @return Scale factor
     */
    public final int getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Get the resampling method.
     * @return Resampling method
     */
    public final int getScaleMethod() {
        return scaleMethod;
    }

    @Override
    public final int getWidth() {
        return scaledWidth;
    }

    @Override
    public final int getHeight() {
        return scaledHeight;
    }

    @Override
    public final ImageSampleModel getSampleModel() {
        return unscaledImage.getSampleModel();
    }

    @Override
    public final ImageColorModel getColorModel() {
        return unscaledImage.getColorModel();
    }

    @Override
    public final AffineTransform getGeoTransform() {
        AffineTransform unscaledTrs, trs;

        if ((unscaledTrs = unscaledImage.getGeoTransform()) == null) {
            return null;
        }

        trs = new AffineTransform(unscaledTrs);
        // Scaling after copying makes the result apply the factor first: scaled pixel (1, 1) at
        // factor 4 becomes source pixel (4, 4), which then goes through the source transform.
        trs.scale(scaleFactor, scaleFactor);
        return trs;
    }

    @Override
    public final ImageSampleRaster grab(int x, int y, int width, int height) throws Exception {
        ImageSampleRaster raster, unscaledRaster;
        RasterCursor c1, c2;
        int dx, dy, fx, fy, dheight, dwidth, dx0, dy0;
        SampleValue[] values, sumValues;
        double s;
        SpecialSamples ss, ss2;

        // The result shares the source's sample and color models and has the requested size.
        raster = getSampleModel().createRaster(width, height, getColorModel());

        if (scaleMethod == METHOD_AVERAGE) {
            // After this grab the loops reuse x and y as counters, so the requested origin is no
            // longer available in this branch.
            unscaledRaster = unscaledImage.grab(x*scaleFactor,
                    y*scaleFactor,
                    width*scaleFactor,
                    height*scaleFactor);

            // Calculate the average pixel
            c1 = unscaledRaster.createCursor();
            ss = new SpecialSamples();
            // values receives one source pixel at a time; sumValues accumulates the block and is
            // then written as the output pixel.
            values = unscaledRaster.getSampleModel().createPixel(0.0);
            sumValues = unscaledRaster.getSampleModel().createPixel(0.0);
            c2 = raster.createCursor();
            ss2 = new SpecialSamples();

            dy0 = 0;
            for (y = 0; y < height; y++) {
                dx0 = 0;
                c2.setPosition(0, y);
                for (x = 0; x < width; x++) {
                    // The accumulator is reset for every output pixel, since the same array is
                    // reused.
                    for (int k = 0; k < sumValues.length; k++) {
                        sumValues[k].setNormalValue(0.0);
                    }

                    // The block is clipped to the grabbed raster; a block lying wholly outside
                    // leaves sumValues at zero, and that zero pixel is still written.
                    dheight = scaleFactor;
                    dwidth = scaleFactor;
                    if ((dx0 + dwidth) > unscaledRaster.getWidth()) {
                        dwidth = unscaledRaster.getWidth() - dx0;
                    }
                    if ((dy0 + dheight) > unscaledRaster.getHeight()) {
                        dheight = unscaledRaster.getHeight() - dy0;
                    }

                    if ((dwidth > 0) && (dheight > 0)) {
                        dx = dx0;
                        dy = dy0;
                        // dy walks the block rows while the cursor steps along each row with next.
                        for (fy = 0; fy < dheight; fy++) {
                            c1.setPosition(dx, dy);
                            for (fx = 0; fx < dwidth; fx++) {
                                unscaledRaster.getPixel(c1, values, ss);
                                for (int k = 0; k < sumValues.length; k++) {
                                    sumValues[k].addValue(values[k].getValue());
                                }
                                c1.next();
                            }
                            dy++;
                        }

                        // Divides by the number of pixels actually summed, so clipped edge blocks
                        // still average correctly: a full block at factor 2 sums 4 pixels and
                        // scales by 0.25.
                        s = 1.0/(dwidth*dheight);
                        for (int k = 0; k < sumValues.length; k++) {
                            sumValues[k].scaleValue(s);
                        }
                    }

                    raster.setPixel(c2, sumValues, ss2);

                    // dx0 and dy0 track the top-left source corner of the current block within the
                    // grabbed raster.
                    dx0 += scaleFactor;
                    c2.next();
                }
                dy0 += scaleFactor;
            }

            unscaledRaster.close();
        } else { // Sub-sample
            ss = new SpecialSamples();
            c2 = raster.createCursor();

            // Grab one source row per destination row
            for (dy = 0; dy < height; dy++) {
                // Only every factor-th source row is read, one row per output row: at factor 3,
                // output row 1 of a request at y = 0 reads source row 3.
                unscaledRaster = unscaledImage.grab(x*scaleFactor,
                        (y + dy)*scaleFactor,
                        width*scaleFactor,
                        1);
                c1 = unscaledRaster.createCursor();

                c2.setPosition(0, dy);
                for (dx = 0; dx < width; dx++) {
                    // Takes the first pixel of each block, so output column 2 at factor 3 copies
                    // source column 6.
                    c1.setPosition(dx*scaleFactor, 0);
                    unscaledRaster.copyPixel(c1, raster, c2);
                    c2.next();
                }

                unscaledRaster.close();
            }
        }

        return raster;
    }

    @Override
    public final BufferedImage asBufferedImage() throws Exception {
        return BufferedImageFactory.create(this);
    }

    @Override
    public final void close(boolean closeSource) {
        // Makes repeated close calls return without effect.
        if (unscaledImage == null) {
            return;
        }

        if (closeSource) {
            unscaledImage.close(closeSource);
        }

        unscaledImage = null;
        scaleFactor = 0;
        scaledWidth = 0;
        scaledHeight = 0;
    }

}
