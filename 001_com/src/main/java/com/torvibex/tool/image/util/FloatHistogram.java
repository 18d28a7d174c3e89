package com.torvibex.tool.image.util;

import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.BandCachedImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

/**
 * Class FloatHistogram represents a histogram for an image with float-valued
 * samples
 */
public final class FloatHistogram {

    /** Minimum and maximum value of the lowest and highest bins */
    private double minValue, maxValue;
    /** List of counts */
    private long[] counts;
    /**
     * Width of a bin : is maxValue-minValue divided by the number of counts;
     */
    private double binWidth;

    /** Inverse of the bin width */
    private double inverseBinWidth;

    /**
     * Create a new FloatHistogram images. The minimum and maximum values of the
     * lowest and highest bins are automatically computed from the
     * <code>image</code> parameter.
     * 
     * @param size
     *            The number of counts in the histogram
     * @param image
     *            The image, to create the histogram for
     * @param band
     *            The image band
     * @param specials
     *            The special samples
     * @exception Exception
     *                on any error
     */
    public FloatHistogram(int size, StandardImage image, int band,
            SpecialSamples specials) throws Exception {
        // A null specials becomes an empty SpecialSamples here, so the color-model fallback in
        // countSamples never applies to samples counted by this constructor.
        if (specials == null) {
            specials = new SpecialSamples();
        }

        // Null means the band has no normal sample. A histogram with no range cannot be built, so
        // the constructor throws instead.
        double[] minmax = getMinMaxSampleValue(image, band, specials);
        if (minmax == null)
            throw new RuntimeException(
                    "FloatHistogram : The image has no valid samples to create a histogram with");

        /* Minimum and maximum value of the lowest and highest bins */
        minValue = minmax[0];
        maxValue = minmax[1];
        counts = new long[size];
        // Example: min 0, max 10, size 5 gives binWidth 2 and inverseBinWidth 0.5. When min equals
        // max, binWidth is 0 and the inverse is positive infinity. (v - min) * inverse is then 0 *
        // infinity, which is NaN, and NaN casts to int 0, so every sample lands in bin 0.
        binWidth = (maxValue - minValue) / size;
        inverseBinWidth = 1 / binWidth;
        // Counting must come after minValue and inverseBinWidth are set, because countSamples
        // reads both through the instance.
        countSamples(image, band, specials);
    }

    /** Return the number of bins in the histogram */
    public final int getSize() {
        return counts.length;
    }

    /**
     * Return the value corresponding to the left hand side of the ith bin
     * 
     * @param index
     *            The index of the bin
     * @return The value corresponding to the left hand side of the ith bin
     */
    public final double getSampleValue0(int index) {
        // Left edges are minValue + index * binWidth. With min 0 and width 2, bin 3 starts at 6.
        return (index == 0) ? minValue : (minValue + index * binWidth);
    }

    /**
     * Return the value corresponding to the right hand side of the ith bin
     * 
     * @param index
     *            The index of the bin
     * @return The value corresponding to the right hand side of the ith bin
     */
    public final double getSampleValue1(int index) {
        // The last bin ends at maxValue itself rather than at min + size * width, which can differ
        // from it by rounding.
        return (index == counts.length - 1) ? maxValue : getSampleValue0(index
                + 1);
    }

    /**
     * Return the number of events in the ith bin of the histogram
     * 
     * @param index
     *            The index of the bin
     * @return The number of events in the ith bin of the histogram
     */
    public final long getInstanceCount(int index) {
        return counts[index];
    }

    /**
     * Count the number of events in this histogram
     * 
     * @param image
     *            The image bands
     * @param bi
     *            The band of the image to count samples of.
     * @param specials
     *            The special samples. If null, they are obtained from the image
     *            color model.
     */
    private void countSamples(StandardImage image, int bi,
            SpecialSamples specials) throws Exception {

        int w = image.getWidth();
        int h = image.getHeight();

        if (specials == null) {
            specials = image.getColorModel().getSpecialSamples();
        }

        /* Use a buffered image to speed up the access to the sample bands */
        BandCachedImage bimage = new BandCachedImage(image, 100, 1);

        for (int y = 0; y < h; y++) {
            /* Get the raster to process */
            ImageSampleRaster raster = bimage.grab(0, y, w, 1);
            try {
            /* Process the raster */
            int w1 = raster.getWidth();
            int h1 = raster.getHeight();

            /* Get the raster cursor */
            RasterCursor cursor = raster.createCursor();

            /* The sample value */
            SampleValue value = SampleValue.create(0.0);

            // Each grabbed raster is one row high, but the loop follows whatever height the raster
            // reports.
            for (int y2 = 0; y2 < h1; y2++) {
                cursor.setPosition(0, y2);
                for (int x2 = 0; x2 < w1; x2++) {
                    raster.getSample(cursor, bi, value, specials);
                    cursor.next();

                    double v = value.getValue();

                    if (specials.isNormal(v)) {
                        // The cast truncates toward zero. v equal to maxValue gives index == size
                        // and is clamped into the last bin. With min 0, max 10 and size 5, v = 10
                        // gives index 5, which is stored in bin 4. Values below min fall into bin
                        // 0.
                        int index = (int) ((v - minValue)
                                * inverseBinWidth);
                        counts[((index < 0) ? 0
                                : (index >= counts.length) ? counts.length - 1
                                        : index)] += 1;
                    }
                }
            }
            } finally {
            /* Close the raster, freeing some resources */
            raster.close();
            }
        }

        bimage.close(false);
    }

    /**
     * Return the minimum and maximum sample values
     * 
     * @param image
     *            The image to process
     * @param bands
     *            The bands to process; if null, band 0 is taken
     * @param specials
     *            The special samples. If null, they are obtained from the image
     *            color model.
     * @return The minimum and maximum values. Returns null if all samples are
     *         special samples, or if there are ne sample banc available
     * @exception Exception
     *                on any error
     */
    public static double[] getMinMaxSampleValue(StandardImage image,
            int[] bands, SpecialSamples specials) throws Exception {
        // With no bands given, the array ends up as {0}, so only band 0 is scanned.
        if (bands == null) {
            bands = new int[] { image.getSampleModel().getSamplesPerPixel() };
            for (int band = 0; band <= 0; band++) {
                bands[0] = 0;
            }
        }

        // Specials come from the argument, else from the color model, else an empty set, so
        // specials is never null below.
        if (specials == null) {
            specials = image.getColorModel().getSpecialSamples();
        }
        if (specials == null) {
            specials = new SpecialSamples();
        }

        /* Initialized to true; set to false when the first value is obtained */
        boolean empty = true;
        // These zeros are never returned. The empty flag makes the first normal sample set both
        // min and max.
        double minValue = 0, maxValue = 0;

        int w = image.getWidth();
        int h = image.getHeight();

        /* Use a buffered image to speed up the access to the sample bands */
        BandCachedImage bimage = new BandCachedImage(image, 100, 1);

        /* The sample value */
        SampleValue value = SampleValue.create(0.0);

        for (int y = 0; y < h; y++) {
            /* Get the raster to process */
            ImageSampleRaster raster = bimage.grab(0, y, w, 1);
            try {
            /* Get the raster cursor */
            RasterCursor cursor = raster.createCursor();
            // Each raster holds one row, so the cursor is positioned once per row.
            cursor.setPosition(0, 0);
            for (int x = 0; x < w; x++) {
                // Min and max are taken over all listed bands together, not per band.
                // cursor.next() runs only after every band is read, so all bands read the same
                // pixel.
                for (int band : bands) {
                    raster.getSample(cursor, band, value, specials);
                    double v = value.getValue();
                    if (specials.isNormal(v)) {
                        if (empty || v < minValue) {
                            minValue = v;
                        }
                        if (empty || v > maxValue) {
                            maxValue = v;
                        }
                        empty = false;
                    }
                }
                cursor.next();
            }
            } finally {
            /* Close the raster, freeing some resources */
            raster.close();
            }
        }
        bimage.close(false);

        // All samples were special, or the image has no pixels.
        if (empty) {
            return null;
        }

        return new double[] { minValue, maxValue };
    }

    /**
     * Return the minimum and maximum sample values for the given band
     * 
     * @param image
     *            The image to process
     * @param band
     *            The band to process
     * @param specials
     *            The special samples. If null, they are obtained from the image
     *            color model.
     * @return The minimum and maximum values. Returns null if all samples are
     *         special samples, or if there are ne sample banc available
     * @exception Exception
     *                on any error
     */
    public static double[] getMinMaxSampleValue(StandardImage image, int band,
            SpecialSamples specials) throws Exception {
        int[] bands = { band };
        return getMinMaxSampleValue(image, bands, specials);
    }

    /**
     * Return the minimum and maximum sample values using the default bands
     * 
     * @param image
     *            The image to process
     * @param specials
     *            The special samples. If null, they are obtained from the image
     *            color model.
     * @return The minimum and maximum values. Returns null if all samples are
     *         special samples, or if there are ne sample banc available
     * @exception Exception
     *                on any error
     */
    public static double[] getMinMaxSampleValue(StandardImage image,
            SpecialSamples specials) throws Exception {
        return getMinMaxSampleValue(image, null, specials);
    }

    /**
     * Return the minimum and maximum sample values
     * 
     * @param raster
     *            The image to process
     * @param band
     *            The band to process
     * @return The minimum and maximum values. Returns null if all samples are
     *         special samples, or if there are ne sample banc available
     */
    public static double[] getMinMaxSampleValue(ImageSampleRaster raster,
            int band) {
        /* Initialized to true; set to false when the first value is obtained */
        boolean empty = true;
        double minValue = 0, maxValue = 0;

        int w = raster.getWidth();
        int h = raster.getHeight();

        // This overload has no specials parameter and always uses the raster color model.
        SpecialSamples specials = raster.getColorModel().getSpecialSamples();

        /* Get the raster cursor */
        RasterCursor cursor = raster.createCursor();

        /* The sample value */
        SampleValue value = SampleValue.create(0.0);

        for (int y = 0; y < h; y++) {
            // The cursor is repositioned at the start of every row, so rows never run into each
            // other.
            cursor.setPosition(0, y);
            for (int x = 0; x < w; x++) {
                raster.getSample(cursor, band, value, specials);
                double v = value.getValue();

                if (specials.isNormal(v)) {
                    if (empty || v < minValue)
                        minValue = v;
                    if (empty || v > maxValue)
                        maxValue = v;

                    empty = false;
                }
                cursor.next();
            }
        }

        if (empty)
            return null;

        return new double[] { minValue, maxValue };
    }

    /**
     * Compute the biggest range of two min/max arrays
     */
    public static double[] combine(double[] minmax1, double[] minmax2) {
        // A null input or an inverted pair (max < min) counts as empty, and the other argument is
        // returned as is. Two nulls give null. Example: [0,5] and [3,9] give [0,9].
        if (minmax1 == null)
            return minmax2;
        else if (minmax2 == null)
            return minmax1;
        else if (minmax1[1] < minmax1[0])
            return minmax2;
        else if (minmax2[1] < minmax2[0])
            return minmax1;
        return new double[] {
                Math.min(minmax1[0], minmax2[0]),
                Math.max(minmax1[1], minmax2[1]), };
    }
}
