package com.torvibex.tool.image.raster;

/**
 * Moves over a raster's pixels. In the implementations shown, next() only advances x, so each line
 * needs its own setPosition.
 */
public interface RasterCursor {
    /**
     * Get current x position.
     * @return x.
     */
    public int getX();

    /**
     * Get current y position.
     * @return y.
     */
    public int getY();

    /**
     * Set cursor position.
     * @param x X.
     * @param y Y.
     * @return Returns this raster cursor (for chaining).
     */
    public RasterCursor setPosition(int x, int y);

    /**
     * Move to next pixel.
     * @return Returns this raster cursor (for chaining).
     */
    public RasterCursor next();
}
