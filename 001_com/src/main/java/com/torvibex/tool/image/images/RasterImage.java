/*
 * Turns an in-memory ImageSampleRaster into a StandardImage. Its size and sample model come from
 * the raster, while the color model and geotransform are held as given. grab returns a
 * WindowedRaster over the stored raster instead of reading from another source. The static helpers
 * build a one-band double image from an array, write an image together with a georeference file,
 * and read one band of a whole image back into a flat double or float array.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.ImageWriteManager;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.raster.DoubleRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.raster.WindowedRaster;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;
import com.torvibex.tool.image.util.GeoreferenceFile;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Properties;

/**
 * This class wraps an ImageSampleRaster and transform it as an Image
 */
public final class RasterImage implements StandardImage {
    private ImageSampleRaster raster;
    private ImageColorModel colorModel;
    private AffineTransform geoTransform;

    /**
     * Constructor
     */
    public RasterImage(ImageSampleRaster raster, ImageColorModel colorModel, AffineTransform at) {
        // Only the raster is checked; a null color model or transform is stored and returned
        // unchanged.
        if (raster == null) {
            throw new IllegalArgumentException("RasterImage : The raster is null");
        }
        this.raster = raster;
        this.colorModel = colorModel;
        this.geoTransform = at;
    }

    /**
     * Return the raster
     */
    public final ImageSampleRaster getRaster() {
        return raster;
    }

    /**
     * @see StandardImage#getWidth()
     */
    @Override
    public final int getWidth() {
        return raster.getWidth();
    }

    /**
     * @see StandardImage#getHeight()
     */
    @Override
    public final int getHeight() {
        return raster.getHeight();
    }

    /**
     * @see StandardImage#getSampleModel()
     */
    @Override
    public final ImageSampleModel getSampleModel() {
        return raster.getSampleModel();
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
        return geoTransform;
    }

    /**
     * @see StandardImage#grab(int, int, int, int)
     */
    @Override
    public final ImageSampleRaster grab(int x, int y, int width, int height)
            throws Exception {
        // Each call wraps the same stored raster with the requested window.
        return new WindowedRaster(raster, x, y, width, height);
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
        // Close drops the raster reference, closing the raster first when closeSource is set.
        // Later size queries then throw NullPointerException.
        if (closeSource && raster != null) {
            raster.close();
        }
        raster = null;
    }

    /**
     * Create a new image using a double matrix
     */
    public static RasterImage createImage(double[] rdata, int width, int height,
                                          double bkgd, AffineTransform geoTransform) {
        // Describes one band of 8-byte floating samples in a double buffer, pixel interleaved; the
        // final false is passed through as is.
        ImageSampleModel sm = new ImageSampleModel(1, ImageSampleModel.PC_PIXEL_INTERLEAVE, ImageSampleModel.SAMPLE_FLOAT8, ImageSampleModel.BUFFER_DOUBLE, false);
        // The single band is named Gray, and bkgd goes to the color model constructor.
        ImageColorModel cm = new ImageColorModel(new String[]{"Gray"}, null, null,
                bkgd, false);
        // rdata is handed to DoubleRaster with width and height, and the same color model is given
        // to both the raster and the image.
        DoubleRaster dr = new DoubleRaster(sm, cm, width, height, rdata);
        return new RasterImage(dr, cm, geoTransform);
    }

    /**
     * Write the raster as an image
     */
    public static void writeImage(StandardImage image, String fileName) throws Exception {
        Properties p = new Properties();
        // The geotransform is recorded twice: in the writer properties, and after the image is
        // written, through GeoreferenceFile.write for the same fileName.
        ImageWriteManager.setTransform(p, image.getGeoTransform());
        ImageWriteManager.write(fileName, image, p, null);
        GeoreferenceFile.write(fileName, image.getGeoTransform());
    }

    /**
     * Return the double values of an image
     */
    public static double[] readDoubleImage(StandardImage image, int band) throws Exception {
        int width = image.getWidth();
        int height = image.getHeight();
        // The array is row-major, so pixel (x, y) lands at y*width + x: x=1, y=2 in a 4-wide image
        // gives index 9. width*height must fit in an int.
        double[] rdata = new double[width * height];
        int idx = 0;
        // The whole image is grabbed as one raster, so memory for that raster and for rdata is
        // needed at the same time.
        ImageSampleRaster w = image.grab(0, 0, width, height);
        RasterCursor csr = w.createCursor();
        SpecialSamples sp = w.getColorModel().getSpecialSamples();
        SampleValue value = SampleValue.create(0.0);
        for (int y = 0; y < height; y++) {
            csr.setPosition(0, y);
            for (int x = 0; x < width; x++) {
                w.getSample(csr, band, value, sp);
                // Values are stored as returned, with no isNormal check, so special samples appear
                // as whatever value they carry.
                rdata[idx++] = value.getValue();
                csr.next();
            }
        }
        w.close();
        return rdata;
    }

    /**
     * Return the float values of an image
     */
    public static float[] readFloatImage(StandardImage image, int band) throws Exception {
        int width = image.getWidth();
        int height = image.getHeight();
        float[] rdata = new float[width * height];
        int idx = 0;
        ImageSampleRaster w = image.grab(0, 0, width, height);
        RasterCursor csr = w.createCursor();
        SpecialSamples sp = w.getColorModel().getSpecialSamples();
        SampleValue value = SampleValue.create(0.0);
        for (int y = 0; y < height; y++) {
            csr.setPosition(0, y);
            for (int x = 0; x < width; x++) {
                w.getSample(csr, band, value, sp);
                // The cast rounds to float precision; otherwise this matches readDoubleImage.
                rdata[idx++] = (float) value.getValue();
                csr.next();
            }
        }
        w.close();
        return rdata;
    }
}
