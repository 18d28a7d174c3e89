package com.torvibex.tool.image.images.util;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.images.PixelProcessedImage;
import com.torvibex.tool.image.sample.SampleTools;
import com.torvibex.tool.image.sample.SampleValue;

import java.awt.Rectangle;

////////////////////////////////////////////////////////////////////////

/**

    Provides a pixel processor class that performs gamma correction of
    image samples on-the-fly.

**/

public final class GammaCorrection
    implements PixelProcessedImage.PixelProcessor
{
    //------------------------------------------------------------

    /**
        The gamma exponent.
    **/

    private double gammaFactor;

    /**
        Uniform areas skip status.
    **/

    private boolean skipUniform;

    /**
        Uniform areas detection tolerance.
    **/

    private double uniformTolerance;

    /**
        The transformation table.
    **/

    private int [] lookupTable;

    //------------------------------------------------------------

    /**
        Constructor.

        @param gammaFactor The gamma factor.
        @param skipUniform Skip uniform areas of the image (of constant value)?
        @param uniformTolerance Tolerance for uniform areas detection.
    **/

    public GammaCorrection(double gammaFactor, boolean skipUniform,
        double uniformTolerance)
    {
        this.skipUniform = skipUniform;
        this.uniformTolerance = uniformTolerance;

        // The array of lut positions

        lookupTable = new int [256];

        // The table must be allocated before this call, since setGammaFactor fills it in place.
        setGammaFactor(gammaFactor);
    }

    //------------------------------------------------------------

    /**
        Get the gamma factor.

        @return The gamma factor.
    **/

    public final double getGammaFactor()
    {
        return gammaFactor;
    }

    /**
        Set the gamma factor.

        @param gammaFactor The gamma factor.
    **/

    public final void setGammaFactor(double gammaFactor)
    {
        this.gammaFactor = gammaFactor;

        // Fill the lut with integer positions

        for (int p = 0; p < lookupTable.length; p++)
        {
            // Each entry is round(255 * (p / 255)^gamma), masked to 0..255. Example: gamma 0.5 and
            // p = 64 give 255 * 0.501 = 127.8, stored as 128. For any positive gamma, p = 0 and p
            // = 255 stay at 0 and 255, and a gamma of 1 gives the identity table.
            lookupTable[p] = ((int) Math.round
                (255.0 * Math.pow ((double) p / 255.0, gammaFactor))) & 0xFF;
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
        // Set a few shortcut variables

        int sampleDataType = sampleModel.getSampleDataType();

        // Ensure 8-bit data (UINT1)

        if (sampleDataType != ImageSampleModel.SAMPLE_UINT1)
        {
            // This check runs on every pixel, before any sample is read; only data type code 102
            // is accepted.
            throw new RuntimeException
                ("GammaCorrection : GammaCorrection needs UINT1 (8-bit) samples, not "
                + sampleModel);
        }

        // Check if the pixel is part of a homogeneous area

        if (skipUniform)
        {
            if (SampleTools.uniform(destination, uniformTolerance))
            {
                // Returning false leaves the whole pixel unchanged, so constant areas keep their
                // original values.
                return false;
            }
        }

        // Loop through each sample

        for (int band = 0; band < destination.length; band++)
        {
            // Each sample is rewritten in place in the destination array.
            SampleValue sample = destination[band];
            int value = (int) sample.getValue();

            // Truncating and clamping keep the index inside the 256-entry table for out-of-range
            // input.
            if (value < 0)
            {
                value = 0;
            }
            else if (value > 255)
            {
                value = 255;
            }

            // Apply the gamma correction

            value = lookupTable[value];

            sample.setValue(value);
        }

        // Reached for every pixel that is not skipped, even when the table maps values onto
        // themselves.
        return true;
    }

    //------------------------------------------------------------
}

////////////////////////////////////////////////////////////////////////
