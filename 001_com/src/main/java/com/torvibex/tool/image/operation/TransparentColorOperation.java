/*
 * Makes pixels of chosen RGB colors fully transparent by writing zero into their alpha band,
 * leaving red, green and blue untouched. process walks each raster of a tile and leaves a raster
 * as it is if it has fewer than three samples per pixel or samples that are not UINT1. A UINT1
 * raster whose color model gives no RGBA band order is first copied into a new packed ARGB raster,
 * which is recorded in openedResources and returned in its place. Each configured color is then
 * applied in turn by clearPixels, which matches exactly when margin is zero and within a
 * per-channel window otherwise.
 */
package com.torvibex.tool.image.operation;

import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RasterOperation;
import com.torvibex.tool.image.StandardModels;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.util.List;

/**
 * Operation that clears all the pixels that are of the user's specified colors
 * This operation fills all pixels from the specified colors(s) with alpha=0
 */
public final class TransparentColorOperation implements RasterOperation {

    /**
     * Each entry is read as 0xRRGGBB from its low 24 bits; higher bits are dropped by the shifts
     * and masks, so any alpha in the value has no effect.
     */
    private int[] colors;
    /**
     * Tolerance added and subtracted on every channel; zero selects the exact-match path, and a
     * negative value makes each window empty so nothing is cleared.
     */
    private int margin;

    public TransparentColorOperation(int[] colors,
                                     int margin) {
        this.colors = colors;
        this.margin = margin;
    }


    public final int[] getColors() {
        return this.colors;
    }


    public final int getMargin() {
        return this.margin;
    }


    /**
     * Ignores its argument, so colors and margin stay as set by the constructor.
     */
    @Override
    public final void setParameters(DataKey args) throws Exception {
    }


    /**
     * bandShuffle holds the red, green, blue and alpha band indexes in that order. Example: color
     * 0x80FF10 with margin 5 gives red 123..133, green 250..255 after clamping, and blue 11..21; a
     * pixel is cleared only when all three channels fall inside their windows.
     */
    private static void clearPixels(ImageSampleRaster aRaster, int[] bandShuffle, int pColor, int margin) {
        if (margin == 0) {
            clearPixels(aRaster, bandShuffle, pColor);
        } else {
            int redBand = bandShuffle[0];
            int greenBand = bandShuffle[1];
            int blueBand = bandShuffle[2];
            int alphaBand = bandShuffle[3];

            int red = (pColor >> 16) & 0xFF;
            int green = (pColor >> 8) & 0xFF;
            int blue = pColor & 0xFF;

            int minRed = Math.max(red - margin, 0);
            int maxRed = Math.min(red + margin, 255);
            int minGreen = Math.max(green - margin, 0);
            int maxGreen = Math.min(green + margin, 255);
            int minBlue = Math.max(blue - margin, 0);
            int maxBlue = Math.min(blue + margin, 255);

            int spectrum, width = aRaster.getWidth(), height = aRaster.getHeight();
            RasterCursor cursor = aRaster.createCursor();
            for (int y = 0; y < height; y++) {
                cursor.setPosition(0, y);
                for (int x = 0; x < width; x++) {
                    // Blue is tested first and the other bands are read only while the earlier
                    // ones match, so most non-matching pixels cost a single read.
                    spectrum = aRaster.getInt1(cursor, blueBand);
                    if (spectrum >= minBlue && spectrum <= maxBlue) {
                        spectrum = aRaster.getInt1(cursor, greenBand);
                        if (spectrum >= minGreen && spectrum <= maxGreen) {
                            spectrum = aRaster.getInt1(cursor, redBand);
                            if (spectrum >= minRed && spectrum <= maxRed) {
                                aRaster.setInt1(cursor, alphaBand, 0);
                                // The cursor must move exactly once per column on both paths,
                                // otherwise later reads would land on the wrong pixel.
                                cursor.next();
                                continue;
                            }
                        }
                    }
                    cursor.next();
                }
            }
        }
    }


    /**
     * Exact-match form of the loop above, used when margin is zero.
     */
    private static void clearPixels(ImageSampleRaster aRaster, int[] bandShuffle, int pColor) {
        int redBand = bandShuffle[0];
        int greenBand = bandShuffle[1];
        int blueBand = bandShuffle[2];
        int alphaBand = bandShuffle[3];

        int red = (pColor >> 16) & 0xFF;
        int green = (pColor >> 8) & 0xFF;
        int blue = pColor & 0xFF;

        int spectrum, width = aRaster.getWidth(), height = aRaster.getHeight();
        RasterCursor cursor = aRaster.createCursor();
        for (int y = 0; y < height; y++) {
            cursor.setPosition(0, y);
            for (int x = 0; x < width; x++) {
                spectrum = aRaster.getInt1(cursor, blueBand);
                if (spectrum == blue) {
                    spectrum = aRaster.getInt1(cursor, greenBand);
                    if (spectrum == green) {
                        spectrum = aRaster.getInt1(cursor, redBand);
                        if (spectrum == red) {
                            aRaster.setInt1(cursor, alphaBand, 0);
                            cursor.next();
                            continue;
                        }
                    }
                }
                cursor.next();
            }
        }
    }


    /**
     * Changes the raster in place and returns true; it returns false without touching anything
     * when there are fewer than three samples per pixel, no RGBA band order, or a sample type
     * other than UINT1.
     */
    public static boolean makeTransparent(ImageSampleRaster input, int pColor, int margin) {
        if (input.getSampleModel().getSamplesPerPixel() < 3) {
            return false;
        }
        int[] bandShuffle = input.getColorModel().getRGBAIndexes();
        if (bandShuffle == null) {
            return false;
        }

        switch (input.getSampleModel().getSampleDataType()) {
            case ImageSampleModel.SAMPLE_UINT1: {
                clearPixels(input, bandShuffle, pColor, margin);
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }


    @Override
    public final ImageSampleRaster[] process(int originX,
                                             int originY,
                                             int tileWidth,
                                             int tileHeight,
                                             ImageSampleRaster[] inputBands,
                                             SpecialSamples aSpecialSamples,
                                             List<ImageSampleRaster> openedResources) throws Exception {
        // Each slot starts as the input raster itself and is replaced only when a converted copy
        // is made.
        ImageSampleRaster[] result = new ImageSampleRaster[inputBands.length];

        for (int i = 0; i < inputBands.length; i++) {

            ImageSampleRaster input = inputBands[i];
            result[i] = input;

            if (input.getSampleModel().getSamplesPerPixel() < 3) {
                continue;
            }

            switch (input.getSampleModel().getSampleDataType()) {
                case ImageSampleModel.SAMPLE_UINT1: {
                    int[] bandShuffle = input.getColorModel().getRGBAIndexes();
                    if (bandShuffle == null) {
                        // A copy in packed ARGB form gives the pixels an alpha band to clear; it
                        // is added to openedResources so the caller owns and can release it.
                        ImageSampleRaster newInput = StandardModels.SM_4BAND_8BIT_PACKED.createRaster(input.getWidth(),
                                input.getHeight(),
                                StandardModels.CM_ARGB,
                                null);
                        CopyOperation.copy(input, newInput);
                        openedResources.add(newInput);
                        input = newInput;
                        result[i] = newInput;

                        // The band order is read again from the copy's color model, which is the
                        // ARGB model passed to createRaster.
                        bandShuffle = input.getColorModel().getRGBAIndexes();
                    }

                    // Colors run in array order over the same raster; a pixel cleared by one color
                    // stays cleared.
                    for (int k = 0; k < colors.length; k++) {
                        clearPixels(input, bandShuffle, this.colors[k], this.margin);
                    }
                    break;
                }
                // Rasters of other sample types are returned unchanged.
                default: {
                }

            }

        }

        return result;
    }
}
