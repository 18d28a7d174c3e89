package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

/**
 * This class contains some tools for raster manipulation.
 * (By convenience, all of these methods are grouped in a tools class rather
 * than in an hypothetic raster interface for example).
 */
public final class RasterTools {
    private RasterTools() {
        // Prevent instantiation of this class.
    }

    /**
     * Get single float sample from raster.
     * @param raster Raster.
     * @param bandIndex Band index.
     * @param x Pixel X.
     * @param y Pixel Y.
     * @return Sample value.
     */
    public static float getSampleFloat4(ImageSampleRaster raster, int bandIndex, int x, int y) {
        return (float )getSampleFloat8(raster, bandIndex, x, y);
    }

    /**
     * Get single double sample from raster.
     * @param raster Raster.
     * @param bandIndex Band index.
     * @param x Pixel X.
     * @param y Pixel Y.
     * @return Sample value.
     */
    public static double getSampleFloat8(ImageSampleRaster raster, int bandIndex, int x, int y) {
        // A new cursor and SpecialSamples are created per call, which is costly inside loops.
        // Coordinates are not checked.
        RasterCursor cursor;
        (cursor=raster.createCursor()).setPosition(x,y);
        SampleValue value;
        raster.getSample(cursor,bandIndex,(value=SampleValue.create(0.0)),new SpecialSamples());
        return value.getValue();
    }

    /**
     * Check then Get single float sample from raster.
     * @param raster Raster.
     * @param bandIndex Band index.
     * @param x Pixel X.
     * @param y Pixel Y.
     * @return Sample value, or default if sample is out of range.
     */
    public static float checkSampleFloat4(ImageSampleRaster raster, int bandIndex, int x, int y, float defaultValue) {
        return (float )checkSampleFloat8(raster, bandIndex, x, y, defaultValue);
    }

    /**
     * Check then Get single double sample from raster.
     * @param raster Raster.
     * @param bandIndex Band index.
     * @param x Pixel X.
     * @param y Pixel Y.
     * @return Sample value, or default if sample is out of range.
     */
    public static double checkSampleFloat8(ImageSampleRaster raster, int bandIndex, int x, int y, double defaultValue) {
        // The bounds test makes out-of-raster reads return defaultValue; bandIndex itself is not
        // checked.
        if (x < 0 || y < 0 || x >= raster.getWidth() || y >= raster.getHeight()) {
            return defaultValue;
        } else {
            RasterCursor cursor;
            (cursor=raster.createCursor()).setPosition(x,y);
            SampleValue value;
            raster.getSample(cursor,bandIndex,(value=SampleValue.create(0.0)),new SpecialSamples());
            return value.getValue();
        }
    }

    /**
     * Writes every sample of every pixel in the rectangle. The rectangle is not clipped and must
     * lie inside the raster.
     */
    public static void fillPart(ImageSampleRaster raster, int x, int y, int width, int height, SampleValue sampleValue) {
        int sampleCount = raster.getSampleModel().getSamplesPerPixel();
        SpecialSamples specialSamples = raster.getColorModel().getSpecialSamples();

        RasterCursor cursor = raster.createCursor();
        for(int i=0; i<height; i++) {
            // Repositioned per row because next() does not wrap.
            cursor.setPosition(x, y+i);

            for(int j=0; j<width; j++) {
                for(int b=0; b<sampleCount; b++) {
                    raster.setSample(cursor, b, sampleValue, specialSamples);
                }
                cursor.next();
            }
        }
    }

    public static void fill(ImageSampleRaster raster, SampleValue sampleValue) {
        fillPart(raster, 0, 0, raster.getWidth(), raster.getHeight(), sampleValue);
    }

    /**
     * sampleValue must have at least samplesPerPixel entries, one per band.
     */
    public static void fillPart2(ImageSampleRaster raster, int x, int y, int width, int height, SampleValue sampleValue[]) {
        int sampleCount = raster.getSampleModel().getSamplesPerPixel();
        SpecialSamples specialSamples = raster.getColorModel().getSpecialSamples();

        RasterCursor cursor = raster.createCursor();
        for(int i=0; i<height; i++) {
            cursor.setPosition(x, y+i);

            for(int j=0; j<width; j++) {
                for(int b=0; b<sampleCount; b++) {
                    raster.setSample(cursor, b, sampleValue[b], specialSamples);
                }
                cursor.next();
            }
        }
    }

    public static void fill2(ImageSampleRaster raster, SampleValue sampleValue[]) {
        fillPart2(raster, 0, 0, raster.getWidth(), raster.getHeight(), sampleValue);
    }

    /**
     * Returns band 0 of pixel (0,0) when every sample of every band equals it, otherwise null. An
     * empty raster also returns null.
     */
    public static SampleValue isFilled(ImageSampleRaster raster) {
        int width = raster.getWidth();
        int height = raster.getHeight();

        if(width==0 || height==0) {
            return null;
        }

        SpecialSamples specialSamples = raster.getColorModel().getSpecialSamples();
        RasterCursor cursor;
        SampleValue refValue, checkValue;

        (cursor = raster.createCursor()).setPosition(0, 0);
        raster.getSample(cursor, 0, (refValue = SampleValue.create(0.0)), specialSamples);

        int sampleCount = raster.getSampleModel().getSamplesPerPixel();

        checkValue = SampleValue.create(0.0);
        for(int y=0; y<height; y++) {
            cursor.setPosition(0, y);

            for(int x=0; x<width; x++) {
                for(int b=0; b<sampleCount; b++) {
                    raster.getSample(cursor, b, checkValue, specialSamples);
                    if(!checkValue.same(refValue)) {
                        return null;
                    }
                }
                cursor.next();
            }
        }
        return refValue;
    }

    /**
     * The two cursors' current positions are the source and target origins. Both cursors are left
     * past the end of the last copied row.
     */
    public static void copyPixels(ImageSampleRaster raster, RasterCursor cursor,
                                         ImageSampleRaster raster2, RasterCursor cursor2,
                                         int width, int height) {
        if(width <= 0) {
            return;
        }

        if(height <= 0) {
            return;
        }

        int x, y, x2, y2;

        x = cursor.getX();
        y = cursor.getY();
        x2 = cursor2.getX();
        y2 = cursor2.getY();

        SpecialSamples specialSamples = raster.getColorModel().getSpecialSamples();
        SpecialSamples specialSamples2 = raster2.getColorModel().getSpecialSamples();

        // The pixel array is sized by the source model, so the target must have no more bands than
        // the source.
        SampleValue values[] = raster.getSampleModel().createPixel(0.0);
        for(int i=0; i<height; i++) {
            cursor.setPosition(x, y+i);
            cursor2.setPosition(x2, y2+i);

            for(int j=0; j<width; j++) {

                raster.getPixel(cursor, values, specialSamples);
                // Each raster converts with its own special samples.
                raster2.setPixel(cursor2, values, specialSamples2);

                cursor.next();
                cursor2.next();
            }
        }
    }

    /*
     * Compute inf and sup of one sampling channel.
     *
     * A null excluded value means that no value is excluded.
     *
     * @param raster Input image.
     * @param channel Band index of the monitored channel.
     * @param excludedValue Excluded value
     * @return double[0]=inf, double[1]=sup, or null if no value was used
     */
    public static double[] getMinMaxSample(ImageSampleRaster raster, int channel, Double excludedValue) {
        // These start values are never returned; the first flag replaces them with the first used
        // sample.
        double inf = 0.0;
        double sup = -1.0;
        boolean first = true;

        int width = raster.getWidth();
        int height = raster.getHeight();
        SpecialSamples specialSamples = raster.getColorModel().getSpecialSamples();
        double value;
        SampleValue sampleValue = SampleValue.create(0.0);

        RasterCursor cursor = raster.createCursor();
        for(int j=0; j<height; j++) {
            cursor.setPosition(0, j);
            for(int i=0; i<width; i++) {
                // Get the value.
                raster.getSample(cursor, channel, sampleValue, specialSamples);
                value = sampleValue.getValue();

                // Skip the excluded sample.
                if(excludedValue!=null && excludedValue.doubleValue()==value) {
                    // The cursor must still advance on a skipped sample, or later samples would be
                    // read from the wrong pixel.
                    cursor.next();
                    continue;
                }

                // Use the value.
                if(first) {
                    inf = value;
                    sup = value;
                    first = false;
                } else {
                    if(value < inf) {
                        inf = value;
                    }
                    if(value > sup) {
                        sup = value;
                    }
                }

                // Next pixel
                cursor.next();
            }
        }

        // Reached when the raster is empty or every sample was excluded.
        if(first) {
            return null;
        }
        double[] rval = new double[2];
        rval[0] = inf;
        rval[1] = sup;
        return rval;
    }
}
