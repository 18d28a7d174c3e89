/*
 * Copies pixels of one level of a tiled image into a raster or a BufferedImage, one row of tiles
 * at a time. For each row both methods request the tile data with readTileDataAsync and wait for
 * it. set.decodeTileData then turns that row into one ImageLoader per tile, and each tile's pixels
 * are copied to where the tile lies. readPixels serves any rectangle by clipping the outer tiles
 * and copies only raw tile bytes. readImageLevel loads every tile in full into a 3-byte BGR image.
 * Tiles without data are skipped, leaving that part of the destination unchanged.
 */
package com.torvibex.tool.image.tile;

import com.torvibex.tool.Images;
import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.raster.ByteRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.raster.RasterTools;
import com.torvibex.tool.image.util.ImageLoader;
import com.torvibex.tool.image.util.ImageLoaderRaw;
import com.torvibex.tool.message.Message;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * You can read a part of an image using the readPixels-method, or a whole
 * image level using the readImageLevel-method.
 */
public final class TileDataReader {

    /**
     * Only static methods; no instances are made.
     */
    private TileDataReader() {
    }

    /**
     * Read a set of pixels into a raster. If rectangle is given then it needs to fulfil all the following
     * conditions or an exception will be thrown:<p>
     * rectangle.x >= 0<p>
     * rectangle.x < imageWidth<p>
     * rectangle.y >= 0<p>
     * rectangle.y < imageHeight<p>
     * rectangle.width > 0<p>
     * rectangle.height > 0<p>
     *
     * @param set       the tiled-image-set
     * @param image     The source tiled-image.
     * @param rectangle area to copy or null to copy whole image to raster.
     * @param raster    destination raster.
     * @param dstX      Destination x-position (0 until raster.getWidth()-1)
     * @param dstY      Destination y-position (0 until raster.getHeight()-1)
     * @return The raster.
     */
    public static ImageSampleRaster readPixels(TiledImageSet set,
                                               TiledImage image,
                                               Rectangle rectangle,
                                               ImageSampleRaster raster,
                                               int dstX, int dstY) throws Exception {

        // Describes tile bytes as pixel-interleaved byte samples with the set's sample count and
        // type; used to wrap raw tile data without copying.
        ImageSampleModel sampleModel = new ImageSampleModel(set.getSamplesPerPixel(),
                ImageSampleModel.PC_PIXEL_INTERLEAVE,
                set.getSampleDataType(),
                ImageSampleModel.BUFFER_BYTE,
                false);
        ImageColorModel colorModel = raster.getColorModel();
        // A null rectangle means the whole level.
        if (rectangle == null) {
            rectangle = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        }

        // avoid errors
        if (image == null) {
            throw new RuntimeException("TileDataReader : Image is null");
        }
        // Together these checks require the rectangle to lie wholly inside the image; dstX, dstY
        // and the raster size are not checked here.
        if (rectangle.x < 0) {
            throw new RuntimeException("TileDataReader : Illegal x : " + rectangle.x);
        }
        if (rectangle.y < 0) {
            throw new RuntimeException("TileDataReader : Illegal y : " + rectangle.y);
        }
        if (rectangle.x >= image.getWidth()) {
            throw new RuntimeException("TileDataReader : Illegal x : " + rectangle.x
                    + ", width is " + image.getWidth());
        }
        if (rectangle.y >= image.getHeight()) {
            throw new RuntimeException("TileDataReader : Illegal y : " + rectangle.y
                    + ", height is " + image.getHeight());
        }
        if (rectangle.width <= 0) {
            throw new RuntimeException("TileDataReader : Illegal width : " + rectangle.width);
        }
        if (rectangle.height <= 0) {
            throw new RuntimeException("TileDataReader : Illegal height : " + rectangle.height);
        }
        if (rectangle.x + rectangle.width > image.getWidth()) {
            throw new RuntimeException("TileDataReader : Illegal extent x : "
                    + (rectangle.x + rectangle.width)
                    + ", width is " + image.getWidth());
        }
        if (rectangle.y + rectangle.height > image.getHeight()) {
            throw new RuntimeException("TileDataReader : Illegal extent y : "
                    + (rectangle.y + rectangle.height)
                    + ", height is " + image.getHeight());
        }

        // determine range of tiles needed
        int tileWidth = image.getTileWidth();
        int tileHeight = image.getTileHeight();
        int tileFromX = Numbers.divInt(rectangle.x, tileWidth);
        // The +1 makes tileToX exclusive, one past the tile that holds the rectangle's last
        // column; tileToY is computed the same way.
        int tileToX = Numbers.divInt(rectangle.x + rectangle.width - 1, tileWidth) + 1;
        int tileCountX = tileToX - tileFromX;
        int tileFromY = Numbers.divInt(rectangle.y, tileHeight);
        int tileToY = Numbers.divInt(rectangle.y + rectangle.height - 1, tileHeight) + 1;

        // One destination cursor is reused and repositioned for every tile.
        RasterCursor dstCursor = raster.createCursor();

        // read all tile-rows
        Message.print("TileDataReader", "Reading "
                + (tileToY - tileFromY) * (tileToX - tileFromX)
                + " tiles for "
                + rectangle.width
                + "x"
                + rectangle.height
                + " pixels");
        for (int tileY = tileFromY; tileY < tileToY; tileY++) {
            // read in a row of tiles
            TileData data = image.readTileDataAsync(tileFromX, tileY, tileCountX).waitFor();
            // Index 0 of the result belongs to tile tileFromX, hence the tileX - tileFromX lookup
            // below.
            ImageLoader[] readTileLoaders = set.decodeTileData(set.getVersion(),
                    image.getWidth(), image.getHeight(),
                    tileWidth, tileHeight,
                    data, 0, tileCountX);

            // process tiles of row
            for (int tileX = tileFromX; tileX < tileToX; tileX++) {
                // determine extent of region to copy from tile
                Rectangle tileBounds = image.getTileBounds(tileX, tileY);
                // Inner tiles are copied whole; only the first and last tile in each direction are
                // clipped.
                int srcX = 0, srcY = 0, cpyWidth = tileWidth, cpyHeight = tileHeight;
                if (tileX == tileFromX) {
                    srcX = rectangle.x - tileFromX * tileWidth;
                }
                if (tileY == tileFromY) {
                    srcY = rectangle.y - tileFromY * tileHeight;
                }
                if (tileX == tileToX - 1) {
                    // Example: x=100, width 300, tile width 256 spans tiles 0 and 1. Tile 0 gets
                    // srcX 100 and cpyWidth 256-100=156; tile 1 gets 100+300-256-0=144, so 300
                    // columns in all. When one tile is both first and last, srcX is subtracted
                    // here as well.
                    cpyWidth = rectangle.x + rectangle.width - (tileToX - 1) * tileWidth - srcX;
                } else {
                    cpyWidth -= srcX;
                }
                if (tileY == tileToY - 1) {
                    cpyHeight = rectangle.y + rectangle.height - (tileToY - 1) * tileHeight - srcY;
                } else {
                    cpyHeight -= srcY;
                }
                // Skips tiles that contribute no pixels.
                if (cpyWidth > 0 && cpyHeight > 0) {
                    ImageLoader pixels = readTileLoaders[tileX - tileFromX];
                    if (pixels == null) {
                        Message.print("TileDataReader", "Tile[" + tileX + "," + tileY + "] has no data");
                    } else {
                        if (pixels instanceof ImageLoaderRaw) {
                            ImageLoaderRaw rawpixels = (ImageLoaderRaw) pixels;
                            // Wraps the tile's raw bytes from getImageDataOffset0 on, without
                            // decoding them.
                            ByteRaster rasterTile =
                                    new ByteRaster(sampleModel,
                                            colorModel,
                                            tileBounds.width,
                                            tileBounds.height,
                                            rawpixels.getImageDataOffset0());
                            RasterCursor srcCursor = rasterTile.createCursor();
                            srcCursor.setPosition(srcX, srcY);
                            // The tile pixel's image coordinate minus the rectangle origin, plus
                            // the destination offset. In the example above tile 1 starts at image
                            // column 256, so it lands at dstX + 156.
                            dstCursor.setPosition(
                                    dstX + (tileX * tileWidth + srcX) - rectangle.x,
                                    dstY + (tileY * tileHeight + srcY) - rectangle.y);
                            RasterTools.copyPixels(rasterTile, srcCursor, raster, dstCursor, cpyWidth, cpyHeight);
                        } else {
                            // only raw tile data is supported
                            Message.print("TileDataReader",
                                    "Tile[" + tileX + "," + tileY + "] has an invalid data format: "
                                            + Strings.getClassName(pixels));
                        }
                    }
                }
            }
        }
        Message.print("TileDataReader", "Read "
                + (tileToY - tileFromY) * (tileToX - tileFromX)
                + " tiles for "
                + rectangle.width
                + "x"
                + rectangle.height
                + " pixels");
        return raster;
    }

    /**
     * Read a whole image level into a buffered image.
     */
    public static BufferedImage readImageLevel(TiledImageSet set, TiledImage image) throws Exception {
        // Always 3-byte BGR, whatever the set's sample type; a new BufferedImage starts
        // zero-filled, so skipped tiles stay black.
        BufferedImage buffer = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        Message.print("TileDataReader", "Reading image level " + image.getImageIndex()
                        + " of '" + set.getFileName() + "'");
        for (int tileY = 0; tileY < image.getTileCountY(); tileY++) {
            // Reads each full row of tiles; unlike readPixels there is no clipping.
            TileData data = image.readTileDataAsync(0, tileY, image.getTileCountX()).waitFor();
            ImageLoader[] readTiles = set.decodeTileData(set.getVersion(),
                    image.getWidth(), image.getHeight(),
                    image.getTileWidth(), image.getTileHeight(),
                    data, 0, image.getTileCountX());
            for (int tileX = 0; tileX < image.getTileCountX(); tileX++) {
                // A tile without data leaves its area of the level black, as in readPixels.
                if (readTiles[tileX] == null) {
                    continue;
                }
                // Blocks until the tile is decoded; the returned loader is the one closed after
                // copying.
                ImageLoader tile = readTiles[tileX].load().waitFor();
                BufferedImage tileImage = tile.getBufferedImage();
                if (tileImage != null) {
                    Rectangle tileBounds = image.getTileBounds(tileX, tileY);
                    // Each tile is placed at the origin of its bounds in the level.
                    Images.copyInto(tileImage, buffer, tileBounds.x, tileBounds.y);
                } else {
                    Message.print("TileDataReader", "Unable to load tile (" + tileX + "," + tileY + ")");
                }
                // Closed whether or not an image was obtained.
                tile.close();
            }
        }
        return buffer;
    }

}
