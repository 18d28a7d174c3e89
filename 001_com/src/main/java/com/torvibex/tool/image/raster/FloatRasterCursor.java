/*
 * Tracks a position in a FloatRaster as one array index per band, derived from that raster's
 * strides and band offsets.
 */
package com.torvibex.tool.image.raster;

/**
 * Raster cursor for float rasters.
 */
final class FloatRasterCursor implements RasterCursor {

    private FloatRaster raster;
    private int posX;
    private int posY;

    int[] sampleIndices;

    FloatRasterCursor(FloatRaster raster) {
        this.raster = raster;
        posX = 0;
        posY = 0;
        // All indices start at zero, so setPosition has to be called first to apply the band
        // offsets.
        sampleIndices = new int[raster.getSampleModel().getSamplesPerPixel()];
    }

    @Override
    public final int getX() {
        return posX;
    }

    @Override
    public final int getY() {
        return posY;
    }

    @Override
    public final RasterCursor setPosition(int x, int y) {
        int index = y * raster.getScanlineStride() + x * raster.getPixelStride();
        for (int i = 0; i < sampleIndices.length; i++) {
            sampleIndices[i] = raster.getBandOffsets()[i] + index;
        }

        this.posX = x;
        this.posY = y;
        return this;
    }

    @Override
    public final RasterCursor next() {
        // Steps one pixel right without wrapping at the row end; posY is left as it was.
        for (int i = 0; i < sampleIndices.length; i++) {
            sampleIndices[i] += raster.getPixelStride();
        }
        posX++;

        return this;
    }
}
