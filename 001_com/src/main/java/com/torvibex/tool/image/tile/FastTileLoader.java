/*
 * Interface through which a tiled-image set can be checked for fast loading and given an
 * ImageLoader for its tile data.
 */
package com.torvibex.tool.image.tile;

import com.torvibex.tool.image.util.ImageLoader;

public interface FastTileLoader {
    boolean canLoad(TiledImageSet set) throws Exception;

    ImageLoader getTileLoader(TiledImageSet set, int version, int srcStartX0, int tileBytesOffset) throws Exception;
}
