package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * This class implements a pixel by pixel image processing
 */
public final class PixelProcessedImage implements StandardImage {
    /**
     * The pixel processor
     */
    public interface PixelProcessor {
        /**
         * Process the pixel
         * 
         * @param sm
         *            The sample model
         * @param cm
         *            The color model
         * @param bounds
         *            The bounds in the image
         * @param x
         *            The X position in the image
         * @param y
         *            The Y position in the image
         * @param pixel
         *            The pixel, will be modified
         * @return True if the pixel has been modified
         */
        boolean processPixel(ImageSampleModel sm, ImageColorModel cm,
                             Rectangle bounds, int x, int y, SampleValue[] pixel)
                throws Exception;
    }

    /**
     * Runs a PixelProcessor over every grabbed pixel. The width, height, sample model, color model
     * and transform all come straight from the wrapped image.
     */
    private StandardImage image;
    private PixelProcessor pixelProcessor;

    /**
     * Constructor
     */
    public PixelProcessedImage(StandardImage image, PixelProcessor pixelProcessor) {
        // No null checks are made here, so a null argument fails only at first use.
        this.image = image;
        this.pixelProcessor = pixelProcessor;
    }

    /**
     * Return the image
     */
    public final StandardImage getImage() {
        return image;
    }

    /**
     * Return the pixel processor
     */
    public final PixelProcessor getPixelProcessor() {
        return pixelProcessor;
    }

    /**
     * @see StandardImage#getWidth()
     */
    @Override
    public final int getWidth() {
        return image.getWidth();
    }

    /**
     * @see StandardImage#getHeight()
     */
    @Override
    public final int getHeight() {
        return image.getHeight();
    }

    /**
     * @see StandardImage#getSampleModel()
     */
    @Override
    public final ImageSampleModel getSampleModel() {
        return image.getSampleModel();
    }

    /**
     * @see StandardImage#getColorModel()
     */
    @Override
    public final ImageColorModel getColorModel() {
        return image.getColorModel();
    }

    /**
     * @see StandardImage#getGeoTransform()
     */
    @Override
    public final AffineTransform getGeoTransform() {
        return image.getGeoTransform();
    }

    /**
     * @see StandardImage#grab(int, int, int, int)
     */
    @Override
    public final ImageSampleRaster grab(int x, int y, int width, int height)
            throws Exception {
        ImageSampleRaster w = image.grab(x, y, width, height);
        ImageSampleModel sm = this.getSampleModel();
        ImageColorModel cm = this.getColorModel();
        SampleValue[] pixel = sm.createPixel(0.0);
        // Special samples come from the grabbed raster's color model, while the processor receives
        // this image's models.
        SpecialSamples sp = w.getColorModel().getSpecialSamples();
        // bounds is the requested window in image coordinates. The processor receives absolute
        // positions, so a grab at (100, 50) gives (100, 50) for its first pixel.
        Rectangle bounds = new Rectangle(x, y, width, height);
        RasterCursor csr = w.createCursor();
        for (int y1 = 0; y1 < height; y1++) {
            csr.setPosition(0, y1);
            for (int x1 = 0; x1 < width; x1++) {
                w.getPixel(csr, pixel, sp);
                // The same pixel array is reused, and getPixel refills it before each call. It is
                // written back only when the processor returns true.
                if (pixelProcessor.processPixel(sm, cm, bounds, x + x1, y + y1,
                        pixel)) {
                    w.setPixel(csr, pixel, sp);
                }
                csr.next();
            }
        }
        // The raster grabbed from the source is changed in place and returned, and the caller must
        // close it.
        return w;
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
        if (image == null) {
            return;
        }
        if (closeSource) {
            image.close(closeSource);
        }
        image = null;
        pixelProcessor = null;
    }
}
