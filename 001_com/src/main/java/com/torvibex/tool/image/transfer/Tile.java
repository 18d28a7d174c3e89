package com.torvibex.tool.image.transfer;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * Tile is an image tile that contains the tile's encoded image and its codec.
 * 
 **/

public final class Tile implements I_DataObject
{
	/*##################################################  FIELDS  ####################################################*/

	// The property definitions.
	private static final DataPropertyDefinition codecIdentifierDefinition;
	private static final DataPropertyDefinition dataDefinition;
	private static final DataPropertyDefinition[] propertyDefinitions;
	
	
	// The tile's codec identifier.
	private byte codecIdentifier;
	
	
	// The tile's encoded data.
	private byte[] buffer;
	
	
	// The tile's encoded data capacity (or used size).
	private int bufferSize;
	
	
	/*==================================================  CONSTRUCTORS  ================================================*/
	
	static
	{
		// Definitions are compared by identity in getPropertyValue and setPropertyValue. Callers
		// must pass these same instances, as handed out by getPropertyDefinitions.
		codecIdentifierDefinition = new DataPropertyDefinition("CodecIdentifier", "c", "2", false);
		dataDefinition = new DataPropertyDefinition("Data", "d", "2", true);
		propertyDefinitions = new DataPropertyDefinition[] {codecIdentifierDefinition, dataDefinition};
	}

	
	/**
	 * Creates a tile with the specified parameters.
	 * 
	 * @param codecIdentifier  The tile's codec identifier.
	 * @param buffer  The tile's encoded data.
	 * @param bufferSize  The tile's encoded data capacity (or weight).
	 * 
	 */
	
	public Tile(byte codecIdentifier, byte[] buffer, int bufferSize)
	{
		// The buffer is kept, not copied, and may be longer than bufferSize. Only its first
		// bufferSize bytes are tile data.
		this.codecIdentifier = codecIdentifier;
		this.buffer = buffer;
		this.bufferSize = bufferSize;
	}
	
	
	/**
	 * Creates an uninitialized tile with a data object initializer.
	 * 
	 * @param initializer  The data object initializer.
	 * 
	 * @throws Exception  Thrown on initialization failure.
	 */
	
	public Tile(I_DataObjectInitializer initializer) throws Exception
	{
		// Fields the initializer does not set keep their defaults: identifier 0 and a null buffer.
		initializer.setPropertyValues(this);
		
	}	

	
	/*==============================================  INSTANCE METHODS  ================================================*/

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
		if(definition== codecIdentifierDefinition)
		{
			valueSetter.setByte(this.codecIdentifier);
			return;
		}
		
		if(definition == dataDefinition)
		{
			// Only the first bufferSize bytes are exported, so spare capacity in buffer is never
			// written out.
			valueSetter.setBytesRange(this.buffer, 0, this.bufferSize);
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
		if(definition == codecIdentifierDefinition)
		{
			this.codecIdentifier = valueGetter.getByte();
			return;
		}
		
		if(definition== dataDefinition)
		{
			this.buffer = valueGetter.getBytes();
			// A buffer read back is exactly sized, so bufferSize becomes its length.
			this.bufferSize = this.buffer.length;
			return;
		}
		
		throw new PropertyNotFoundException(definition);
	}


	/**
	 * Gets the tile's codec identifier.
	 * 
	 * @return The identifier.
	 */
	
	public final byte getCodecIdentifier()
	{
		return this.codecIdentifier;
	}
	
	
	/**
	 * Gets the buffer of encoded data which contains the tile's encoded pixels array.
	 * 
	 * @return The buffer. 
	 */
	
	public final byte[] getBuffer()
	{
		// This returns the internal array. Bytes past getBufferSize are not part of the tile.
		return this.buffer;
	}
	
	
	/**
	 * Gets the tile's encoded data capacity (or weight).
	 * 
	 * @return The capacity, in bytes.
	 */
	
	public final int getBufferSize()
	{
		return this.bufferSize;
	}

	
}
