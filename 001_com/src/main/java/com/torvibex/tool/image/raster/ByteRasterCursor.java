package com.torvibex.tool.image.raster;

/**
 * Cursor class for use with ByteRasters. It contains precomputed array offsets to provide fast
 * and efficient random pixel and sample access into byte rasters.
 */
final class ByteRasterCursor implements RasterCursor {

    // Data attributes

    private ByteRaster  raster;
    private int         x;
    private int         y;

    /**
     * Absolute byte offsets into the raster buffer, one per sample of the current pixel.
     * ByteRaster reads this array directly.
     */
    int[]               sampleOffsets;


    // Constructor

    ByteRasterCursor(ByteRaster r) {
        raster  = r;
        x       = 0;
        y       = 0;

        int samplesPerPixel = raster.getSampleModel().getSamplesPerPixel();

        // All offsets start at 0 and the band offsets are not applied, so setPosition must be
        // called before reading bands other than 0.
        sampleOffsets = new int[samplesPerPixel];
    }


    // Method inherited from RasterCursor interface

    @Override
    public final int getX() {
        return x;
    }

    @Override
    public final int getY() {
        return y;
    }

    @Override
    public final RasterCursor setPosition(int xt, int yt) {
        // For line stride 600 and pixel stride 6, position (2, 1) starts at byte 612.
        int offset = yt * raster.getLineStride() + xt * raster.getPixelStride();

        for (int i = 0; i < sampleOffsets.length; i++) {
            sampleOffsets[i] = offset + raster.getSampleOffsets()[i];
        }

        x = xt;
        y = yt;

        return this;
    }

    @Override
    public final RasterCursor next() {
        // Only x advances; the row is never changed here. Moving past the last column reaches the
        // next row only when the line stride is width x pixel stride.
        for (int i = 0; i < sampleOffsets.length; i++) {
            sampleOffsets[i] += raster.getPixelStride();
        }

        x++;

        return this;
    }
}
