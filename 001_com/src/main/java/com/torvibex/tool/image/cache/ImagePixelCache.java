/*
 * Keeps one process-wide cache of multi-level images, where each level is cut into 200x200 pixel
 * tiles that are read from the image only on first access. Callers get an ImageCache from
 * getFileCache or getImageCache; entries are matched by resource name and render hints. They then
 * pick an ImageLevelCache and read pixels through the getColor, getSample and getPixel methods,
 * each time passing an array made by createAccessCursor that carries reusable per-caller state. On
 * each timer event, tiles idle for a minute are dropped, and entries with no tiles left and no
 * lookup for five minutes are removed. Entries opened from files with a large memory footprint are
 * capped at ten, least recently looked up first. The entry list is locked on itself, and each
 * level's tile rows are locked on that level's tile array.
 */
package com.torvibex.tool.image.cache;

import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.ImageSampleRaster;
import com.torvibex.tool.image.RenderHints;
import com.torvibex.tool.image.StandardImage;
import com.torvibex.tool.image.StandardImageMR;
import com.torvibex.tool.image.images.FileImageMR;
import com.torvibex.tool.image.raster.IntPackedRaster;
import com.torvibex.tool.image.raster.RasterCursor;
import com.torvibex.tool.image.sample.SampleValue;
import com.torvibex.tool.image.sample.SpecialSamples;
import com.torvibex.tool.image.util.ImageUtil;
import com.torvibex.tool.image.util.PixelInterpolation;
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.layout.IPoint;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.mutable.MInteger;
import com.torvibex.tool.timer.SystemTimer;
import com.torvibex.tool.timer.Timer;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
* Provides a cache of input images, from which pixels can be retrieved quickly.
* Each level of each image is re-tiled into a number of blocks (tiles), each tile ready for extraction to fill a temporary raster. Possibly useful : each
* tile is 200x200 pixels, so is about 120KB for an RGB image when uncompressed.
* Access to the list of image caches is synchronized on that list, and access to the tiles of a level is synchronized on that level's tile array.
*
*/
public final class ImagePixelCache implements Timer.Listener {

    /**
     * Built eagerly, and its constructor registers with the timer, so trimming is active as soon
     * as this class is initialised.
     */
    private static ImagePixelCache instance = new ImagePixelCache();
    /**
     * Holds every live entry and doubles as the lock for it; every read or change of the list in
     * this class happens inside synchronized on it.
     */
    private ArrayList<ImageCache> imageCaches = new ArrayList<ImageCache>();

    public static ImagePixelCache getInstance() {
        return instance;
    }

    private ImagePixelCache() {
        // Registers this object so that timerEvent runs on the timer's events; this class never
        // removes the listener.
        SystemTimer.getTimer1().addListener(this);
    }

    /**
     * Gets cache for given file.
     */
    public final ImageCache getFileCache(String fileName) throws Exception {
        // Null hints ask for plain pixels, and caches() matches null hints only against entries
        // whose hints are also null.
        return getFileCache(fileName, null);
    }

    /**
     * Gets cache for given file, with special rendering.
     */
    public final ImageCache getFileCache(String fileName, RenderHints renderHints) throws Exception {
        if (fileName == null) {
            throw new IllegalArgumentException("ImagePixelCache : File name is null");
        }
        // Search and creation run under one lock, so two threads asking for the same uncached file
        // end up with one entry rather than opening the file twice.
        synchronized (imageCaches) {
            for (ImageCache timage : imageCaches) {
                if (timage.caches(fileName, renderHints)) {
                    // Refreshing lastAccess on a hit protects the entry from the five-minute
                    // removal in timerEvent and moves it later in the least-recently-used order of
                    // unloadExcessImages.
                    timage.lastAccess = System.currentTimeMillis();
                    return timage;
                }
            }
            // Existence is checked only when a new entry is needed; an entry already cached is
            // returned by the loop above without touching the file system.
            if (!FileSystem.fileExists(fileName)) {
                throw new IllegalArgumentException("ImagePixelCache : Image file '" + fileName + "' not found");
            }
            Message.print("ImagePixelCache", "Caching image '" + fileName + "' (" + imageCaches.size() + " already cached)");
            // This method opens the reader, so the entry is built with closeOnUnload true and
            // takes ownership of it; if building the entry throws, the reader is closed here
            // before the exception is rethrown.
            FileImageMR icf = new FileImageMR(fileName);
            ImageCache cimage;
            try {
                cimage = new ImageCache(icf, renderHints, true);
            } catch (Exception e) {
                icf.close(true);
                throw e;
            }
            imageCaches.add(cimage);
            // Runs after the add so the new entry counts toward the cap; its fresh lastAccess
            // sorts it last, so older large images are unloaded ahead of it.
            unloadExcessImages();
            return cimage;
        }
    }

    /**
     * Scan all images with a large memory footprint, and remove least-used results to limit the total number.
     * Must call inside synchronized on imageCaches.
     */
    private void unloadExcessImages() {
        // Build a list of all unloadable images
        ArrayList<ImageCache> unloadable = new ArrayList<ImageCache>();
        for (ImageCache cimage : imageCaches) {
            // Only entries wrapping a FileImageMR whose reader reports a large memory footprint
            // count toward the cap; all other entries are never unloaded here.
            if ((cimage.image instanceof FileImageMR) && ImageUtil.hasLargeMemoryFootprint(((FileImageMR) cimage.image).getImageReader())) {
                unloadable.add(cimage);
            }
        }
        // The cap is ten large images. For example, with 13 candidates, disposeCount below is 3,
        // and the three with the oldest lastAccess are unloaded.
        if (unloadable.size() <= 10) {
            return;
        }
        // Sort with least recently used at start
        Collections.sort(unloadable, new Comparator<ImageCache>() {

            @Override
            public int compare(ImageCache a, ImageCache b) {
                // Ascending lastAccess, so the least recently looked-up entries come first and are
                // the ones disposed.
                return Long.compare(a.lastAccess, b.lastAccess);

            }
        });

        // Remove excess images
        int disposeCount = unloadable.size() - 10;
        // Each disposed entry leaves the list, drops its tiles and is marked closed; code still
        // holding the ImageCache can detect this through isClosed.
        for (int i = 0; i < disposeCount; i++) {
            ImageCache timage = unloadable.get(i);
            Message.print("ImagePixelCache", "Unloading large image '" + ((FileImageMR) timage.image).getFileName() + "'");
            imageCaches.remove(timage);
            timage.clear();
            timage.closed = true;
            // Only images this cache opened itself are closed; images handed in through
            // getImageCache are left open for their owner.
            if (timage.closeOnUnload) {
                timage.image.close(true);
            }

        }
    }

    /**
     * Gets cache for given image.
     */
    public final ImageCache getImageCache(StandardImageMR image) throws Exception {
        return getImageCache(image, null);
    }

    /**
     * Gets cache for given image, with specified special renderings
     */
    public final ImageCache getImageCache(StandardImageMR image, RenderHints renderHints) throws Exception {
        // Resource name required to identify the cache entry
        if (image.getResourceName() == null) {
            // Entries are found again only by resource name, so an image without one could never
            // be matched and would get a new entry on every call.
            throw new RuntimeException("ImagePixelCache : Cannot cache an image [" + image + "] without an underlying resource");
        }

        // Search cache
        synchronized (imageCaches) {
            for (ImageCache cimage : imageCaches) {
                // Matching is by resource name rather than object identity, so two image objects
                // over the same resource share one entry.
                if (cimage.caches(image.getResourceName(), renderHints)) {
                    cimage.lastAccess = System.currentTimeMillis();
                    return cimage;
                }
            }

            // Create new entry
            ImageCache timage = new ImageCache(image, renderHints, false);
            imageCaches.add(timage);
            return timage;
        }
    }

    /**
     * Checks if an image is already cached
     */
    public final boolean isCached(StandardImage image) {
        if (image == null) {
            return false;
        }

        synchronized (imageCaches) {
            for (ImageCache cimage : imageCaches) {
                // Compares object identity, unlike the name-based lookup in getImageCache, so a
                // different image object over the same resource returns false.
                if (cimage.getImage() == image) {
                    return true;
                }
            }
            return false;
        }
    }
    
    // Clears the caches
    public final void clear() {
        synchronized (imageCaches) {
            // Drops the tiles of every entry but keeps the entries and their images; tiles are
            // read again from the image on next access. The copy leaves the loop unaffected if the
            // list changes.
            for (ImageCache cimage : imageCaches.toArray(new ImageCache[0]))
            {
                cimage.clear();
            }
        }
        Message.print("ImagePixelCache", "Cleared the image pixel cache");
    }
    // Trims caches by removing tiles that are very old.

    @Override
    public final void timerEvent(Timer timer) {
        boolean hadControllers = false;
        int tileCount = 0;
        int controllerCount = 0;
        long now = System.currentTimeMillis();
        // Cutoffs in milliseconds. For example, with now = 1,000,000, tiles last used before
        // 940,000 are dropped, and entries last looked up before 700,000 become removable.
        long tileLife = now - 60000; // 1 minute
        long controllerLife = now - 300000; // 5 minutes
        synchronized (imageCaches) {
            // Taken at the start so the log line below is printed only when there was something to
            // trim.
            hadControllers = (imageCaches.size() > 0);

            // Trim controllers; iterate over a copy as entries may be removed
            for (ImageCache cimage : imageCaches.toArray(new ImageCache[0]))
            {
                MInteger counter = new MInteger(0);
                // Trims every level of this entry and adds the number of tiles that survive across
                // all of them to the counter.
                cimage.trim(tileLife, counter);

                // Remove controllers that are forgotten.
                tileCount += counter.get();
                // An entry goes only when none of its tiles survived and it has had no lookup for
                // five minutes. Pixel reads refresh tile times but not the entry's lastAccess, so
                // an entry in use keeps it alive through its tiles.
                if (counter.get() == 0 && cimage.lastAccess < controllerLife) {
                    imageCaches.remove(cimage);
                    // No clear() is needed here, because a zero count means trim already removed
                    // every tile of the entry.
                    cimage.closed = true;
                    if (cimage.closeOnUnload) {
                        cimage.image.close(true);
                    }
                }
            }

            // Grab count before continuing outside synchronized block
            controllerCount = imageCaches.size();
        }

        // Logging happens outside the lock, using counts captured inside it.
        if (hadControllers) {
            Message.print("ImagePixelCache", "Trimmed the image pixel cache, " + tileCount + " tiles remaining for " + controllerCount + " images");
        }
    }

    /**
     * Gets best level for an optimal image resolution.
     * @param viewW Requested width of tile.
     * @param imageLevels Number of levels for the image.
     */
    public static int getBestLevel(double viewW, int imageLevels) {
        // Calculate best level according to image size and view size
        if (imageLevels <= 1) {
            // Zero or one level means level 0 is always used.
            return 0;
        }
        // Returns the first level where 2 * 2^level exceeds viewW. For example, with viewW 5:
        // level 0 gives 2, level 1 gives 4, and level 2 gives 8 > 5, so the result is 2. Any viewW
        // below 2 returns 0.
        for (int ilevel = 0; ilevel < imageLevels; ilevel++) {
            double dx = (1 << ilevel) * 2.0;
            if (dx > viewW) {
                return ilevel;
            }
        }
        // Reached when even the last level's value is not above viewW, so the result is capped at
        // the last level.
        return imageLevels - 1;
    }

    /** Caches information for an image, i.e. all its levels and tiles. */
    public static class ImageCache {

        private StandardImageMR image;
        private ImageSampleModel sampleModel;
        private RenderHints renderHints;
        /**
         * One entry per image level, all built in the constructor; their tiles load lazily.
         */
        private ImageLevelCache[] levels;
        /**
         * True only when the cache itself opened the image in getFileCache; it decides whether
         * unloading closes the image.
         */
        private boolean closeOnUnload;
        /**
         * Updated only by the constructor and the lookup methods, never by pixel reads, and
         * compared against the five-minute cutoff in timerEvent.
         */
        private long lastAccess;
        /**
         * Set when the entry is removed from the list by unloading or trimming.
         */
        private boolean closed;

        protected ImageCache(StandardImageMR image, RenderHints hints, boolean closeOnUnload) throws Exception {
            this.image = image;
            this.renderHints = hints;
            this.closeOnUnload = closeOnUnload;
            this.sampleModel = this.image.getSampleModel();

            // One level cache per image level; an image reporting zero levels gets an empty array,
            // and getLevel then always throws.
            levels = new ImageLevelCache[image.getLevelCount()];
            for (int ilevel = 0; ilevel < levels.length; ilevel++) {
                levels[ilevel] = new ImageLevelCache(this, ilevel);
            }
            lastAccess = System.currentTimeMillis();
        }

        public boolean isClosed() {
            return closed;
        }

        public StandardImageMR getImage() {
            return image;
        }

        public RenderHints getRenderHints() {
            return renderHints;
        }

        protected boolean caches(String resourceName, RenderHints hints) {
            String r1 = resourceName, r2 = this.image.getResourceName();
            // An entry whose own image has no resource name never matches, and a null resourceName
            // argument never matches either.
            if (!(r2 == null ? false : r2.equals(r1))) {
                return false;
            }
            // Special renderings must match
            RenderHints rh1 = hints, rh2 = this.renderHints;
            // Hints match when both are null, or when both are non-null and sameRendering agrees;
            // exactly one null means no match.
            if (!(rh1 == null && rh2 == null ? true : rh2 == null ? false : rh1 == null ? false : rh1.sameRendering(rh2))) {
                return false;
            }
            return true;
        }

        protected void trim(long oldestPermitted, MInteger tilesCounted) {
            for (ImageLevelCache cl : levels) {
                cl.trim(oldestPermitted, tilesCounted);
            }
        }

        public int getLevelCount() {
            return levels.length;
        }

        public ImageLevelCache getLevel(int ilevel) {
            // No bounds check, so an index outside 0 to getLevelCount()-1 throws
            // ArrayIndexOutOfBoundsException.
            return levels[ilevel];
        }

        public void clear() {
            for (ImageLevelCache cl : levels) {
                cl.clear();
            }
        }
    }

    /** Caches tiles for a particular level of an image. */
    public static class ImageLevelCache {

        private ImageCache imageCache;
        private int level;
        private int width, height;
        /**
         * When the colour model supplies no indexes, 0, 1 and 2 are used.
         */
        private int redIndex, greenIndex, blueIndex; // Palette location of RGB colours
        private int tileColumns, tileRows;
        private ImageTile[][] tiles;

        protected ImageLevelCache(ImageCache cimage, int level) {
            this.imageCache = cimage;
            this.level = level;

            // Each level halves the size, with integer division. For example, a 1000x450 image
            // gives 500x225 at level 1.
            int scale = 1 << level; // 2^level
            this.width = cimage.image.getWidth() / scale;
            this.height = cimage.image.getHeight() / scale;
            // Ceiling division by the tile size: width 500 gives 1 + 499/200 = 3 columns, and
            // height 225 gives 2 rows. Width 0 still gives 1, because -1/200 truncates to 0.
            this.tileColumns = 1 + (width - 1) / 200;
            this.tileRows = 1 + (height - 1) / 200;
            // Rows are allocated lazily in getTile and set back to null by clear and trim; this
            // outer array is the lock for all tiles of this level.
            tiles = new ImageTile[tileRows][];

            // Find locations of R, G, B in palette (assume standard positions but lookup anyway)
            int[] rgbIndexes = cimage.image.getColorModel().getRGBIndexes();
            this.redIndex = (rgbIndexes == null ? 0 : rgbIndexes[0]);
            this.greenIndex = (rgbIndexes == null ? 1 : rgbIndexes[1]);
            this.blueIndex = (rgbIndexes == null ? 2 : rgbIndexes[2]);
        }

        public ImageCache getImageCache() {
            return imageCache;
        }

        /** Clears the cache. */
        public void clear() {
            // Setting rows to null is enough for getTile to reload those tiles from the image on
            // next access.
            synchronized (tiles) {
                for (int irow = 0; irow < tiles.length; irow++) {
                    tiles[irow] = null;
                }
            }
        }

        /** Removes tiles that are very old. */
        protected void trim(long oldestPermitted, MInteger tilesCounted) {
            synchronized (tiles) {
                // Remove old tiles that have not been used, and count number in use
                for (int irow = 0; irow < tiles.length; irow++) {
                    if (tiles[irow] != null) {
                        ImageTile[] tarray = tiles[irow];
                        int countOfTiles = 0;// Counted so we know if the row can be trimmed
                        for (int icol = 0; icol < tarray.length; icol++) {
                            ImageTile ctile;
                            if ((ctile = tarray[icol]) != null) {
                                // The comparison is strict, so a tile last used exactly at the
                                // cutoff survives.
                                if (ctile.lastAccess < oldestPermitted) {
                                    // Closing marks the tile closed, so a caller still holding it
                                    // in its access cursor falls back to the locked lookup instead
                                    // of reusing it.
                                    ctile.close();
                                    tarray[icol] = null;
                                } else {
                                    countOfTiles++;
                                }
                            }
                        }

                        // If there is nothing left in this row then trim it
                        if (countOfTiles == 0) {
                            // An emptied row is discarded, and getTile allocates a fresh one if
                            // the row is needed again.
                            tiles[irow] = null;
                        }
                        // Only tiles that survive are counted, which is what lets timerEvent treat
                        // a zero total as an unused entry.
                        tilesCounted.increase(countOfTiles);
                    }
                }

            }
        }

        public int getLevel() {
            return level;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isValidX(int x) {
            return (x >= 0 && x < width);
        }

        public boolean isValidY(int y) {
            return (y >= 0 && y < height);
        }
        // Methods to get data

        public static Object[] createAccessCursor() {
            // Slot 0 is a scratch tile coordinate reused on every read, slot 1 caches the raster
            // cursor, and slot 2 remembers the last tile. The getters cast by position, so the
            // array must come from here. Every read changes it without locking, so one cursor
            // should not be used by several threads at once.
            return new Object[]{new IPoint(0, 0), new RasterCursorCache(), null};
        }

        /**
         * Only the caller's last tile is checked without the lock. Loaded slots are looked up, and
         * missing tiles loaded, under the lock.
         */
        protected ImageTile getTile(IPoint tileCoord, ImageTile lastTile, long now) throws Exception {
            // Use last tile if it corresponds to the tile we need
            if (lastTile != null && !lastTile.closed && lastTile.point.same(tileCoord)) {
                // This fast path runs without the lock; it relies on the volatile closed flag to
                // reject tiles that trim has already closed.
                lastTile.lastAccess = now;
                return lastTile;
            }

            ImageTile ctile;
            ImageTile[] iarray;
            synchronized (this.tiles) {
                // Looked up under the lock so that concurrent misses on the same tile load it only
                // once.
                if ((iarray = this.tiles[tileCoord.y]) == null) {
                    // Rows are created on demand with tileColumns slots. A tileCoord.x or y past
                    // the level's tile grid throws ArrayIndexOutOfBoundsException here or on the
                    // next lookup.
                    iarray = new ImageTile[tileColumns];
                    this.tiles[tileCoord.y] = iarray;
                }

                if ((ctile = iarray[tileCoord.x]) == null) {
                    // Grab area
                    int tx0 = tileCoord.x * 200;
                    int ty0 = tileCoord.y * 200;
                    int tx1 = Math.min(width, tx0 + 200);
                    int ty1 = Math.min(height, ty0 + 200);

                    // The read from the image happens while holding the level lock, so reads of
                    // other tiles on this level wait for it as well.
                    ImageSampleRaster cachedRaster = this.imageCache.image.grabLevel(this.level, tx0, ty0, tx1 - tx0, ty1 - ty0);
                    ctile = new ImageTile(new IPoint(tileCoord.x, tileCoord.y), cachedRaster, now);

                    // Render tile
                    if (this.imageCache.renderHints != null) {
                        // With hints set, the rendered BufferedImage becomes what getColor reads,
                        // and the intermediate rasters are kept so that close() can release them.
                        ctile.processedRasters = new ArrayList<ImageSampleRaster>();
                        ctile.image = this.imageCache.renderHints.process(this.imageCache.image, new Rectangle(tx0, ty0, tx1 - tx0, ty1 - ty0), cachedRaster, ctile.processedRasters);
                    }

                    iarray[tileCoord.x] = ctile;
                }
                // Both hits and fresh loads refresh the time that trim compares against its
                // one-minute cutoff.
                ctile.lastAccess = now;
                return ctile;
            }
        }

        /** Gets a pixel as an RGB sample at specified coordinates. */
        public int getColor(int imageX, int imageY, long now, Object[] accessCursor) throws Exception {

            IPoint tileCoord = (IPoint) accessCursor[0];
            // Integer division picks the tile. For example, imageX 450 falls in column 2 at local
            // x 50. Negative coordinates are not rejected here.
            tileCoord.x = imageX / 200;
            tileCoord.y = imageY / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            // Storing the tile lets the next read on the same tile skip the lock.
            accessCursor[2] = ctile;

            int tx = imageX - tileCoord.x * 200;
            int ty = imageY - tileCoord.y * 200;
            // Only edge tiles are narrower or shorter than 200, so these checks return 0 for
            // positions inside the last tile's slot but past the level's width or height.
            if (tx >= ctile.raster.getWidth()) {
                return 0; // Out of bounds
            }
            if (ty >= ctile.raster.getHeight()) {
                return 0; // Out of bounds
            }

            // Return rendered/filtered pixel if relevant
            if (ctile.image != null) {
                // When render hints are set, the rendered pixel takes precedence over the raw
                // raster.
                return ctile.image.getRGB(tx, ty);
            }

            // Use faster method if possible
            ImageSampleRaster tileRaster = ctile.raster;
            if (tileRaster instanceof IntPackedRaster) {
                // The stored int is returned as it is in the packed buffer, without being rebuilt
                // from the separate samples. The offset is row-major within the tile.
                int offset = ty * tileRaster.getWidth() + tx;
                int[] rows = ((IntPackedRaster) tileRaster).getIntBuffer();
                return rows[offset];
            } else {
                RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
                // The cursor is reused while reads stay on the same raster; the position is set on
                // every call, so a position left over from an earlier read does no harm.
                RasterCursor cursor = accessCache.getCursor(tileRaster);
                cursor.setPosition(tx, ty);
                int red = tileRaster.getInt1(cursor, this.redIndex);
                int green = tileRaster.getInt1(cursor, this.greenIndex);
                int blue = tileRaster.getInt1(cursor, this.blueIndex);
                // Assembles an opaque ARGB value from 8-bit samples. For example, red 0x12, green
                // 0x34 and blue 0x56 give 0xFF123456.
                return (0xFF000000 | (red << 16) | (green << 8) | blue);
            }
        }

        /** Gets the pixel as an RGB sample from specified coordinates. */
        public int getColor(int interp, double imageX, double imageY, long now, Object[] accessCursor) throws Exception {
            // Casting truncates the position. For example, 450.7 selects pixel 450, and the
            // interpolating branches receive the tile-local position 50.7.
            int ix = (int) imageX;
            int iy = (int) imageY;

            IPoint tileCoord = (IPoint) accessCursor[0];
            tileCoord.x = ix / 200;
            tileCoord.y = iy / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            accessCursor[2] = ctile;

            int ox = ix - tileCoord.x * 200;
            int oy = iy - tileCoord.y * 200;
            if (ox >= ctile.raster.getWidth()) {
                return 0; // Out of bounds
            }
            if (oy >= ctile.raster.getHeight()) {
                return 0; // Out of bounds
            }

            // Return rendered/filtered pixel
            if (ctile.image != null) {
                // An interp of 0 reads the truncated pixel directly; any other value is handed to
                // PixelInterpolation.
                if (interp == 0) {
                    return ctile.image.getRGB(ox, oy);
                } else {
                    // Only this tile's image is passed, so interpolation near a tile border cannot
                    // draw on the neighbouring tile.
                    return PixelInterpolation.getColor(interp, ctile.image, imageX - (tileCoord.x * 200), imageY - (tileCoord.y * 200));
                }
            }

            // Use faster method if possible
            ImageSampleRaster tileRaster = ctile.raster;
            if (tileRaster instanceof IntPackedRaster) {
                int[] pixels = ((IntPackedRaster) tileRaster).getIntBuffer();
                // The same choice is made on the packed buffer, which is passed with the tile's
                // own width and height.
                if (interp == 0) {
                    int offset = oy * tileRaster.getWidth() + ox;
                    return pixels[offset];

                } else {
                    // Interpolate
                    return PixelInterpolation.getColor(interp, pixels, tileRaster.getWidth(), tileRaster.getHeight(), imageX - (tileCoord.x * 200), imageY - (tileCoord.y * 200));
                }
            } else {
                // Slower method
                RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
                // This fallback uses the same cursor and ARGB assembly as the integer getColor
                // above.
                RasterCursor cursor = accessCache.getCursor(tileRaster);
                cursor.setPosition(ox, oy);
                int red = tileRaster.getInt1(cursor, this.redIndex);
                int green = tileRaster.getInt1(cursor, this.greenIndex);
                int blue = tileRaster.getInt1(cursor, this.blueIndex);
                // Every sample is shifted into a fixed 8-bit position, so samples are expected to
                // fit in 0 to 255.
                return (0xFF000000 | (red << 16) | (green << 8) | blue);
            }
        }

        /**
         * Returns a one-byte sample from the raw tile raster. It ignores render hints and has no
         * bounds checks; the tile lookup and local offset work exactly as in getColor.
         */
        public int getSampleInt1(int x, int y, int sample, long now, Object[] accessCursor) throws Exception {
            // Get tile and tile coordinate
            IPoint tileCoord = (IPoint) accessCursor[0];
            tileCoord.x = x / 200;
            tileCoord.y = y / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            accessCursor[2] = ctile;

            int tx = x - tileCoord.x * 200;
            int ty = y - tileCoord.y * 200;

            // Get value
            ImageSampleRaster tileRaster = ctile.raster;
            RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
            RasterCursor cursor = accessCache.getCursor(tileRaster);
            cursor.setPosition(tx, ty);
            // sample selects the band in the raster.
            return tileRaster.getInt1(cursor, sample);
        }

        /**
         * Same as getSampleInt1, but reads a two-byte sample.
         */
        public int getSampleInt2(int x, int y, int sample, long now, Object[] accessCursor) throws Exception {
            // Get tile and tile coordinate
            IPoint tileCoord = (IPoint) accessCursor[0];
            tileCoord.x = x / 200;
            tileCoord.y = y / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            accessCursor[2] = ctile;

            int tx = x - tileCoord.x * 200;
            int ty = y - tileCoord.y * 200;

            // Get value
            ImageSampleRaster tileRaster = ctile.raster;
            RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
            RasterCursor cursor = accessCache.getCursor(tileRaster);
            cursor.setPosition(tx, ty);
            return tileRaster.getInt2(cursor, sample);
        }

        /**
         * Same as getSampleInt1, but reads a four-byte integer sample.
         */
        public int getSampleInt4(int x, int y, int sample, long now, Object[] accessCursor) throws Exception {
            // Get tile and tile coordinate
            IPoint tileCoord = (IPoint) accessCursor[0];
            tileCoord.x = x / 200;
            tileCoord.y = y / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            accessCursor[2] = ctile;

            int tx = x - tileCoord.x * 200;
            int ty = y - tileCoord.y * 200;

            // Get value
            ImageSampleRaster tileRaster = ctile.raster;
            RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
            RasterCursor cursor = accessCache.getCursor(tileRaster);
            cursor.setPosition(tx, ty);
            return tileRaster.getInt4(cursor, sample);
        }

        /**
         * Same as getSampleInt1, but reads a four-byte float sample.
         */
        public float getSampleFloat4(int x, int y, int sample, long now, Object[] accessCursor) throws Exception {
            // Get tile and tile coordinate
            IPoint tileCoord = (IPoint) accessCursor[0];
            tileCoord.x = x / 200;
            tileCoord.y = y / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            accessCursor[2] = ctile;

            int tx = x - tileCoord.x * 200;
            int ty = y - tileCoord.y * 200;

            // Get value
            ImageSampleRaster tileRaster = ctile.raster;
            RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
            RasterCursor cursor = accessCache.getCursor(tileRaster);
            cursor.setPosition(tx, ty);
            return tileRaster.getFloat4(cursor, sample);
        }

        /**
         * Same as getSampleInt1, but reads an eight-byte float sample.
         */
        public double getSampleFloat8(int x, int y, int sample, long now, Object[] accessCursor) throws Exception {
            // Get tile and tile coordinate
            IPoint tileCoord = (IPoint) accessCursor[0];
            tileCoord.x = x / 200;
            tileCoord.y = y / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            accessCursor[2] = ctile;

            int tx = x - tileCoord.x * 200;
            int ty = y - tileCoord.y * 200;

            // Get value
            ImageSampleRaster tileRaster = ctile.raster;
            RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
            RasterCursor cursor = accessCache.getCursor(tileRaster);
            cursor.setPosition(tx, ty);
            return tileRaster.getFloat8(cursor, sample);
        }

        public double getSampleFloat(int x, int y, int sample, long now, Object[] accessCursor) throws Exception {
            // Dispatches on the image's sample type and widens the result to double.
            int dataType = this.imageCache.sampleModel.getSampleDataType();

            if (dataType == ImageSampleModel.SAMPLE_FLOAT4) {
                return getSampleFloat4(x, y, sample, now, accessCursor);
            } else if (dataType == ImageSampleModel.SAMPLE_FLOAT8) {
                return getSampleFloat8(x, y, sample, now, accessCursor);

            } else if (dataType == ImageSampleModel.SAMPLE_UINT1) {
                return getSampleInt1(x, y, sample, now, accessCursor);
            } else if (dataType == ImageSampleModel.SAMPLE_UINT2) {
                return getSampleInt2(x, y, sample, now, accessCursor);
            } else if (dataType == ImageSampleModel.SAMPLE_UINT4) {
                return getSampleInt4(x, y, sample, now, accessCursor);
            } else if (dataType == ImageSampleModel.SAMPLE_SINT1) {
                // Signed and unsigned types of the same width share one getter, so the raster's
                // getIntN handles whether a value is signed.
                return getSampleInt1(x, y, sample, now, accessCursor);
            } else if (dataType == ImageSampleModel.SAMPLE_SINT2) {
                return getSampleInt2(x, y, sample, now, accessCursor);
            } else if (dataType == ImageSampleModel.SAMPLE_SINT4) {
                return getSampleInt4(x, y, sample, now, accessCursor);
            } else {
                // Invalid size
                Message.printWarning("ImagePixelCache", "Invalid sample type " + this.imageCache.sampleModel.getSampleDataType() + " for raster");
                // An unrecognised sample type logs a warning and reads as 0 rather than throwing.
                return 0;
            }
        }

        /** Gets a pixel as a sample value with given special samples. */
        public void getPixel(int x, int y, SampleValue[] pixel, SpecialSamples specs, long now, Object[] accessCursor) throws Exception {
            // Get tile and tile coordinate
            IPoint tileCoord = (IPoint) accessCursor[0];
            tileCoord.x = x / 200;
            tileCoord.y = y / 200;
            ImageTile ctile = getTile(tileCoord, (ImageTile) accessCursor[2], now);
            accessCursor[2] = ctile;

            // Get value
            int tx = x - tileCoord.x * 200;
            int ty = y - tileCoord.y * 200;
            ImageSampleRaster tileRaster = ctile.raster;
            RasterCursorCache accessCache = (RasterCursorCache) accessCursor[1];
            RasterCursor cursor = accessCache.getCursor(tileRaster);
            cursor.setPosition(tx, ty);
            // Fills the caller's pixel array in place from the raw tile raster, with the special
            // samples passed through to the raster. It has no bounds checks and ignores render
            // hints.
            tileRaster.getPixel(cursor, pixel, specs);
        }
    }

    /** Caches a raster. */
    private static class ImageTile {

        /**
         * Tile grid coordinate that getTile compares to decide whether a caller's last tile can be
         * reused.
         */
        private IPoint point;
        private ImageSampleRaster raster;
        private BufferedImage image; // Rendered image when render hints are set
        /**
         * Intermediate rasters from rendering; this is null when no hints are set.
         */
        private ArrayList<ImageSampleRaster> processedRasters;
        /**
         * Written by readers without the level lock and read by trim under it.
         */
        private long lastAccess;
        /**
         * Volatile so that the lock-free check in getTile sees a close done by trim in another
         * thread.
         */
        private volatile boolean closed;

        protected ImageTile(IPoint point, ImageSampleRaster raster, long now) {
            this.point = point;
            this.raster = raster;
            this.lastAccess = now;
        }

        protected void close() {
            // The flag is set before any raster is closed, so a lock-free check in getTile that
            // runs after this point rejects the tile.
            closed = true;
            // The rendered image is only dereferenced; the raw raster and any processed rasters
            // are closed explicitly.
            raster.close();
            image = null;
            if (processedRasters != null) {
                for (ImageSampleRaster craster : processedRasters) {
                    craster.close();
                }
            }
        }
    }

    /** Caches the cursor of the last raster accessed. */
    private static class RasterCursorCache {

        private ImageSampleRaster raster;
        private RasterCursor cursor;

        protected RasterCursorCache() {
        }

        protected RasterCursor getCursor(ImageSampleRaster nraster) {
            // Compares by identity, so a new cursor is created only when reads move to a different
            // tile's raster.
            if (nraster != this.raster) {
                this.raster = nraster;
                this.cursor = nraster.createCursor();
            }
            return cursor;
        }
    }
}
