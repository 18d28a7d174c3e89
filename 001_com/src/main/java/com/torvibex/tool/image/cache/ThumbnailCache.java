package com.torvibex.tool.image.cache;

import com.torvibex.tool.Times;
import com.torvibex.tool.image.tile.TileDataReader;
import com.torvibex.tool.image.tile.TiledImage;
import com.torvibex.tool.image.tile.TiledImageFactory;
import com.torvibex.tool.image.tile.TiledImageSet;
import com.torvibex.tool.message.Message;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Utility to cache thumbnail versions of images.
 */
public final class ThumbnailCache {

    public final static ThumbnailCache INSTANCE = new ThumbnailCache();
    /**
     * The TreeMap keeps file names sorted, so listThumbnailFiles returns them in order.
     */
    private TreeMap<String, ThumbnailImage> thumbnails = new TreeMap<String, ThumbnailImage>();

    public final void clear() {
        this.thumbnails.clear();
    }

    public final void doGarbageCollect() {
        // Clear old images after a set time (to save memory)
        double timeNow = Times.currentTime();
        // Entries last accessed more than 300 before now, in Times.currentTime units, are purged.
        double oldestAge = timeNow - 300;

        // List old thumbnails
        ArrayList<String> oldThumbnails = new ArrayList<String>();
        // Names are collected first and removed afterwards, because removing during keySet
        // iteration throws ConcurrentModificationException.
        for (String fileName : thumbnails.keySet()) {
            if (this.thumbnails.get(fileName).getLastAccess() < oldestAge) {
                oldThumbnails.add(fileName);
            }
        }

        // Clear them
        for (String fileName : oldThumbnails) {
            thumbnails.remove(fileName);
            Message.print("ThumbnailCache", "Purged thumbnail of '" + fileName + " (cache size " + this.thumbnails.size() + ")");
        }
    }

    /**
     * Returns a thumbnail of the given image file, read from its last level.
     */
    public final BufferedImage getThumbnail(String imageFile) throws Exception {
        // Get cached thumbnail
        ThumbnailImage te = this.thumbnails.get(imageFile);

        // Generate new thumbnail
        if (te == null) {
            // If there is no reader or no image, a null entry is still cached. Later calls then
            // return null without retrying until the entry is purged or removed.
            BufferedImage bim = null;

            // Get a reader for the file
            TiledImageSet imageSet = TiledImageFactory.getImageReader(imageFile);
            if (imageSet != null) {
                imageSet = imageSet.openFileAsync(imageFile).waitFor();

                try {
                    // Read last level
                    TiledImage timage = imageSet.getTiledImage(imageSet.getTiledImageCount() - 1);
                    bim = TileDataReader.readImageLevel(imageSet, timage);
                } finally {
                    imageSet.closeFile();
                }

                if (bim != null) {
                    Message.print("ThumbnailCache", "Cached thumbnail (" + bim.getWidth() + "x" + bim.getHeight() + ") of '" + imageFile + " (cache size " + this.thumbnails.size() + ")");
                } else {
                    Message.print("ThumbnailCache", "Cached no thumbnail of '" + imageFile + " (cache size " + this.thumbnails.size() + ")");
                }
            }

            te = new ThumbnailImage(bim);
            this.thumbnails.put(imageFile, te);
        }

        // Refreshing the access time before the purge keeps this entry from being dropped by it.
        te.updateLastAccess();

        // Purge old entries
        doGarbageCollect();

        return te.getImage();
    }

    /** Gets an image from the cache if present (but does not create it) */
    public final BufferedImage peekThumbnail(String imageFile) {
        // Access time is not updated here. Null is returned both for an absent entry and for one
        // cached without an image.
        ThumbnailImage te = this.thumbnails.get(imageFile);
        if (te == null) {
            return null;
        } else {
            return te.getImage();
        }
    }

    /** Removes a thumbnail */
    public final void removeThumbnail(String imageFile) {
        this.thumbnails.remove(imageFile);
    }

    /** Lists all files currently cached */
    public final ArrayList<String> listThumbnailFiles() {
        ArrayList<String> rels = new ArrayList<String>();
        for (String filename : this.thumbnails.keySet()) {
            rels.add(filename);
        }
        return rels;
    }
}
