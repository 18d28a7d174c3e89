package com.torvibex.tool.image.tile;

import com.torvibex.tool.io.FileContents;
import com.torvibex.tool.promise.APromise;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * TiledImage is the fragmentation of some scaled level of some contiguous
 * grid map into a table of tiles.
 **/

public interface TiledImage
{
	/**
	 * Gets the zero based index of the image that contains the level.
	 * 
	 * @return The index.
	 */
	
	public int getImageIndex();
	
	
	/**
	 * Gets the level image's width.
	 * 
	 * @return The width, in pixels.
	 */
	
	public int getWidth();
	
	
	/**
	 * Gets the level image's height.
	 * 
	 * @return The height, in pixels.
	 */
	
	public int getHeight();
	
	
	/**
	 * Gets the level tile's width.
	 * 
	 * @return The width, in pixels.
	 */
	
	public int getTileWidth();
	
	
	/**
	 * Gets the level tile's height.
	 * 
	 * @return The height, in pixels.
	 */
	
	public int getTileHeight();
	
	
	/**
	 * Gets the number of tile columns.
	 * 
	 * @return The number of columns.
	 */
	
	public int getTileCountX();
	
	
	/**
	 * Gets the number of tile rows.
	 * 
	 * @return The number of rows.
	 */
	
	public int getTileCountY();
	

	/**
	 * Gets the transform that relates tile coordinates to geographic coordinates.
	 */

	public AffineTransform getGeoTransform(); 
	
	
	/**
	 * Gets the location, in tile coordinates, of the tile with column 0 and row 0.
	 * 
	 * @return The location.
	 */
	

	public Point2D.Double getTileGridOffset();


	/**
	 * Gets the level's pixel size scale relative to the non tiled image. A
	 * pixel size scale is the map area size, in CRS units, of a level pixel's per
	 * one CRS unit.
	 * */
	
	public double getPixelSizeScale();

	
	/**
	 * Gets the bounds, in level coordinates, of the specified tile.
	 * 
	 * @return The bounds.
	 */
	
	public Rectangle getTileBounds(int tileColumn, int tileRow);
	
	
	/**
	 * Tests for a tile's availability.
	 * 
	 * @param tileColumn  The tile's column (0..).
	 * @param tileRow  The tile's row (O..).
	 * 
	 * @return True when the level tile is available and false when not.
	 */
	
	public boolean isTileAvailable(int tileColumn, int tileRow);
	
	
	/**
	 * Reads the specified tile.
	 * 
	 * @param tileColumn  The tile's column (0..).
	 * @param tileRow  The tile's row (O..).
	 * @param timeout  The timeout value (in milliseconds) or 0 for no timeout.
	 * 
	 * @return The tile data.
	 */
	
	public TileData readTileData(int tileColumn, int tileRow, int timeout) throws Exception;
	
	
	/**
	 * Reads the tile pyramid's meta-data.
	 * 
	 * @param fileContents  The file contents that contain the file.
	 * 
	 * @return True when the file contained meta-data (not mandatory) or false when not.
	 */
	
	public boolean readTileMetaData(FileContents fileContents) throws Exception;
	
	
	/**
	 * Reads the specified tile.
	 * 
	 * @param tileColumn  The tile's column (0..).
	 * @param tileRow  The tile's row (O..).
	 * @param timeout  The timeout value (in milliseconds) or 0 for no timeout.
	 * @param fileContents  The file contents that contain the file.
	 * 
	 * @return The tile data.
	 */
	
	public TileData readTileData2(int tileColumn, int tileRow, int timeout, FileContents fileContents) throws Exception;
	
	
	/**
	 * Reads a tile asynchronously.
	 * 
	 * @param tileColumn  The tile's column (0..).
	 * @param tileRow  The tile's row (O..).
	 * @param timeout  The timeout value (in milliseconds) or 0 for no timeout.
	 * 
	 * @return A promise (resolved when ready with a TileData argument).
	 */
	
	public APromise<TileData> readTileDataAsync(int tileColumn, int tileRow, int timeout) throws Exception;
	
	
	/**
	 * Reads a tile's information asynchronously.
	 * 
	 * @param tileColumn  The tile's column (0..).
	 * @param tileRow  The tile's row (O..).
	 * 
	 * @return A promise (resolved with no argument when ready).
	 */
	
	public APromise<Object> readTileInfoAsync(int tileColumn, int tileRow) throws Exception;


	/**
	 * Gets the image minimum and maximum sample values as required by the
	 * specified band.
	 * 
	 * @return An array of size 2 that contains the minimum and the maximum
	 * sample values or null when the image does not provide such information.
	 */
	
	public double[] getMinMaxRasterSample(TileData tile, int bandID);
}
