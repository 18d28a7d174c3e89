package com.torvibex.tool.image.cache;

import com.torvibex.tool.Objects;
import com.torvibex.tool.Times;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.tile.TileKey;
import com.torvibex.tool.image.util.ImageLoader;

/**
 * Cached data for one tile
 */
public final class CachedTile {

    // Fields
    private CachedImage image;
    private TileKey key;
    private ImageSampleRaster rasterData;
    private ImageLoader imageData;
    private double[] minMaxSamples;
    /**
     * Any object the caller attaches; it is released through Objects.close when the tile is
     * closed.
     */
    private Object cargo;
    private double accessTime;

    /**
     * Create a new cached tile
     * @param image Parent image
     * @param key Tile key
     * @param rasterData Raster data
     * @param imageData Image data
     */
    public CachedTile(
            CachedImage image,
            TileKey key,
            ImageSampleRaster rasterData,
            ImageLoader imageData) {
        this.image = image;
        this.key = key;
        this.rasterData = rasterData;
        this.imageData = imageData;
        this.minMaxSamples = null;
        this.cargo = null;

        // A new tile starts at the current time, so the purge age counts from creation until the
        // first access.
        updateAccessTime();
    }

    /**
     * Release memory
     */
    public final void close() {
        // Image data and cargo are closed, raster data is only dropped. Afterwards getKey and
        // getImage return null, so the tile must not be reused.
        image = null;
        key = null;
        rasterData = null;
        if (imageData != null) imageData.close();
        imageData = null;
        minMaxSamples = null;
        Objects.close(cargo);
        cargo = null;
    }

    /**
     * Update the access time
     */
    public final void updateAccessTime() {
        accessTime = Times.currentTime();
    }

    /**
     * Get the time of last access
     * @return A time
     */
    public final double getAccessTime() {
        return accessTime;
    }

    /**
     * Get image
     * @return image
     */
    public final CachedImage getImage() {
        return image;
    }

    /**
     * Get tile key
     * @return key
     */
    public final TileKey getKey() { return key; }

    /**
     * Has loaded data
     * @return True if there is loaded data
     */
    public final boolean hasData() {
        // Gives false for a tile stored before its data has loaded.
        if (rasterData != null) return true;
        if (imageData != null) return true;
        return false;
    }

    /**
     * get Raster data
     * @return rasterData
     */
    public final ImageSampleRaster getRasterData() { return rasterData; }

    /**
     * Set raster data
     * @param rasterData Raster data
     */
    public final void setRasterData(ImageSampleRaster rasterData) { this.rasterData = rasterData; }

    /**
     * get image data
     * @return imageData
     */
    public final ImageLoader getImageData() { return imageData; }

    /**
     * Set image data
     * @param imageData Image data
     */
    public final void setImageData(ImageLoader imageData) { this.imageData = imageData; }

    /**
     * get Sample min/max values
     * @return minMaxSamples
     */
    public final double[] getMinMaxSamples() { return minMaxSamples; }

    /**
     * Set sample min/max values
     * @param minMaxSamples minMaxSamples to set
     */
    public final void setMinMaxSamples(
            double[] minMaxSamples)
    {
        this.minMaxSamples = minMaxSamples;
    }

    /**
     * Get cargo
     * @return cargo
     */
    public final Object getCargo() { return cargo; }

    /**
     * Set cargo
     * @param cargo cargo to set
     */
    public final void setCargo(Object cargo) {
        this.cargo = cargo;
    }
}
