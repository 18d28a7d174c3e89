package com.torvibex.tool.image.tile;

import com.torvibex.tool.Transforms;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

/**
 * TileKey references a tile in an image.
 **/

public final class TileKey implements Comparable<TileKey>
{
	// The image that contains the tile.
	public TiledImageSet image;
	
	// The index of the image level that contains the tile.
	public int levelIndex;
	
	// The image level that contains the tile.
	public TiledImage level;
	
	// The image level tile's column index.
	public int tileColumn;
	
	// The image level tile's row index.
	public int tileRow;

	// The level tile's bounds.
	public Rectangle bounds;
	
	/*##################################################  CONSTRUCTORS  ####################################################*/

	/**
	 * Creates a new TileKey instance for the specified tiled image.
	 * 
	 * @param image  The image that contains the tile.
	 * @param levelIndex  The image level that contains the tile.
	 * @param tileColumn  The image level tile's column index.
	 * @param tileRow  The image level tile's row index.
	 */

	public TileKey(TiledImageSet image, int levelIndex, int tileColumn, int tileRow)
	{
		// Only a null image and a negative level are rejected here; a level above the image's
		// count, and any column or row, are passed to the image and the level as they are.
		if(image == null)
		{
			throw new IllegalArgumentException("TileKey : The tile key image is null");
		}
		
		if(levelIndex < 0)
		{
			throw new IllegalArgumentException("TileKey : The tile key level is invalid: " + levelIndex);
		}
		
		
		this.image = image;
		this.levelIndex = levelIndex;
		this.tileColumn = tileColumn;
		this.tileRow = tileRow;
		
		// The level and its tile bounds are resolved once, here, and kept in public fields that
		// getGeoTransform reads later.
		this.level = this.image.getTiledImage(this.levelIndex);

		// Get the image level's tile bounds
		this.bounds = this.level.getTileBounds(tileColumn, tileRow);
	}
	
	
	/**
	 * Tests for a tile key's identity.
	 * 
	 * @return True when other represents the same tile and false when not.
	 */
	
	public final boolean same(TileKey other)
	{
		// Only level, column and row are compared, not the image, so keys of two images with equal
		// indexes count as the same tile.
		if(other.levelIndex != this.levelIndex)
		{
			return false;
		}

		if(other.tileColumn != this.tileColumn)
		{
			return false;
		}
		
		if(other.tileRow != this.tileRow)
		{
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Compares this tile key with another.
	 * 
	 * @return Zero if this key represents the same tile as other, negative if this
	 * tile is less refined than other, and positive when this tile is more refined
	 * than other (a tile is said to be less refined than another when it is located
	 * in an image level that has a lower index than the other tile, or in case of
	 * same indexes when it has a lower column index, or in case of same column
	 * indexes when it has a lower row index).
	 * 
	 * @param other  The other tile key.
	 */
	
	public final int compareTo(TileKey other)
	{
		// The order is level, then column, then row, the same fields that same() compares.
		int delta;
		
		if((delta = this.levelIndex - other.levelIndex) != 0)
		{
			return delta;
		}

		if((delta = this.tileColumn - other.tileColumn) != 0)
		{
			return delta;
		}
		
		if((delta = this.tileRow - other.tileRow) != 0)
		{
			return delta;
		}
		
		return 0;
	}
	
	
	/**
	 * Splits the tile into sub-tiles.
	 * 
	 * @return The sub-tiles, or null if there is none smaller.
	 */
	
	public final ArrayList<TileKey> split()
	{
		// The next more refined level has an index one lower. Level 0 has none, and that is the
		// only case that returns null; otherwise the list can still be empty when no covered tile
		// is available.
		int superLevelIndex;
		if((superLevelIndex = this.levelIndex - 1) < 0)
		{
			return null;
		}
		
		TiledImage superLevel = this.image.getTiledImage(superLevelIndex);
		
		Rectangle tileBounds = this.level.getTileBounds(this.tileColumn, this.tileRow);

		// Tile corners go from level pixels to scale-free coordinates by adding the grid offset
		// and dividing by the pixel size scale. They are then taken into the finer level's tile
		// units.
		double x0 = (this.level.getTileGridOffset().x + tileBounds.x) / this.level.getPixelSizeScale();
		double y0 = (this.level.getTileGridOffset().y + tileBounds.y) / this.level.getPixelSizeScale();

		double x1 = (this.level.getTileGridOffset().x + tileBounds.x + tileBounds.width) / this.level.getPixelSizeScale();
		double y1 = (this.level.getTileGridOffset().y + tileBounds.y + tileBounds.height) / this.level.getPixelSizeScale();
		
		double superColumn0 = (x0 * superLevel.getPixelSizeScale() - superLevel.getTileGridOffset().x) / superLevel.getTileWidth();
		double superRow0 = (y0 * superLevel.getPixelSizeScale() - superLevel.getTileGridOffset().y) / superLevel.getTileHeight();
		
		double superColumn1 = (x1 * superLevel.getPixelSizeScale() - superLevel.getTileGridOffset().x) / superLevel.getTileWidth();
		double superRow1 = (y1 * superLevel.getPixelSizeScale() - superLevel.getTileGridOffset().y) / superLevel.getTileHeight();

		// The epsilons stop a corner that lands on a tile edge, up to rounding, from adding a
		// neighbour column or row. Example: 256-pixel tiles, zero offsets, scales 0.5 and 1, tile
		// column 1: x0 = 512, x1 = 1024, super columns 2.0 to 4.0, so columns 2 and 3.
		double floorEps = 1e-06;
		double ceilEps = 1e-06;

		int superColumn0i = (int)Math.floor(superColumn0 + floorEps);
		int superRow0i = (int)Math.floor(superRow0 + floorEps);

	    int superColumn1i = (int)Math.ceil(superColumn1 - ceilEps);
	    int superRow1i = (int)Math.ceil(superRow1 - ceilEps);

	    ArrayList<TileKey> subKeys = new ArrayList();
	    
	    int superTileColumn;
		int superTileRow;
		
	    for(superTileRow = superRow0i; superTileRow < superRow1i; superTileRow++)
	    {
	    	for(superTileColumn = superColumn0i; superTileColumn < superColumn1i; superTileColumn++)
	    	{
	    		// Only tiles that the finer level reports as available are kept.
	    		if(superLevel.isTileAvailable(superTileColumn, superTileRow))
	    		{
					subKeys.add(new TileKey(this.image, superLevelIndex, superTileColumn, superTileRow));
				}
		    }
	    }

		return subKeys;
	}
	
	
	/**
	 * Gets the transform that relates tile coordinates to the tile's CRS
	 * coordinates.
	 */

	public final AffineTransform getGeoTransform(AffineTransform geoTransform)
	{
		AffineTransform tileTransform = Transforms.copy(geoTransform);

		// A pixel of level n covers 2^n base pixels. Tile pixels are first moved to level pixels
		// by the tile origin, then scaled. Example: at level 2 with bounds.x 256, tile pixel 0
		// maps to base pixel 1024.
		int downSamplingFactor = 1 << this.levelIndex;
		tileTransform.scale(downSamplingFactor, downSamplingFactor);
		tileTransform.translate(this.bounds.x, this.bounds.y);
		
		return tileTransform;
	}

	
	/**
	 * Gets a string representation of the tile key.
	 * 
	 * @return The string.
	 */
	
	public final String toString()
	{
		return "[TileKey:level=" + this.levelIndex + ",tileX=" + this.tileColumn + ",tileY=" + this.tileRow + "]";
	}


}
