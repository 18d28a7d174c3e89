/*
 * Tracks a position in an IntRaster and keeps a ready buffer index for each band, so getInt4 and
 * setInt4 need only one array lookup.
 */
package com.torvibex.tool.image.raster;

final class IntRasterCursor implements RasterCursor {
    private IntRaster raster;
    private int x;
    private int y;

    /**
     * The offset of each sample, given sample index.
     * sampleIndex = cursor.sampleIndices[bandNum]
     */
    int[] sampleIndices;

    IntRasterCursor(IntRaster raster) {
        // Initialize simple attributes
        this.raster = raster;
        this.x = 0;
        this.y = 0;
        // All indices start at zero and stay so until setPosition is called.
        this.sampleIndices = new int[this.raster.getSampleModel().getSamplesPerPixel()];
    }

    @Override
    public final int getX() {
        return x;
    }

    @Override
    public final int getY() {
        return y;
    }

    @Override
    public final RasterCursor setPosition(int x, int y) {
        // Example with pixel interleave, 3 samples, width 4: setPosition(2,1) gives base 12 + 6 =
        // 18, so the indices are {18,19,20}.
        int base = (y * raster.getLineStride()) + (x * raster.getPixelStride());

        for(int i=0; i<sampleIndices.length; i++) {
            sampleIndices[i] = raster.getBandOffsets()[i] + base;
        }

        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public final RasterCursor next() {
        // Steps one pixel and never wraps to the next line; y is unchanged, so loops call
        // setPosition at each new row.
        for(int i=0; i<sampleIndices.length; i++) {
            sampleIndices[i] += raster.getPixelStride();
        }
        this.x += 1;
        return this;
    }
}
