/*
 * Presents a rectangle of another raster as a raster of its own, with (0, 0) at the rectangle's
 * top-left corner. Each accessor casts the cursor to WindowedRasterCursor and forwards the call to
 * the underlying raster with the wrapped cursor. That cursor's position already includes the
 * window offset, so no coordinate math happens here. Sample and color models come from the
 * underlying raster, while width and height are the window's own. Cursors passed in must come from
 * this raster's createCursor.
 */
package com.torvibex.tool.image.raster;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.image.BufferedImage;

/**
 * This class gives access to a rectangular window of another raster.
 */
public final class WindowedRaster implements ImageSampleRaster {
    /**
     * The raster that is accessed through this raster.
     */
    private ImageSampleRaster underlyingRaster;

    /**
     * Origin of the window in underlying coordinates; WindowedRasterCursor adds these in
     * setPosition and subtracts them in getX and getY.
     */
    private int windowX;
    private int windowY;
    /**
     * Reported size only: no accessor clips against it, so a cursor placed outside the window
     * reaches the underlying pixels beyond it.
     */
    private int width;
    private int height;

    /**
     * Nothing is validated here, so a window that does not fit inside the underlying raster is
     * accepted as given.
     */
    public WindowedRaster(ImageSampleRaster underlyingRaster, int windowX, int windowY, int width, int height) {
        // Initialize variables
        this.underlyingRaster = underlyingRaster;
        this.windowX = windowX;
        this.windowY = windowY;
        this.width = width;
        this.height = height;
    }

    // ===============================================================
    // === Public methods. ===========================================
    // ===============================================================

    public final ImageSampleRaster getUnderlyingRaster() {
        return underlyingRaster;
    }

    public final int getWindowX() {
        return windowX;
    }

    public final int getWindowY() {
        return windowY;
    }

    // ===============================================================
    // === ImageSampleRaster implementation. =========================
    // ===============================================================

    @Override
    public final ImageSampleModel getSampleModel() {
        return underlyingRaster.getSampleModel();
    }

    @Override
    public final ImageColorModel getColorModel() {
        return underlyingRaster.getColorModel();
    }

    @Override
    public final Object getBuffer() {
        // The underlying buffer is laid out for the whole raster, not for this window, so raw
        // buffer access must go through getUnderlyingRaster.
        throw new RuntimeException("WindowedRaster : Getting buffer not allowed" +
                " on WindowedRaster. Use the 'getUnderlyingRaster' method.");
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final RasterCursor createCursor() {
        // Each call wraps a fresh cursor of the underlying raster, so cursors of one window move
        // independently.
        return new WindowedRasterCursor(this);
    }

    @Override
    public final int getBit(RasterCursor cursor, int bandCursor) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        // The wrapped cursor is already in underlying coordinates, so the band index and value
        // pass through unchanged.
        return underlyingRaster.getBit(windowedCursor.underlyingCursor, bandCursor);
    }

    @Override
    public final void setBit(RasterCursor cursor, int bandCursor, int value) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        underlyingRaster.setBit(windowedCursor.underlyingCursor, bandCursor, value);
    }

    @Override
    public final int getInt1(RasterCursor cursor, int bandCursor) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        return underlyingRaster.getInt1(windowedCursor.underlyingCursor, bandCursor);
    }

    @Override
    public final void setInt1(RasterCursor cursor, int bandCursor, int value) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        underlyingRaster.setInt1(windowedCursor.underlyingCursor, bandCursor, value);
    }

    @Override
    public final int getInt2(RasterCursor cursor, int bandCursor) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        return underlyingRaster.getInt2(windowedCursor.underlyingCursor, bandCursor);
    }

    @Override
    public final void setInt2(RasterCursor cursor, int bandCursor, int value) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        underlyingRaster.setInt2(windowedCursor.underlyingCursor, bandCursor, value);
    }

    @Override
    public final int getInt4(RasterCursor cursor, int bandCursor) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        return underlyingRaster.getInt4(windowedCursor.underlyingCursor, bandCursor);
    }

    @Override
    public final void setInt4(RasterCursor cursor, int bandCursor, int value) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        underlyingRaster.setInt4(windowedCursor.underlyingCursor, bandCursor, value);
    }

    @Override
    public final float getFloat4(RasterCursor cursor, int bandCursor) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        return underlyingRaster.getFloat4(windowedCursor.underlyingCursor, bandCursor);
    }

    @Override
    public final void setFloat4(RasterCursor cursor, int bandCursor, float value) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        underlyingRaster.setFloat4(windowedCursor.underlyingCursor, bandCursor, value);
    }

    @Override
    public final double getFloat8(RasterCursor cursor, int bandCursor) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        return underlyingRaster.getFloat8(windowedCursor.underlyingCursor, bandCursor);
    }

    @Override
    public final void setFloat8(RasterCursor cursor, int bandCursor, double value) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        underlyingRaster.setFloat8(windowedCursor.underlyingCursor, bandCursor, value);
    }

    @Override
    public final void getSample(RasterCursor cursor, int bandCursor, SampleValue sampleValue,
                                SpecialSamples specialSamples) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        // specialSamples is handed on as given, and the underlying raster does the conversion.
        underlyingRaster.getSample(windowedCursor.underlyingCursor, bandCursor, sampleValue, specialSamples);
    }

    @Override
    public final void setSample(RasterCursor cursor, int bandCursor, SampleValue sampleValue,
                                SpecialSamples specialSamples) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        underlyingRaster.setSample(windowedCursor.underlyingCursor, bandCursor, sampleValue, specialSamples);
    }

    @Override
    public final void getPixel(RasterCursor cursor, SampleValue[] pixelValue, SpecialSamples specialSamples) {
        // The band count comes from the underlying sample model; pixelValue needs at least that
        // many entries.
        int bandCount = getSampleModel().getBandCount();
        for(int i=0; i<bandCount; i++) {
            getSample(cursor, i, pixelValue[i], specialSamples);
        }
    }

    @Override
    public final void setPixel(RasterCursor cursor, SampleValue[] pixelValue, SpecialSamples specialSamples) {
        int bandCount = getSampleModel().getBandCount();
        for(int i=0; i<bandCount; i++) {
            setSample(cursor, i, pixelValue[i], specialSamples);
        }
    }

    @Override
    public final void copyPixel(RasterCursor cursor, ImageSampleRaster raster, RasterCursor cursor2) {
        WindowedRasterCursor windowedCursor = (WindowedRasterCursor)cursor;
        // Only the source cursor is unwrapped; raster and cursor2 pass through as given, so a
        // windowed destination unwraps its own cursor in its setters. Example: a window over an
        // IntRaster copies through IntRaster.copyPixel, which calls raster.setInt4(cursor2, ...).
        underlyingRaster.copyPixel(windowedCursor.underlyingCursor, raster, cursor2);
    }

    @Override
    public final BufferedImage asBufferedImage() {
        BufferedImage rval;
        // A null image from the underlying raster is passed on as null.
        if((rval = underlyingRaster.asBufferedImage())==null) {
            return null;
        }
        // getSubimage shares pixel data with the full image. Example: a window at (10, 5) of size
        // 20x8 covers columns 10 to 29 and rows 5 to 12. A window outside the image raises
        // RasterFormatException.
        return rval.getSubimage(windowX, windowY, width, height);
    }

    /**
     * Closing the window does not close the underlying raster.
     */
    @Override
    public final void close() {
        // Nothing to do.
    }
}
