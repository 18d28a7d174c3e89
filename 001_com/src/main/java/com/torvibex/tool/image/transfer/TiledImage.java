package com.torvibex.tool.image.transfer;

import com.torvibex.tool.Types;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * TiledImage is an in-memory representation of a tiled image level.
 * <br>
 * The image level defines the image's size. Each tile holds its encoded data
 * and the identifier of the codec that encoded it.
 **/

public final class TiledImage implements I_DataObject
{
	/**
	 * These definitions are matched by identity in getPropertyValue and setPropertyValue. Only the
	 * instances from getPropertyDefinitions are recognised; any other definition throws
	 * PropertyNotFoundException.
	 */
	private static final DataPropertyDefinition imageWidthDefinition;
	private static final DataPropertyDefinition imageHeightDefinition;
	private static final DataPropertyDefinition tileWidthDefinition;
	private static final DataPropertyDefinition tileHeightDefinition;
	private static final DataPropertyDefinition uniformAlphaDefinition;
	private static final DataPropertyDefinition tileDefinition;
	private static final DataPropertyDefinition[] propertyDefinitions;
	
	
	// The image's width, in pixels.
	private int imageWidth;
	
	
	// The image's height, in pixels.
	private int imageHeight;
	
	
	// The tiles's standard width, in pixels.
	private int tileWidth;
	
	
	// The tiles' standard height, in pixels.
	private int tileHeight;
	
	
	// The image's uniform ARGB alpha value (0..255) or -1 for variable alpha values.
	private int uniformAlpha;
	
	
	// The image tiles.
	private Tile[] tiles;
	
	
	/*##################################################  CONSTRUCTORS  ################################################  */
	
	static
	{
		imageWidthDefinition = new DataPropertyDefinition("ImageWidth", "iw", "4", false);
		imageHeightDefinition = new DataPropertyDefinition("ImageHeight", "ih", "4", false);
		tileWidthDefinition = new DataPropertyDefinition("TileWidth", "tw", "4", false);
		tileHeightDefinition = new DataPropertyDefinition("TileHeight", "th", "4", false);
		uniformAlphaDefinition = new DataPropertyDefinition("UniformAlpha", "a", "4", false);
		tileDefinition = new DataPropertyDefinition("Tile", "t", Tile.class.getName(), true);
		propertyDefinitions = new DataPropertyDefinition[] {imageWidthDefinition, imageHeightDefinition, tileWidthDefinition, tileHeightDefinition,
															uniformAlphaDefinition, tileDefinition};
	}
	
	
	/**
	 * Creates a set of image tiles with the specified parameters.
	 * 
	 * @param imageWidth  The image's width, in pixels.
	 * @param imageHeight  The image's height, in pixels.
	 * @param tileWidth  The tiles's standard width, in pixels.
	 * @param tileHeight  The tiles' standard height, in pixels.
	 * @param uniformAlpha  The image's uniform ARGB alpha value (0..255) or
	 * -1 for variable alpha values.
	 * @param tiles  The tiles that contain encoded data.
	 * 
	 */

	public TiledImage(int imageWidth, int imageHeight, int tileWidth, int tileHeight, int uniformAlpha, Tile[] tiles)
	{
		// Values are stored unchecked: the tile count is not matched to the image and tile sizes,
		// and uniformAlpha is not range-tested. The tiles array is kept, not copied, so later
		// changes by the caller show through.
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		this.uniformAlpha = uniformAlpha;
		this.tiles = tiles;
	}
	
	
	/**
	 * Creates an uninitialized tiled image level with a data object initializer.
	 * 
	 * @param initializer  The data object initializer.
	 * 
	 * @throws Exception  Thrown on initialization failure.
	 */
	
	public TiledImage(I_DataObjectInitializer initializer) throws Exception
	{
		// Properties the initializer leaves unset keep Java defaults. A missing UniformAlpha reads
		// as 0, not the -1 that marks variable alpha, and a missing Tile property leaves tiles
		// null.
		initializer.setPropertyValues(this);
	}	

	
	/*==============================================  INSTANCE METHODS  ==========================================*/
	
	/**
	 * Gets the object's property defintions.
	 * 
	 * @return The property definitions.
	 */
	
	public final DataPropertyDefinitionList getPropertyDefinitions()
	{
		return new DataPropertyDefinitionList(0, propertyDefinitions, null, null);
	}


	/**
	 * Gets a property value.
	 * 
	 * @param definition  The property definition.
	 * @param valueSetter  The setter that recieves the property value.
	 * 
	 * @throws PropertyNotFoundException  Thrown when the property is not found in the object.
	 */
	
	public final void getPropertyValue(DataPropertyDefinition definition, I_PropertyValueSetter valueSetter) throws PropertyNotFoundException
	{
		if(definition == imageWidthDefinition)
		{
			valueSetter.setInt(this.imageWidth);
			return;
		}
		
		if(definition == imageHeightDefinition)
		{
			valueSetter.setInt(this.imageHeight);
			return;
		}
		
		if(definition == tileWidthDefinition)
		{
			valueSetter.setInt(this.tileWidth);
			return;
		}
		
		if(definition == tileHeightDefinition)
		{
			valueSetter.setInt(this.tileHeight);
			return;
		}
		
		if(definition == uniformAlphaDefinition)
		{
			valueSetter.setInt(this.uniformAlpha);
			return;
		}
		
		if(definition == tileDefinition)
		{
			// The tiles array is passed as it is.
			valueSetter.setObjects(this.tiles);
			return;
		}
		
		throw new PropertyNotFoundException(definition);
	}


	/**
	 * Sets a property value.
	 * 
	 * @param definition  The property definition.
	 * @param valueGetter  The getter that provides the property value.
	 * 
	 * @throws PropertyNotFoundException  Thrown when the property is not found in the object.
	 * @throws InvalidPropertyValueException  Thrown when a property value is invalid.
	 */
	
	public final void setPropertyValue(DataPropertyDefinition definition, I_PropertyValueGetter valueGetter) throws PropertyNotFoundException, InvalidPropertyValueException
	{
		if(definition == imageWidthDefinition)
		{
			this.imageWidth = valueGetter.getInt();
			return;
		}
		
		if(definition == imageHeightDefinition)
		{
			this.imageHeight = valueGetter.getInt();
			return;
		}
		
		if(definition == tileWidthDefinition)
		{
			this.tileWidth = valueGetter.getInt();
			return;
		}
		
		if(definition == tileHeightDefinition)
		{
			this.tileHeight = valueGetter.getInt();
			return;
		}
		
		if(definition == uniformAlphaDefinition)
		{
			// -1 marks variable alpha, the value AlphaBand.getUniformAlpha returns for a
			// non-uniform region; any other value is 0..255.
			this.uniformAlpha = valueGetter.getInt();
			return;
		}
		
		if(definition == tileDefinition)
		{
			// The Tile[0] argument gives the element type of the array that replaces tiles.
			this.tiles = Types.getTypedArray(valueGetter.getObjects(), new Tile[0]);
			return;
		}

		throw new PropertyNotFoundException(definition);
	}


	/**
	 * Gets the image's width, in pixels.
	 * 
	 * @return The width.
	 */
	
	public final int getImageWidth()
	{
		return this.imageWidth;
	}
	
	
	/**
	 * Gets the image's height, in pixels.
	 * 
	 * @return The height.
	 */
	
	public final int getImageHeight()
	{
		return this.imageHeight;
	}
	
	
	/**
	 * Gets the tiles's standard width, in pixels.
	 * 
	 * @return The width.
	 */
	
	public final int getTileWidth()
	{
		return this.tileWidth;
	}
	
	
	/**
	 * Gets the tiles' standard height, in pixels.
	 * 
	 * @return The height.
	 */
	
	public final int getTileHeight()
	{
		return this.tileHeight;
	}
	

	/**
	 * Gets the image's uniform ARGB alpha value (0..255).
	 * 
	 * @return The alpha value or -1 for variable alpha values.
	 */
	
	public final int getUniformAlpha()
	{
		return this.uniformAlpha;
	}
	
	
	/**
	 * Gets the image tiles that contain the encoded data.
	 * 
	 * @return The tiles. 
	 */
	
	public final Tile[] getTiles()
	{
		// This returns the internal array, so changes to it change this image.
		return this.tiles;
	}
	

}
