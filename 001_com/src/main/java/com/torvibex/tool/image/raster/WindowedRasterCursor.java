/*
 * Translates window coordinates to underlying-raster coordinates, adding the window offset in
 * setPosition and subtracting it in getX and getY. The wrapped cursor does the indexing.
 */
package com.torvibex.tool.image.raster;

final class WindowedRasterCursor implements RasterCursor {
    private WindowedRaster raster;
    RasterCursor underlyingCursor;

    WindowedRasterCursor(WindowedRaster raster) {
        // Initialize variables
        this.raster = raster;

        // Initialize the cursor within the underlying raster
        this.underlyingCursor = this.raster.getUnderlyingRaster().createCursor();
    }

    @Override
    public final int getX() {
        return underlyingCursor.getX() - raster.getWindowX();
    }

    @Override
    public final int getY() {
        return underlyingCursor.getY() - raster.getWindowY();
    }

    @Override
    public final RasterCursor setPosition(int x, int y) {
        // Example: for a window at (10, 5), setPosition(2, 3) moves the underlying cursor to (12,
        // 8), and getX then returns 2.
        underlyingCursor.setPosition(raster.getWindowX() + x,raster.getWindowY() + y);
        return this;
    }

    @Override
    public final RasterCursor next() {
        // Moves the underlying cursor one pixel with no check against the window's right edge.
        underlyingCursor.next();
        return this;
    }
}
