/*
 * Serves reads of a source image from square tiles kept in a bounded cache. grab and grabPixel
 * find the covering tile indexes by integer division, load missing tiles from the source through
 * getTile, and copy from them while holding the lock on the cache. Loading a tile may push another
 * out of the cache, and that tile's raster is closed at once. Size, models and geo transform pass
 * straight through to the source.
 */
package com.torvibex.tool.image.images;

import com.torvibex.tool.image.BufferedImageFactory;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.images.util.ImageTile;
import com.torvibex.tool.image.images.util.ImageTileList;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * An image with memory tile-caching.
 *
 */
public final class TileCachedImage implements StandardImage {
    private StandardImage image;
    /**
     * Tile edge length in pixels; it must be positive, as zero makes the divisions in grab and
     * grabPixel throw ArithmeticException.
     */
    private int tileSize;
    /**
     * Bounded tile store; also the lock object held for every tile lookup and copy.
     */
    private ImageTileList tileCache;

    /**
     * TileCachedImage constructor.
     * @param image An image
     * @param tileSize Tile size (pixels)
     * @param maxCacheTiles Max number of cached tiles
     */
    public TileCachedImage(StandardImage image, int tileSize, int maxCacheTiles) {
        this.image = image;
        this.tileSize = tileSize;
        this.tileCache = new ImageTileList(maxCacheTiles);
    }

    /**
     * Get the base image.
     * @return Image
     */
    public final StandardImage getImage() {
        return image;
    }

    @Override
    public final int getWidth() {
        return image.getWidth();
    }

    @Override
    public final int getHeight() {
        return image.getHeight();
    }

    @Override
    public final ImageSampleModel getSampleModel() {
        return image.getSampleModel();
    }

    @Override
    public final ImageColorModel getColorModel() {
        return image.getColorModel();
    }

    @Override
    public final AffineTransform getGeoTransform() {
        return image.getGeoTransform();
    }

    /**
     * Must be called holding the tileCache lock, as grab and grabPixel do, so lookups and
     * insertions from different threads are not interleaved.
     */
    private ImageTile getTile(int tx, int ty) throws Exception {
        ImageTile tile;

        // Is the tile in the cache?
        if ((tile = tileCache.find(tx, ty)) != null) {
            return tile;
        }

        int ox, oy, width, height;
        ox = tx*tileSize;
        oy = ty*tileSize;
        // Tiles on the right and bottom edges are cut to the image: with a 600-pixel width and
        // 256-pixel tiles, tile 2 starts at 512 and is 88 wide.
        width = Math.min(getWidth() - ox, tileSize);
        height = Math.min(getHeight() - oy, tileSize);

        tile = new ImageTile(tx, ty, ox, oy, image.grab(ox, oy, width, height));

        // Put the newly created tile in the cache
        ImageTile oldTile;
        // A non-null return is the tile pushed out by this insertion; its raster is closed here,
        // since the cache no longer holds it.
        if ((oldTile = tileCache.add(tile)) != null) {
            oldTile.getImageData().close();
        }

        return tile;
    }

    @Override
    public final ImageSampleRaster grab(int x, int y, int width, int height)
        throws Exception {
        ImageSampleRaster raster;
        int tx0, tx1, ty0, ty1, tx, ty;

        raster = getSampleModel().createRaster(
                width, height, getColorModel());

        // The last covered pixel, not the end, fixes tx1 and ty1: x = 300 and width = 300 with
        // 256-pixel tiles span pixels 300 to 599, so tiles 1 and 2.
        tx0 = x/tileSize;
        tx1 = (x + width - 1)/tileSize;
        ty0 = y/tileSize;
        ty1 = (y + height - 1)/tileSize;

        ImageTile tile;

        for (ty = ty0; ty <= ty1; ty++) {
            for (tx = tx0; tx <= tx1; tx++) {
                // The lock keeps the tile from being evicted while it fills.
                synchronized (tileCache) {
                    tile = getTile(tx, ty);
                    // Each tile gets the request origin along with the destination raster, which
                    // is sized to the request.
                    tile.fill(x, y, raster);
                }
            }
        }

        return raster;
    }

    public final void grabPixel(int x, int y, SampleValue[] values, SpecialSamples ss)
        throws Exception {
        ImageTile tile;

        synchronized (tileCache) {
            // The tile holding the pixel is found by dividing its coordinates by the tile size.
            tile = getTile(x/tileSize, y/tileSize);
            tile.getPixel(x, y, values, ss);
        }
    }

    @Override
    public final BufferedImage asBufferedImage() throws Exception {
        return BufferedImageFactory.create(this);
    }

    @Override
    public final void close(boolean closeSource) {
        if (image == null) {
            return;
        }

        if (closeSource) {
            image.close(closeSource);
        }

        // A later close returns at the image check, so the cache is closed only once.
        tileSize = 0;
        if (tileCache != null) {
            tileCache.close();
        }
        tileCache = null;
        image = null;
    }

}
