package com.torvibex.tool.image.images.util;

import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////

/**

    A suitable class for holding image tiles.

**/

public final class ImageTileList
{
    //------------------------------------------------------------

    /**
        The tile list.

        Note that, in order to limit memory consumption, the list is ordered by recent
        access, so that the first tiles in the list are potential candidates for deletion,
        since they would have been replaced by more recent tiles.
    **/

    private ArrayList<ImageTile> tiles;

    /**
        The maximum number of tiles in the list.
    **/

    private int capacity;

     /**
        The number of tiles found in the list.
    **/

    private int hits;

    /**
        The number of tiles not found in the list.
    **/

    private int misses;

    //------------------------------------------------------------

    /**
        Constructor.

        @param capacity The maximum number of tiles in the list.
    **/

    public ImageTileList(int capacity)
    {
        // A zero or negative capacity is rejected, so the list can always hold at least one tile.
        if (capacity <= 0)
        {
            throw new IllegalArgumentException
                ("ImageTileList : Invalid maximum number of tiles "
                    + capacity);
        }

        this.capacity = capacity;

        tiles = new ArrayList<ImageTile>(capacity);
    }

    //------------------------------------------------------------

    /**
        Look for a tile in this list, using its generating position index.

        @param indexX The generating x-index.
        @param indexY The generating y-index.
        @return The corresponding tile (null if not found).
    **/

    public final ImageTile find(int indexX, int indexY)
    {
        // All access to the list is synchronized on the list itself, including the hit and miss
        // counters.
        synchronized (tiles)
        {
            // Look for the tile from top to bottom

            int lastPosition = tiles.size() - 1;

            // Scanned from the end, where the most recently used tiles are.
            for (int p = 0; p < tiles.size(); p++)
            {
                int position = (lastPosition - p);

                ImageTile tile = tiles.get(position);

                if (tile.hasIndex(indexX, indexY))
                {
                    // Replace the image tile at ending position

                    if (position < lastPosition)
                    {
                        // A hit moves the tile to the end, so the least recently used tile stays
                        // at index 0.
                        tiles.remove(position);
                        tiles.add(tile);
                    }

                    hits++;

                    return tile;
                }
            }

            misses++;

            return null;
        }
    }

    //------------------------------------------------------------

    /**
        Add a tile to this image tile list.

        @param imageTile The tile to add.
        @return The deleted tile (same instance), or null.
    **/

    public final ImageTile add(ImageTile imageTile)
    {
        ImageTile deleted = null;

        synchronized (tiles)
        {
            // No duplicate check is made, so adding a tile whose index is already present keeps
            // both tiles.
            tiles.add(imageTile);

            // Remove tile at beginning of list

            if (tiles.size() > capacity)
            {
                // At most one tile is evicted per call, which keeps the size at or below capacity.
                // The evicted raster is not closed here; that is left to the caller that receives
                // it.
                deleted = tiles.remove(0);
            }
        }

        return deleted;
    }

    //------------------------------------------------------------

    /**
        Close the tiles' image data and empty this list.
    **/

    public final void close()
    {
        synchronized (tiles)
        {
            // Every raster still in the list is closed before the list is cleared. Tiles already
            // evicted by add are no longer in the list and are not closed here.
            for (ImageTile imageTile : tiles)
            {
                // Close the sample raster

                imageTile.getImageData().close();
            }

            tiles.clear();
        }
    }

    //------------------------------------------------------------
}

////////////////////////////////////////////////////////////////////////
