/*
 * Replaces pixels of a source image with a fixed background pixel according to a mask drawn from
 * shapes given in geo coordinates. For each grab it reads the same region from the source, draws
 * the filled and/or stroked shapes into a one-byte gray buffer aligned with that region, and then
 * replaces pixels by their mask value. With invertMask false, pixels covered by a shape get the
 * background; with it true, uncovered pixels do. Size and models come from the source, but the geo
 * transform is the one passed in, which also places the shapes.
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

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Shape-masked image.
 */
public final class ShapeMaskedImage implements StandardImage {
    private StandardImage image;
    /**
     * Maps image pixels to the coordinate space of the shapes; grab inverts it to place them on
     * the mask.
     */
    private AffineTransform geoTransform;
    private Shape[] shapes;
    private double strokeWidth;
    /**
     * When true, shape interiors mark the mask; when false, only outlines drawn with a positive
     * strokeWidth do.
     */
    private boolean fillShapes;
    private boolean invertMask;
    private SampleValue[] backgroundPixel;

    /**
     * Constructor.
     *
     * @param image Image
     * @param trs   Root image transform
     * @param ss    Shape specifications
     * @param bp    Background pixel
     */
    public ShapeMaskedImage(
            StandardImage image,
            AffineTransform trs,
            Shape[] ss,
            double strokeWidth,
            boolean fillShapes,
            boolean invertMask,
            SampleValue[] bp) {

        // ss must be non-null and non-empty; strokeWidth, fillShapes and invertMask are not
        // checked.
        if (image == null) {
            throw new IllegalArgumentException("ShapeMaskedImage : No image");
        } else if (trs == null) {
            throw new IllegalArgumentException("ShapeMaskedImage : No image transform");
        } else if (ss.length == 0) {
            throw new IllegalArgumentException("ShapeMaskedImage : No shapes");
        } else if (bp == null) {
            throw new IllegalArgumentException("ShapeMaskedImage : No background pixel");
        }

        this.image = image;
        this.geoTransform = trs;
        this.shapes = ss;
        this.strokeWidth = strokeWidth;
        this.fillShapes = fillShapes;
        this.invertMask = invertMask;
        this.backgroundPixel = bp;
    }

    /**
     * Base image.
     */
    public final StandardImage getImage() {
        return image;
    }

    @Override
    public final int getWidth() {
        return image.getWidth();
    }

    @Override
    public final int getHeight() {
        return image.getHeight();
    }

    @Override
    public final ImageSampleModel getSampleModel() {
        return image.getSampleModel();
    }

    @Override
    public final ImageColorModel getColorModel() {
        return image.getColorModel();
    }

    @Override
    public final AffineTransform getGeoTransform() {
        return geoTransform;
    }

    @Override
    public final ImageSampleRaster grab(int x, int y, int width, int height)
            throws Exception
    {
        ImageSampleRaster raster;

        raster = image.grab(x, y, width, height);

        // Create mask data
        byte[] maskData = null;

        // Concatenation applies the inverse geo transform first and then the translation, so a
        // shape point becomes a source pixel and then a position relative to the grabbed region:
        // with an identity geo transform and a grab at (100, 50), point (110, 60) lands at mask
        // pixel (10, 10).
        AffineTransform trs = AffineTransform.getTranslateInstance(-x, -y);
        trs.concatenate(getGeoTransform().createInverse());

        maskData = new byte[width * height];

        Shape[] ss = shapes;
        double sw = strokeWidth;
        boolean fs = fillShapes;
        int maskSize = width * height;
        for (int i = 0; i < maskSize; i++) {
            maskData[i] = 0;
        }
        // maskData is handed to the buffer image, and the pixel loop below reads the drawing back
        // from it; a zero byte means no shape touched that pixel.
        BufferedImage maskImage = BufferedImageFactory.createGrayByte(width, height, maskData, false);

        Graphics2D g2;
        Stroke stroke;
        double strokeFactor;
        int k;
        g2 = maskImage.createGraphics();
        g2.setTransform(trs);

        // Draw the shapes in white onto the black mask
        g2.setColor(Color.WHITE);

        if (fs) {
            for (k = 0; k < ss.length; k++) {
                g2.fill(ss[k]);
            }
        }
        if (sw > 0.0) {
            // The stroke width is set in shape units, so the pixel width is divided by the
            // transform's x scale: at 0.5 pixels per unit, a 3-pixel width becomes 6 units, which
            // draws 3 pixels wide.
            strokeFactor = 1.0/trs.getScaleX();
            stroke = new BasicStroke((float) (sw*strokeFactor));
            g2.setStroke(stroke);
            for (k = 0; k < ss.length; k++) {
                g2.draw(ss[k]);
            }
        }
        g2.dispose();

        int idx, xidx, yidx, y0;
        RasterCursor cur;
        ImageColorModel colModel = getColorModel();
        SpecialSamples ss2;
        boolean maskedPixel;

        ss2 = colModel.getSpecialSamples();

        idx = 0;
        cur = raster.createCursor();
        y0 = 0;
        for (yidx = 0; yidx < height; yidx++) {
            cur.setPosition(0, y0);
            for (xidx = 0; xidx < width; xidx++) {
                // idx advances in step with the row-major walk, so maskData[idx] is the mask byte
                // of the cursor's pixel.
                maskedPixel = (maskData[idx++] == 0);
                // A pixel is replaced when its zero test equals invertMask: uncovered pixels are
                // replaced only with invertMask true, covered ones only with it false.
                if (maskedPixel == invertMask) {
                    raster.setPixel(cur, backgroundPixel, ss2);
                }
                cur.next();
            }
            y0++;
        }

        return raster;
    }

    @Override
    public final BufferedImage asBufferedImage() throws Exception {
        return BufferedImageFactory.create(this);
    }

    @Override
    public final void close(boolean closeSource) {
        // A second close returns at once, since the source reference is already gone.
        if (image == null) {
            return;
        }

        if (closeSource) {
            image.close(closeSource);
        }

        image = null;
        geoTransform = null;
        shapes = null;
        backgroundPixel = null;
    }

}
