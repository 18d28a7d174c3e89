package com.torvibex.tool.image.cache;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Times;
import com.torvibex.tool.grid.GridPoint2D;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.raster.RasterTools;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.tile.TileData;
import com.torvibex.tool.image.tile.TileDataReader;
import com.torvibex.tool.image.tile.TileKey;
import com.torvibex.tool.image.tile.TiledImage;
import com.torvibex.tool.image.tile.TiledImageFactory;
import com.torvibex.tool.image.tile.TiledImageSet;
import com.torvibex.tool.image.util.ImageLoader;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.progress.UpdateListener;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Cached image
 */
public final class CachedImage {

    /**
     * Image type : RASTER
     */
    public static final int TYPE_RASTER = 1;
    /**
     * Image type : IMAGE
     */
    public static final int TYPE_IMAGE = 2;

    private int type;
    private TiledImageSet imageSet;
    private TiledImage image;
    /**
     * Loaded tiles keyed by tile index; a TreeMap needs GridPoint2D keys to be comparable.
     */
    private TreeMap<GridPoint2D, CachedTile> tiles;
    private UpdateListener dataListener;

    /**
     * Open a cached image
     * @param type Image type, i.e. RASTER or IMAGE
     * @param fileName File name
     * @param imageIndex Image index
     * @return The new CachedImage, or null if no image reader is found
     * @throws Exception On error
     */
    public static CachedImage openFile(
            int type,
            String fileName,
            int imageIndex)
            throws Exception {

        // Look for an image reader
        TiledImageSet imageSet = TiledImageFactory.getImageReader(
                fileName);
        // No reader for this file gives null rather than an exception.
        if (imageSet == null) return null;

        // Open the file
        imageSet = imageSet.openFileAsync(fileName).waitFor();
        // The index is looked up on the opened set returned by waitFor, not on the reader found
        // above.
        TiledImage image = imageSet.getTiledImage(imageIndex);

        return new CachedImage(type, imageSet, image);
    }

    /**
     * Create a new cached image
     * @param type Image type
     * @param imageSet Image set
     * @param image Image
     */
    public CachedImage(
            int type,
            TiledImageSet imageSet,
            TiledImage image) {

        // Allocate fields
        this.type = type;
        this.imageSet = imageSet;
        this.image = image;
        this.tiles = new TreeMap<GridPoint2D, CachedTile>();
        this.dataListener = null;
    }

    /**
     * Clear all cached tile data
     */
    public final synchronized void clear() {
        // Drops the entries without calling close on them; purgeOldTiles closes the tiles it
        // removes.
        tiles.clear();
    }

    /**
     * Get type
     * @return TYPE_RASTER or TYPE_IMAGE
     */
    public final int getType() { return type; }

    /**
     * Set data listener
     * @param listener The listener
     */
    public final void setDataListener(UpdateListener listener)
    {
        this.dataListener = listener;
    }

    /**
     * Get image set
     * @return Image set
     */
    public final TiledImageSet getImageSet() {
        return imageSet;
    }

    /**
     * Get image
     * @return image
     */
    public final TiledImage getImage() {
        return image;
    }

    /**
     * Get current tile count
     * @return Tile count
     */
    public final synchronized int getTileCount() {
        return tiles.size();
    }

    /**
     * List loaded tiles
     * @return List of loaded tiles ; never null
     */
    public final synchronized ArrayList<CachedTile> listCachedTiles() {
        ArrayList<CachedTile> res = new ArrayList<CachedTile>();
        for (CachedTile tile : tiles.values())
            res.add(tile);
        return res;
    }

    /**
     * Get a tile if it is loaded in memory
     * @param tx Tile x index
     * @param ty Tile y index
     * @return The CachedTile or null if not in memory
     */
    public final synchronized CachedTile peekTile(
            int tx,
            int ty) {

        // Validate
        if ((tx < 0) || (tx >= image.getTileCountX()))
            throw new IllegalArgumentException("CachedImage : Invalid tile x index: "+tx);
        if ((ty < 0) || (ty >= image.getTileCountY()))
            throw new IllegalArgumentException("CachedImage : Invalid tile y index: "+ty);

        // Is in cache ?
        GridPoint2D key = new GridPoint2D(tx, ty);
        CachedTile res = this.tiles.get(key);
        // Peeking refreshes the access time, so a tile that is only peeked still escapes
        // purgeOldTiles.
        if (res != null) res.updateAccessTime();
        return res;
    }

    /**
     * Get a tile (non blocking : the tile will be cached when loaded)
     * @param tx Tile x index
     * @param ty Tile y index
     * @param cache True to cache the tile before loading it
     * @throws Exception On error
     */
    public final void getTileNonBlocking(
            final int tx,
            final int ty,
            final boolean cache)
            throws Exception {
        // Each call starts a new thread. Errors are only logged, and the caller sees the result
        // only through the cache or the data listener.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getTile(
                            tx,
                            ty,
                            cache);
                } catch (Exception e) {
                    Message.printError("CachedImage", e, "Error while getting tile");
                }
            }
        });
        t.start();
    }

    /**
     * Get a tile
     * @param tx Tile x index
     * @param ty Tile y index
     * @param cache True to cache the tile before loading it, false to cache it once loaded
     * @return The loaded CachedTile
     * @throws Exception On error
     */
    public final CachedTile getTile(
            int tx,
            int ty,
            boolean cache)
            throws Exception {

        // Validate
        if ((tx < 0) || (tx >= image.getTileCountX()))
            throw new IllegalArgumentException("CachedImage : Invalid tile x index: "+tx);
        if ((ty < 0) || (ty >= image.getTileCountY()))
            throw new IllegalArgumentException("CachedImage : Invalid tile y index: "+ty);

        // Is in cache ?
        GridPoint2D key = new GridPoint2D(tx, ty);
        // With cache set, a tile is stored before its data loads, so this can return a tile whose
        // data is still missing; hasData tells the two apart.
        CachedTile res;
        TileKey tk;
        synchronized (this) {
            res = this.tiles.get(key);
            if (res != null) {
                res.updateAccessTime();
                return res;
            }

            // Load tile data
            tk = new TileKey(
                    imageSet,
                    image.getImageIndex(),
                    tx,
                    ty);
            res = new CachedTile(
                    this,
                    tk,
                    null,
                    null);
            // With cache true the empty tile stays stored even if loading then throws; with cache
            // false the tile is stored only after a successful load.
            if (cache) this.tiles.put(key, res);
        }
        if (type == TYPE_RASTER) {
            Message.print("CachedImage", "Loading raster tile ("+tx+","+ty+")");
            ImageSampleRaster sampleRaster = imageSet.getSampleModel().createRaster(tk.bounds.width, tk.bounds.height, imageSet.getColorModel(), null);
            sampleRaster = TileDataReader.readPixels(imageSet, image, tk.bounds, sampleRaster, 0, 0);
            Message.print("CachedImage", "Loaded raster tile ("+tx+","+ty+")");

            // Data and min/max are set before the listener is notified, so the listener sees a
            // complete tile.
            res.setRasterData(sampleRaster);
            // When the set has no missing value, the background value is excluded from the min/max
            // instead.
            Double missingRasterValue = imageSet.getRasterMissingValue();
            if (missingRasterValue == null) missingRasterValue = imageSet.getRasterBackground();
            res.setMinMaxSamples(RasterTools.getMinMaxSample(sampleRaster, 0, missingRasterValue));

            // Notify listener
            if (dataListener != null) dataListener.gotUpdate(this, res);
        }
        // A type other than RASTER or IMAGE loads nothing but still stores a tile without data.
        if (type == TYPE_IMAGE) {
            Message.print("CachedImage", "Loading image tile ("+tx+","+ty+")");
            TileData td = image.readTileDataAsync(tx, ty, 1).waitFor();
            res.setMinMaxSamples(image.getMinMaxRasterSample(td, 0));
            ImageLoader l = imageSet.decodeTileData(
                    imageSet.getVersion(),
                    image.getWidth(),
                    image.getHeight(),
                    image.getTileWidth(),
                    image.getTileHeight(),
                    td,
                    0,
                    1)[0];
            // Only the first decoded loader is kept, and its load completes before the tile is
            // filled.
            l = l.load().waitFor();
            Message.print("CachedImage", "Loaded image tile ("+tx+","+ty+")");

            res.setImageData(l);

            // Notify listener
            if (dataListener != null) dataListener.gotUpdate(this, res);
        }
        if (!cache) {
            synchronized (this) {
                this.tiles.put(key, res);
            }
        }

        return res;
    }

    /**
     * Load and cache all tiles
     * @return this
     * @throws Exception On error
     */
    public final CachedImage cacheAllTiles()
            throws Exception {

        // Get tiles not cached yet
        ArrayList<GridPoint2D> notCached = new ArrayList<GridPoint2D>();
        for (int ty = 0; ty < image.getTileCountY(); ty++) {
            for (int tx = 0; tx < image.getTileCountX(); tx++) {
                // peekTile also refreshes the access time of tiles that are already cached.
                if (peekTile(tx, ty) == null)
                    notCached.add(new GridPoint2D(tx, ty));
            }
        }

        // Process tiles not cached yet
        Message.print("CachedImage", "Loading "+notCached.size()+" raster tiles for cached image '"+imageSet.getFileName()+"'");
        // Tiles load one by one on this thread; an exception stops the loop and leaves the tiles
        // already loaded cached.
        for (GridPoint2D tile : notCached)
            getTile(tile.x, tile.y, false);
        Message.print("CachedImage",
                "Loaded "+notCached.size()+" raster tiles for cached image '"+
                imageSet.getFileName()+"', total tile count is "+getTileCount());

        return this;
    }

    /**
     * Purge old loaded tiles
     * @param age Maximum age
     */
    public final synchronized void purgeOldTiles(double age) {

        // Build list of tiles to purge
        double limit = Times.currentTime() - age;
        // Tiles last accessed before now minus age are removed, e.g. now 1000 and age 60 remove
        // tiles accessed before 940, in the units of Times.currentTime.
        ArrayList<GridPoint2D> old = new ArrayList<GridPoint2D>();
        // Keys are collected first and removed in a second loop, because removing from the map
        // during this iteration would throw ConcurrentModificationException.
        for (GridPoint2D pt : this.tiles.keySet()) {
            CachedTile tile = this.tiles.get(pt);
            if ((tile != null) && (tile.getAccessTime() < limit)) 
                old.add(pt);
        }

        // Process old tiles
        for (GridPoint2D pt : old) {

            // Remove and release old tile
            CachedTile tile = this.tiles.get(pt);
            this.tiles.remove(pt);
            // After close the tile has no key or data, so it must not be handed out again.
            tile.close();
        }
    }

    /**
     * Get a pixel sample
     * @param x X
     * @param y Y
     * @param sampleIndex Sample index
     * @param value Resulting sample value
     * @return True on success, false if no data is available at the specified location
     */
    public final boolean getSample(
            int x, int y,
            int sampleIndex,
            SampleValue value)
            throws Exception {

        // Sample out of image ?
        if ((x < 0) || (x >= image.getWidth())) return false;
        if ((y < 0) || (y >= image.getHeight())) return false;

        // Get tile coordinates
        int tx = Numbers.divInt(x, image.getTileWidth());
        int ty = Numbers.divInt(y, image.getTileHeight());

        // Get tile
        CachedTile tile = peekTile(tx, ty);
        if (tile == null) tile = getTile(tx, ty, false);
        if (tile == null) return false;
        if (tile.getRasterData() == null) return false;

        // Read point value
        RasterCursor cursor = tile.getRasterData().createCursor();
        // Cursor coordinates are relative to the tile origin: pixel x 300 in a tile whose bounds
        // start at 256 becomes 44.
        cursor.setPosition(
                x - tile.getKey().bounds.x,
                y - tile.getKey().bounds.y);
        // Reads raster data only, so this applies to tiles loaded as TYPE_RASTER.
        tile.getRasterData().getSample(
                cursor,
                sampleIndex,
                value,
                tile.getRasterData().getColorModel().getSpecialSamples());
        return true;
    }

    /**
     * Get a pixel value
     * @param x X
     * @param y Y
     * @param band Band index
     * @param values Array to receive all pixel values
     * @return True on success, false if no data is available at the specified location
     */
    public final boolean getPixel(
            int x, int y,
            int band,
            SampleValue[] values)
            throws Exception {

        // Sample out of image ?
        if ((x < 0) || (x >= image.getWidth())) return false;
        if ((y < 0) || (y >= image.getHeight())) return false;

        // Get tile coordinates
        int tx = Numbers.divInt(x, image.getTileWidth());
        int ty = Numbers.divInt(y, image.getTileHeight());

        // Get tile
        CachedTile tile = peekTile(tx, ty);
        if (tile == null) tile = getTile(tx, ty, false);
        if (tile == null) return false;
        if (tile.getRasterData() == null) return false;

        // Read point value
        RasterCursor cursor = tile.getRasterData().createCursor();
        cursor.setPosition(
                x - tile.getKey().bounds.x,
                y - tile.getKey().bounds.y);
        tile.getRasterData().getPixel(
                cursor,
                values,
                tile.getRasterData().getColorModel().getSpecialSamples());
        return true;
    }

    /**
     * Preload the raster tiles for an area of the map.
     * @param minx The x min value
     * @param maxy The y max value
     * @param maxx The x max value
     * @param miny The y min value
     * @param reversedModel The reverse model
     * @param margin Number of slice of pixels added around the enveloppe
     * @param value Receives the first sample of the center pixel of the area, if not null
     * @return This instance, or null if the area is outside the image
     * @throws Exception On error
     */
    public final CachedImage readWorldArea(
            double minx, double maxy,
            double maxx, double miny,
            AffineTransform reversedModel,
            int margin,
            SampleValue value)
            throws Exception {

        // Get pixel area
        Message.print("CachedImage", "Loading world area ("+minx+","+maxy+") to ("+maxx+","+miny+") for cached image '"+imageSet.getFileName()+"'");
        // Both corners go through the world-to-pixel transform in place; min and max below make
        // the result independent of the transform's axis directions.
        Point2D.Double pt1 = new Point2D.Double(minx, maxy);
        reversedModel.transform(pt1, pt1);
        Point2D.Double pt2 = new Point2D.Double(maxx, miny);
        reversedModel.transform(pt2, pt2);
        // floor and ceil widen the area to cover partly touched pixels, then the margin is added:
        // x from 10.3 to 20.6 with margin 2 gives 8 to 23.
        int px1 = (int) Math.floor(Math.min(pt1.x, pt2.x))-margin;
        int px2 = (int) Math.ceil(Math.max(pt1.x, pt2.x))+margin;
        int py1 = (int) Math.floor(Math.min(pt1.y, pt2.y))-margin;
        int py2 = (int) Math.ceil(Math.max(pt1.y, pt2.y))+margin;
        Message.print("CachedImage", "Loading pixel area ("+px1+","+py1+") to ("+px2+","+py2+") for cached image '"+imageSet.getFileName()+"'");

        // Crop pixel area
        if (px1 < 0) px1 = 0;
        if (py1 < 0) py1 = 0;
        if (px2 > image.getWidth()) px2 = image.getWidth();
        if (py2 > image.getHeight()) py2 = image.getHeight();
        // px1 was clamped only from below and px2 only from above, so these tests catch areas
        // lying wholly beyond one edge.
        if (px1 >= image.getWidth()) return null;
        if (px2 < 0) return null;
        if (py1 >= image.getHeight()) return null;
        if (py2 < 0) return null;
        
        // Get tile area, kept inside the image tile grid
        int tx1 = Numbers.divInt(px1, image.getTileWidth());
        int ty1 = Numbers.divInt(py1, image.getTileHeight());
        // tx2 and ty2 are exclusive; adding 1 includes the tile holding px2, and the min keeps the
        // range inside the tile grid. Example: px1 100, px2 600, tile width 256 gives tiles 0 to
        // 2.
        int tx2 = Math.min(1+Numbers.divInt(px2, image.getTileWidth()), image.getTileCountX());
        int ty2 = Math.min(1+Numbers.divInt(py2, image.getTileHeight()), image.getTileCountY());
        Message.print("CachedImage", "Loading tile area ("+tx1+","+ty1+") to ("+tx2+","+ty2+") for cached image '"+imageSet.getFileName()+"'");

        // Get tiles not cached yet
        ArrayList<GridPoint2D> notCached = new ArrayList<GridPoint2D>();
        for (int ty = ty1; ty < ty2; ty++) {
            for (int tx = tx1; tx < tx2; tx++) {
                if (peekTile(tx, ty) == null)
                    notCached.add(new GridPoint2D(tx, ty));
            }
        }

        // Process tiles not cached yet
        Message.print("CachedImage", "Loading "+notCached.size()+" raster tiles for cached image '"+imageSet.getFileName()+"'");
        // Tiles are loaded before the centre sample is read, so getSample finds the centre tile
        // cached; the centre is the midpoint of the cropped area.
        for (GridPoint2D tile : notCached)
            getTile(tile.x, tile.y, false);
        Message.print("CachedImage",
                "Loaded "+notCached.size()+" raster tiles for cached image '"+
                imageSet.getFileName()+"', total tile count is "+getTileCount());

        // Get value for center pixel
        if (value != null)
            getSample(
                    Numbers.divInt(px1 + px2, 2),
                    Numbers.divInt(py1 + py2, 2),
                    0,
                    value);

        return this;
    }
}
