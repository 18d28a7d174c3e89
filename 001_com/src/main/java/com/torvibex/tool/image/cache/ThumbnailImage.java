package com.torvibex.tool.image.cache;

import com.torvibex.tool.Times;

import java.awt.image.BufferedImage;

/**
 * Timestamped thumbnail image.
 */
public final class ThumbnailImage {

    private BufferedImage image;
    /**
     * Measured in Times.currentTime units and compared against ThumbnailCache's purge cut-off.
     */
    private double lastAccess;

    /**
     * Constructor for this class; the last accessed time is set to now.
     * @param image The thumbnail image, may be null.
     */
    ThumbnailImage(BufferedImage image) {
        // Null marks a file for which no thumbnail could be read, so the lookup is not repeated.
        this.image = image;
        this.lastAccess = Times.currentTime();
    }

    /** Updates the current time as the last accessed time. */
    final void updateLastAccess() {
        this.lastAccess = Times.currentTime();
    }

    /** Gets the last accessed time. */
    final double getLastAccess() {
        return lastAccess;
    }

    /** Gets the image. */
    final BufferedImage getImage() {
        return image;
    }
}
