/*
 * Produces thumbnails no larger than 150 pixels on the longer side, for local image files or
 * "http:" URLs. getThumbnail looks in order in an in-memory least-recently-used list, then for a
 * ".otn" thumbnail file in cacheDir, beside the image or on the server, and finally loads the full
 * image and scales it down. A newly built thumbnail goes into the memory list and is written as a
 * ".otn" file for later calls. Names whose image cannot be loaded are kept in notFound, so later
 * calls return null at once. memoryCache and notFound are each guarded by synchronizing on the
 * list itself.
 */
package com.torvibex.tool.image.thumbnail;

import com.torvibex.tool.Files;
import com.torvibex.tool.generic.Pair;
import com.torvibex.tool.image.ImageReadManager;
import com.torvibex.tool.image.ImageWriteManager;
import com.torvibex.tool.image.util.ImageUtil;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.setting.Settings;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * A cache for image thumbnails. Thumbnails stored on the file system are stored in the same directory as the
 * image files if they are writable; if not writable, in a temporary directory.
 * After reading a thumbnail from the file system it is cached in memory. Caching thumbnails in memory is implemented
 * with a simple least-recently-used list.
 * Non-existing files are memory-cached as well.
 *
 */
public final class ThumbnailCache {

    /**
     * default cache
     */
    public static final ThumbnailCache DEFAULT_CACHE =
            new ThumbnailCache(new File(Settings.replaceMetaMappings("<TEMPDIR>/OrbitThumbnailImages")), 20);

    /**
     * Holds thumbnails of remote images and of local images whose own ".otn" file can't be
     * written; created with mkdirs just before the first write into it.
     */
    private File cacheDir;
    /**
     * Upper bound on memoryCache entries; the constructor rejects zero and negative values.
     */
    private int maxMemoryCacheSize;
    /**
     * Ordered from least to most recently used: hits and new entries go to the end, and eviction
     * removes index 0.
     */
    private ArrayList<Pair<String, BufferedImage>> memoryCache;
    /**
     * Names are only ever added here, so a failed name keeps returning null for the life of this
     * cache.
     */
    private ArrayList<String> notFound;

    /**
     * Create a new cache with a given cacheDir and memory cache size.
     */
    public ThumbnailCache(File cacheDir, int maxMemoryCacheSize) {
        if (cacheDir == null) {
            throw new RuntimeException("ThumbnailCache : The cache dir is null");
        }
        if (maxMemoryCacheSize <= 0) {
            throw new RuntimeException("ThumbnailCache : The maximum memory cache size is invalid: " +
                    maxMemoryCacheSize);
        }
        this.cacheDir = cacheDir;
        this.maxMemoryCacheSize = maxMemoryCacheSize;
        memoryCache = new ArrayList<>();
        notFound = new ArrayList<>();
    }

    /**
     * Searches from the end, where recent entries sit. A hit is moved to the end so it is evicted
     * last; for example a hit at index 0 of [a,b,c] leaves [b,c,a]. Returns null on a miss.
     */
    private BufferedImage getFromMemoryCache(String name) {
        synchronized (memoryCache) {
            for (int i = memoryCache.size() - 1; i >= 0; i--) {
                Pair<String, BufferedImage> pair = memoryCache.get(i);
                String pairName = pair.getElement0();
                if (pairName.equals(name)) {
                    if (i < memoryCache.size() - 1) {
                        // move to end
                        memoryCache.remove(i);
                        memoryCache.add(pair);
                    }
                    return pair.getElement1();
                }
            }
        }
        return null;
    }

    private void putInMemoryCache(String name, BufferedImage image) {
        synchronized (memoryCache) {
            // Duplicates are not checked. With maxMemoryCacheSize 20, adding a 21st entry removes
            // the oldest at index 0.
            memoryCache.add(new Pair<>(name, image));
            while (memoryCache.size() > maxMemoryCacheSize) {
                memoryCache.remove(0);
            }
        }
    }

    /**
     * Returns a stored thumbnail, or null when none is found; any exception is logged and also
     * yields null.
     */
    private BufferedImage readFromDiskCache(String name) {
        try {
            if (name.toLowerCase().startsWith("http:")) {
                // Only the file name at the end of the URL path is used, with ".otn" inserted
                // after the first two parts that Files.split3 returns.
                String filename = new File(new URL(name).getPath()).getName();
                String[] split3 = Files.split3(filename);
                filename = split3[0] + split3[1] + ".otn" + split3[2];
                File file = new File(cacheDir, filename);
                if (file.exists()) {
                    return ImageReadManager.readBufferedImage(file.getPath());
                } else {
                    // triggers loading from server
                    return ImageUtil.toBufferedImage(Toolkit.getDefaultToolkit().createImage(new URL(name + ".otn")));
                }
            } else {
                // For local files cacheDir is checked first, then the ".otn" file beside the
                // image, the two places getThumbnail writes to.
                String filename = new File(name).getName();
                String[] split3 = Files.split3(filename);
                filename = split3[0] + split3[1] + ".otn" + split3[2];
                File file = new File(cacheDir, filename);
                if (file.exists()) {
                    return ImageReadManager.readBufferedImage(file.getPath());
                } else {
                    // Split on the full path so the ".otn" name keeps the image's directory.
                    split3 = Files.split3(name);
                    filename = split3[0] + split3[1] + ".otn" + split3[2];
                    file = new File(filename);
                    if (!file.exists()) {
                        return null;
                    }
                    return ImageReadManager.readBufferedImage(file.getPath());
                }
            }
        } catch (Exception e) {
            Message.printError("ThumbnailCache", "Error while checking for thumbnail: " + e.getMessage());
        }
        return null;
    }

    /**
     * Read a thumbnail. May return null if no thumbnail can be found.
     */
    public final BufferedImage getThumbnail(String name) throws Exception {
        // Null or empty names return null and are not added to notFound.
        if (name == null || name.length() == 0) {
            return null;
        }

        // check memory cache
        BufferedImage image = getFromMemoryCache(name);
        if (image != null) {
            return image;
        }
        // Checked only after a memory miss, so a name that is in the memory cache is never looked
        // up here.
        synchronized (notFound) {
            if (notFound.contains(name)) {
                return null;
            }
        }

        // check disk cache
        image = readFromDiskCache(name);
        if (image != null) {
            Message.print("ThumbnailCache", "Read disk-cached/online thumbnail '" + name + "'");
            putInMemoryCache(name, image);
            return image;
        }

        // found no thumbnail; need to make one
        Message.print("ThumbnailCache", "Loading image '" + name + "'");

        // load file
        Image loaded = null;
        // Only names starting with "http:" in any case are treated as URLs; every other name is
        // treated as a file path.
        if (name.toLowerCase().startsWith("http:")) {
            loaded = Toolkit.getDefaultToolkit().createImage(new URL(name));
        } else {
            File file = new File(name);
            if (file.exists()) {
                // A file that does not exist leaves loaded null.
                loaded = ImageReadManager.readBufferedImage(name);
            }
        }

        // convert to buffered image
        image = ImageUtil.toBufferedImage(loaded);

        // found image?
        if (image == null) {
            // Remembered so that later calls skip the disk and the network for this name.
            Message.print("ThumbnailCache", "Image not found");
            synchronized (notFound) {
                notFound.add(name);
            }
            return null;
        }

        // When the conversion produced a separate image, the original is flushed to release its
        // resources; when they are the same object it is still needed.
        if (image != loaded) {
            loaded.flush();
        }

        // scale to thumbnail size (150x150)
        int width = image.getWidth();
        int height = image.getHeight();
        // Scales by the longer side: 600x300 gives scale 0.25 and 150x75. Math.max(1, ...) keeps
        // thin images at least one pixel, so 3000x10 becomes 150x1 instead of 150x0.
        int size = Math.max(width, height);
        BufferedImage thumbnail;
        if (size <= 150) {
            // Images already within 150 pixels are cached and written as they are, without a copy.
            thumbnail = image;
        } else {
            double scale = 150.0 / size;
            int newWidth = Math.max(1, (int) (scale * width));
            int newHeight = Math.max(1, (int) (scale * height));
            thumbnail = new BufferedImage(newWidth, newHeight, image.getType());
            Graphics2D g = thumbnail.createGraphics();
            g.drawImage(image, 0, 0, newWidth, newHeight, 0, 0, width, height, null);
            g.dispose();
        }

        // store into memory cache
        putInMemoryCache(name, thumbnail);

        // Write errors are only logged; the thumbnail is returned either way.
        try {
            if (name.toLowerCase().startsWith("http:")) {
                // remote image: write thumbnail into the cache directory
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                String filename = new File(new URL(name).getPath()).getName();
                String[] split3 = Files.split3(filename);
                filename = split3[0] + split3[1] + ".otn" + split3[2];
                File file = new File(cacheDir, filename);
                Message.print("ThumbnailCache", "Writing thumbnail(" + thumbnail.getWidth() +
                        "," + thumbnail.getHeight() + ") temp file '" + file.getName() + "'");
                ImageWriteManager.write(file.getPath(), thumbnail);
            } else {
                String filename = name;
                String[] split3 = Files.split3(filename);
                filename = split3[0] + split3[1] + ".otn" + split3[2];
                File file = new File(filename);
                // File.canWrite is false for a file that does not exist yet. The beside-the-image
                // file is therefore rewritten only when it already exists and is writable;
                // otherwise the thumbnail goes to cacheDir.
                if (file.canWrite()) {
                    Message.print("ThumbnailCache", "Writing thumbnail(" + thumbnail.getWidth() +
                            "," + thumbnail.getHeight() + ") file '" + file.getName() + "'");
                    ImageWriteManager.write(filename, thumbnail);
                } else {
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // Placed in cacheDir, where readFromDiskCache looks first on later calls.
                    file = new File(cacheDir, split3[1] + ".otn" + split3[2]);
                    Message.print("ThumbnailCache", "Writing thumbnail(" + thumbnail.getWidth() +
                            "," + thumbnail.getHeight() + ") temp file '" + file.getName() + "'");
                    ImageWriteManager.write(file.getPath(), thumbnail);
                }
            }
        } catch (Exception e) {
            // ignore exceptions
            Message.printError("ThumbnailCache", e, "Error while writing thumbnail");
        }

        return thumbnail;
    }


}
