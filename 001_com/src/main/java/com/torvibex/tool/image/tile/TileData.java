package com.torvibex.tool.image.tile;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.image.util.ImageLoader;
import com.torvibex.tool.io.FileContents;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.message.Message;

import java.awt.Rectangle;

/**
 * This class represents the data of a row of tiles of one image level. Also you
 * can modify the data.
 */
public final class TileData {

    /**
     * Info key for the minimum raster value
     */
    public static final String INFO_MIN_RASTER_VALUE = "rasterValueMin";

    /**
     * Info key for the maximum raster value
     */
    public static final String INFO_MAX_RASTER_VALUE = "rasterValueMax";

    private int imageIndex;
    private int tileX;
    private int tileY;
    /**
     * The number of tiles in this row, starting at column tileX.
     */
    private int tileCount;
    /**
     * The byte arrays are stored and returned as given, without copying. Changes made through a
     * caller's reference are visible here.
     */
    private byte[] headerData;
    private byte[] tileData;
    private ImageLoader[] tileLoaders;

    /**
     * Create new tile-data object.
     */
    public TileData(int imageIndex, int tileX, int tileY, int tileCount, byte[] headerData, byte[] tileData) {
        this.imageIndex = imageIndex;
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileCount = tileCount;
        this.headerData = headerData;
        this.tileData = tileData;
        // Loaders start out null. getTileLoader throws NullPointerException until setTileLoaders
        // has been called.
        this.tileLoaders = null;
    }

    /**
     * @return the image index
     */
    public final int getImageIndex() {
        return imageIndex;
    }

    /**
     * @return the tile-offset in x-direction
     */
    public final int getTileX() {
        return tileX;
    }

    /**
     * @return the tile-offset in y-direction
     */
    public final int getTileY() {
        return tileY;
    }

    /**
     * @return the tile-count in x-direction
     */
    public final int getTileCount() {
        return tileCount;
    }

    /**
     * @return the header data
     */
    public final byte[] getHeaderData() {
        return headerData;
    }

    /**
     * Set the header data
     */
    public final void setHeaderData(byte[] data) {
        headerData = data;
    }

    /**
     * @return the tile data
     */
    public final byte[] getTileData() {
        return tileData;
    }

    /**
     * Set the tile data
     */
    public final void setTileData(byte[] data) {
        tileData = data;
    }

    /**
     * @return the i-th tile loader
     */
    public final ImageLoader getTileLoader(int tile) {
        return tileLoaders[tile];
    }

    /**
     * @return all tile loaders
     */
    public final ImageLoader[] getTileLoaders() {
        return tileLoaders;
    }

    /**
     * Set the tile loaders
     */
    public final void setTileLoaders(ImageLoader[] loaders) {
        tileLoaders = loaders;
    }

    /**
     * Get the extent of one tile.
     */
    public static Rectangle getImageTileBounds(int imageWidth,
                                               int imageHeight,
                                               int tileWidth,
                                               int tileHeight,
                                               int tileX,
                                               int tileY) {
        if (imageWidth <= 0) {
            throw new RuntimeException("TileData : Invalid image width " + imageWidth);
        }
        if (imageHeight <= 0) {
            throw new RuntimeException("TileData : Invalid image height " + imageHeight);
        }
        if (tileWidth <= 0) {
            throw new RuntimeException("TileData : Invalid tile width " + tileWidth);
        }
        if (tileHeight <= 0) {
            throw new RuntimeException("TileData : Invalid tile height " + tileHeight);
        }
        // Tile indices must lie inside the tile grid, as counted by Numbers.countGroupsInt for
        // each axis.
        if (tileX < 0 || tileX >= Numbers.countGroupsInt(imageWidth, tileWidth)) {
            throw new RuntimeException("TileData : Invalid tileX "
                    + tileX + " for image " + imageWidth + " and tilesize " + tileWidth);
        }
        if (tileY < 0 || tileY >= Numbers.countGroupsInt(imageHeight, tileHeight)) {
            throw new RuntimeException("TileData : Invalid tileY "
                    + tileY + " for image " + imageHeight + " and tilesize " + tileHeight);
        }
        int minX = tileX * tileWidth;
        int minY = tileY * tileHeight;
        // Edge tiles are clipped to the image. Example: image width 1000, tile width 256, tileX 3
        // gives minX 768, maxX 1024 clipped to 1000, width 232.
        int maxX = minX + tileWidth;
        if (maxX > imageWidth) {
            maxX = imageWidth;
        }
        int maxY = minY + tileHeight;
        if (maxY > imageHeight) {
            maxY = imageHeight;
        }
        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Initialize metadata object - this method synchronously
     * loads the meta-data of all image levels of the given tiled-image-set.
     */
    public static TiledImageSet loadTileMetadata(TiledImageSet set) throws Exception {
        // Two passes over the same FileContents. The first lets each level add to it, and its
        // total length is then read in one file read. The second gives the loaded contents back to
        // every level.
        int imageCount = set.getTiledImageCount();
        Message.print("TileData",
                "Loading tile metadata of " + imageCount + " image levels"
                        + " of image '" + set.getFileName() + "'");
        FileContents metaTileRef = new FileContents();
        for (int image = 0; image < imageCount; image++) {
            set.getTiledImage(image).readTileMetaData(metaTileRef);
        }

        Message.print("TileData",
                "Loading " + metaTileRef.getTotalLength() + " bytes"
                        + " of tile metadata"
                        + " of image '" + set.getFileName() + "'");
        // The object read back replaces the one that only described what to read.
        metaTileRef = FileSystem.readFileContents(metaTileRef);

        Message.print("TileData", "Loaded tile metadata of image '" + set.getFileName() + "'");
        for (int image = 0; image < imageCount; image++) {
            set.getTiledImage(image).readTileMetaData(metaTileRef);
        }

        return set;
    }


}
