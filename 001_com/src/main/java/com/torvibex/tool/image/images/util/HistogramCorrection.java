package com.torvibex.tool.image.images.util;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.PixelProcessedImage;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;
import com.torvibex.tool.image.util.Histogram;

import java.awt.Rectangle;

////////////////////////////////////////////////////////////////////////

/**

    Corrects the image samples histograms.

**/

public final class HistogramCorrection
    implements PixelProcessedImage.PixelProcessor
{
    //------------------------------------------------------------

    /**
        The histograms.
    **/

    private Histogram histograms [];

    /**
        The clip value.
    **/

    private double clip;

    /**
        The lookup tables (one per histogram).
    **/

    private int lookupTables [] [];

    //------------------------------------------------------------

    /**
        Constructor.

        @param histograms The histograms.
        @param clip The clip value, between 1 and 100.
    **/

    public HistogramCorrection(Histogram histograms [], double clip)
    {
        // Here both 1 and 100 are accepted, whereas applyCorrection rejects both bounds.
        if ((clip < 1.0) || (clip > 100.0))
        {
            throw new IllegalArgumentException
                ("HistogramCorrection : Invalid clip " + clip);
        }

        // The tables are built once, below, from the state of the histograms at construction time.
        this.histograms = histograms;
        this.clip = clip;

        // Create the lookup tables

        lookupTables = new int [this.histograms.length] [];

        for (int p = 0; p < lookupTables.length; p++)
        {
            lookupTables[p] = this.histograms[p].createLookupTable(clip);
        }
    }

    //------------------------------------------------------------

    /**
        Process a pixel.

        @param sampleModel The sample model.
        @param colorModel The color model.
        @param imageBounds The image bounding box.
        @param x The pixel image position.
        @param y The pixel image position.
        @param destination The destination pixel values (one entry per band).
        @return True if pixel values have been updated.
    **/

    public final boolean processPixel(ImageSampleModel sampleModel,
        ImageColorModel colorModel, Rectangle imageBounds, int x, int y,
        SampleValue [] destination) throws Exception
    {
         // Loop through each sample

        for (int band = 0; band < destination.length; band++)
        {
            // Tables are indexed by band, so there must be at least as many histograms as there
            // are bands in the pixel.
            int lut [] = lookupTables[band];
            SampleValue sample = destination[band];
            int value = (int) sample.getValue();

            // Values are truncated to int and clamped to the table range, so out-of-range samples
            // map to the first or last entry.
            if (value < 0)
            {
                value = 0;
            }
            else if (value >= lut.length)
            {
                value = lut.length - 1;
            }

            value = lut[value];

            // Update the sample value

            sample.setValue(value);
        }

        // Every pixel is reported as updated, including ones whose value did not change.
        return true;
    }

    //------------------------------------------------------------

    /**
        Create a pixel-processed image with histogram correction.

        @param realImage A real image.
        @param histograms The histograms.
        @param clip The clip value, between 1 and 100.
    **/

    public static PixelProcessedImage create(
        StandardImage realImage, Histogram histograms [], double clip)
    {
        // Convenience wrapper; the clip range check of the constructor applies.
        return new PixelProcessedImage(realImage,
            new HistogramCorrection(histograms, clip));
    }

    //------------------------------------------------------------

    /**
        Correct an image sample raster with its internal histogram.

        @param raster A sample raster.
        @param clip The clip value, strictly between 1 and 100.
    **/

    public static void applyCorrection(ImageSampleRaster raster, double clip)
    {
        // Both bounds are excluded here, unlike in the constructor.
        if ((clip <= 1.0) || (clip >= 100.0))
        {
            throw new IllegalArgumentException
                ("HistogramCorrection : Invalid clip " + clip);
        }

        // Create one histogram per band

        ImageSampleModel sampleModel = raster.getSampleModel();
        ImageColorModel colorModel = raster.getColorModel();
        SpecialSamples specials = colorModel.getSpecialSamples();

        // One fresh histogram per band, filled only from this raster, so the correction depends on
        // this raster alone.
        Histogram histograms [] = new Histogram [sampleModel.getBandCount()];

        for (int p = 0; p < histograms.length; p++)
        {
            histograms[p] = new Histogram();
        }

        // Add all the raster samples to the histograms

        for (int p = 0; p < histograms.length; p++)
        {
            // All samples must be counted before any table is built, and every table must exist
            // before the raster is rewritten, because the same raster is read and then overwritten
            // in place.
            histograms[p].addSamples(raster, p, specials);
        }

        // Create the lookup tables

        int lookupTables [] [] = new int [histograms.length] [];

        for (int p = 0; p < lookupTables.length; p++)
        {
            lookupTables[p] = histograms[p].createLookupTable(clip);
        }

        // Correct each sample value

        int width = raster.getWidth();
        int height = raster.getHeight();
        RasterCursor cursor = raster.createCursor();
        // One pixel array is reused for every position; getPixel overwrites its values each time.
        SampleValue pixel [] = sampleModel.createPixel(0.0);

        for (int y = 0; y < height; y++)
        {
            // The cursor is reset at the start of each row and then advanced one pixel at a time.
            cursor.setPosition(0, y);

            for (int x = 0; x < width; x++)
            {
                raster.getPixel(cursor, pixel, specials);

                // Apply the correction to each sample

                for (int p = 0; p < pixel.length; p++)
                {
                    int lookupTable[] = lookupTables[p];
                    SampleValue sample = pixel[p];
                    int value = (int) sample.getValue();

                    if (value < 0)
                    {
                        value = 0;
                    }
                    else if (value >= lookupTable.length)
                    {
                        value = lookupTable.length - 1;
                    }

                    value = lookupTable[value];

                    // Update the sample value

                    sample.setValue(value);
                }

                // The pixel is written back through the same cursor before it moves on, so each
                // position is read and written exactly once.
                raster.setPixel(cursor, pixel, specials);

                cursor.next();
            }
        }
    }

    //------------------------------------------------------------
}

////////////////////////////////////////////////////////////////////////
