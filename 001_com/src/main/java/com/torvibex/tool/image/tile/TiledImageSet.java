package com.torvibex.tool.image.tile;

import com.torvibex.tool.image.ImageColorModel;
import com.torvibex.tool.image.ImageSampleModel;
import com.torvibex.tool.image.util.ImageLoader;
import com.torvibex.tool.promise.APromise;

import java.awt.geom.Rectangle2D;

/**
 * A set of tiled images of one picture, addressed by a zero-based index from 0 to
 * getTiledImageCount() - 1. TileKey treats the index as a level. Index 0 is the most refined, and
 * each pixel of level n covers 2^n pixels of level 0, so split() steps toward index 0 and
 * getGeoTransform() scales by 1 << n. isFileReady tells when the set can be used, and getFileName
 * returns null until a file is open. Sets built by TiledImageFactory are created by reflection, so
 * they need a public no-argument constructor.
 */
public interface TiledImageSet
{
	/**
	 * Opens the tiled image from a specified file.
	 * 
	 * @param filePath The path of the file to open.
	 */
	
	public void openFile(String filePath) throws Exception;
	
	
	/**
	 * Opens a tiled image asynchronously.
	 * 
	 * @param filePath The path of the file to open.
	 * 
	 * @return A promise (resolved when ready with a TiledImageSet argument).
	 */
	
	public APromise<TiledImageSet> openFileAsync(String filePath) throws Exception;
	
	
	/**
	 * Closes the tiled image file.
	 */
	
	public void closeFile() throws Exception;
	
	
	/**
	 * Gets the file name that contains the tiled image.
	 * 
	 * @return The file name or null when the file is not open.
	 */
	
	public String getFileName();
	
	
	/**
	 * Tests for a tiled image's readiness.
	 * 
	 * @return True when the tiled image is ready to use and false else.
	 */
	
	public boolean isFileReady();

	
	/**
	 * Gets the tiled image version number.
	 * 
	 * @return The version number.
	 */
	
	public int getVersion();
	
	
	/**
	 * Tests for multi-resolution.
	 * 
	 * @return True when multi-resolution is supported and false when not.
	 */
	
	public boolean isMultiResolution();
	
	
	/**
	 * Gets the number of samples (or bands) per pixel.
	 */

	public int getSamplesPerPixel();


	/**
	 * Gets the sample type (byte, short,...).
	 * 
	 * @return The type constant.
	 */
	
	public int getSampleDataType();
	
	
	/**
	 * Gets the tiled image sample model.
	 * 
	 * @return The sample model.
	 */
	
	public ImageSampleModel getSampleModel();
	
	
	/**
	 * Gets the tiled image color model.
	 * 
	 * @return The color model.
	 */
	
	public ImageColorModel getColorModel();
	

	/**
	 * Gets the background raster value.
	 * 
	 * @return The background value or null when the image has no special background
	 * value.
	 */
	
	public Double getRasterBackground();
	
	
	/**
	 * Gets the NaN (missing value) raster value.
	 * 
	 * @return The missing value or null when the image has no special missing
	 * value.
	 */
	
	public Double getRasterMissingValue();


	/**
	 * Gets the image minimum and maximum sample values.
	 * 
	 * @return An array of size 2 that contains the minimum and the maximum
	 * sample values or null when the image does not provide such information.
	 */
	
	public double[] getMinMaxRasterSample();
	
	
	/**
	 * Gets the coordinate reference system (CRS) that defines the
	 * location on earth of the tiled image.
	 * 
	 * @return The CRS or null when the image has no CRS.
	 */
	
	public String getCRS();


	/**
	 * Gets the image spatial bounds.
	 */
	
	public Rectangle2D getSpatialBounds();


	/**
	 * Gets the number of tiled images in the tiled image set.
	 * 
	 * @return The number of tiled images.
	 */

	public int getTiledImageCount();
	
	
	/**
	 * Gets the tiled image with the specified index.
	 * 
	 * @param imageIndex  The zero based image index.
	 * 
	 * @return The tiled image.
	 */

	public TiledImage getTiledImage(int imageIndex);
	
	
	/**
	 * Gets the size of the tile data's header.
	 * 
	 * @return The header data's size, in bytes.
	 */
	
	public int getTileHeaderDataSize(TileData tileData, int timeout);
	
	
	/**
	 * Gets the size of a tile's total data.
	 * 
	 * @return The tile data's size, in bytes (or 0 for unknown).
	 */
	
	public int getTileDataSize(TileData tileData, int timeout);
	

	/**
	 * Gets a tile's MIME content type.
	 * 
	 * @return The tile data's content type.
	 */
	
	public String getTileContentType(TileData tileData, int timeout);
	


	
	/**
	 * Decodes a tile's bytes into several pixels arrays (one per channel) that contain
	 * the tile decoded data.
	 * 
	 * @param levelIndex  The tile's level.
	 * @param tileColumn  The tile's column (0..). 
	 * @param tileRow  The tile's row (O..). 
	 * @param bandID  The band index.
	 * @param timeout  The timeout value (in milliseconds) or 0 for no timeout.
	 * @param returnData  The tile data to decode.
	 * @param firstByteIndex  The index of the first byte to decode.
	 * @param byteCount  The number of bytes to decode.
	 * 
	 * @return  The decoded pixels arrays.
	 */
	
	public ImageLoader[] decodeTileData(int levelIndex, int tileColumn, int tileRow, int bandID, int timeout, TileData returnData, int firstByteIndex, int byteCount);
	
}
