/*
 * Tracks a position in an IntPackedRaster as a single index into its int array, which holds one
 * element per pixel.
 */
package com.torvibex.tool.image.raster;

/**
 * Raster cursor for integer packed rasters.
 */
final class IntPackedRasterCursor implements RasterCursor {

    private IntPackedRaster raster;
    private int posX;
    private int posY;
    int index;

    IntPackedRasterCursor(IntPackedRaster ir) {
        raster = ir;
        posX = 0;
        posY = 0;
        index = 0;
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
        // Each row is width elements long, so pixel (1,2) in a 4-wide raster has index 9.
        index = y * raster.getWidth() + x;
        posX = x;
        posY = y;
        return this;
    }

    @Override
    public final RasterCursor next() {
        // Does not wrap to the next row; posY stays the same.
        ++index;
        ++posX;
        return this;
    }
}
