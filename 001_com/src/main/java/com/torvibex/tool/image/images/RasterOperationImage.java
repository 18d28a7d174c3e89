/*
 * Produces an image whose pixels come from a RasterOperation applied to several source images. Its
 * size, sample model, color model and geotransform are exactly the values given to the
 * constructor. grab grabs the same window from every source and passes those rasters to the
 * operation, along with a list that collects the rasters the operation creates. It closes the
 * source rasters in every case, and closes every collected raster except the one it returns.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * This class implements a raster operation on a set of images
 */
public final class RasterOperationImage implements StandardImage {
    private int width;
    private int height;
    private StandardImage[] sources;
    private RasterOperation rasterOperation;
    private ImageSampleModel sampleModel;
    private ImageColorModel colorModel;
    private AffineTransform geoTransform;

    /**
     * Constructor
     *
     */
    public RasterOperationImage(int width, int height, StandardImage[] sources,
                                RasterOperation rasterOperation, ImageSampleModel sampleModel,
                                ImageColorModel colorModel, AffineTransform geoTransform) {
        this.width = width;
        this.height = height;
        this.sources = sources;
        this.rasterOperation = rasterOperation;
        this.sampleModel = sampleModel;
        this.colorModel = colorModel;
        this.geoTransform = geoTransform;
    }

    /**
     * @see StandardImage#getWidth()
     */
    @Override
    public final int getWidth() {
        return width;
    }

    /**
     * @see StandardImage#getHeight()
     */
    @Override
    public final int getHeight() {
        return height;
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
        return geoTransform;
    }

    /**
     * @see StandardImage#grab(int, int, int, int)
     */
    @Override
    public final ImageSampleRaster grab(int srcX, int srcY, int srcWidth, int srcHeight)
            throws Exception {
        ImageSampleRaster[] src = new ImageSampleRaster[sources.length];
        // The operation adds the rasters it allocates to this list so that grab can release them
        // afterward.
        ArrayList created = new ArrayList();
        ImageSampleRaster[] dst;
        try {
            for (int i = 0; i < sources.length; i++) {
                // Every source is grabbed with the caller's window, unchanged.
                src[i] = sources[i].grab(srcX, srcY, srcWidth, srcHeight);
            }
            // A fresh, empty SpecialSamples is passed on each call rather than one taken from a
            // color model.
            SpecialSamples sp = new SpecialSamples();
            dst = rasterOperation.process(srcX, srcY, srcWidth, srcHeight,
                    src, sp, created);
        } finally {
            // Close the source rasters
            for (int i = 0; i < sources.length; i++) {
                // The null check covers a failure partway through the grab loop, which leaves
                // later entries unfilled.
                if (src[i] != null) {
                    src[i].close();
                }
            }
        }
        // The result is the first destination raster
        ImageSampleRaster res = dst[0];

        // Close the other rasters
        int sz = created.size();
        // Every collected raster other than dst[0] is closed; the result stays open for the caller
        // to close.
        for (int i = 0; i < sz; i++) {
            ImageSampleRaster w = (ImageSampleRaster) created.get(i);
            if (w != res) {
                w.close();
            }
        }
        return res;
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
        // An image already closed returns early, so close can be called more than once.
        if (sources == null) {
            return;
        }
        if (closeSource) {
            for (int i = 0; i < sources.length; i++) {
                sources[i].close(closeSource);
            }
        }
        // The fields are cleared after closing, so width and height then read as 0.
        width = 0;
        height = 0;
        sources = null;
        rasterOperation = null;
        sampleModel = null;
        colorModel = null;
        geoTransform = null;
    }
}
