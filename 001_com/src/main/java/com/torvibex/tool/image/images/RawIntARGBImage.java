package com.torvibex.tool.image.images;

import com.torvibex.tool.image.StandardImage;

/**
 * A specialized image interface to store in a ARGB
 * integer matrix
 */
public interface RawIntARGBImage extends StandardImage {

    /**
     * Grab the pixel buffer for the specified region
     */
    void grabIntARGB(int srcX, int srcY, int width, int height,
                            int[] buffer) throws Exception;
}
