/*
 * Holds the outcome of a file write as a data object with a single Error property. It is built
 * either directly from a message or by an initializer through the same property callbacks that
 * WriteFileRequest uses.
 */
package com.torvibex.tool.io.remote;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class WriteFileResponse implements I_DataObject
{
	/**
	 * This instance is the only key the get and set dispatch below accepts, compared by reference.
	 */
	private static final DataPropertyDefinition errorProperty = new DataPropertyDefinition("Error", "e", "9", false);
	private static final DataPropertyDefinition[] properties = {errorProperty};
	//===================================================================================
	public static final String UNKNOWN_LOGIN = "UnknownLogin";
	//===================================================================================
	private String errorMessage;
	//===================================================================================
	public WriteFileResponse(String ErrorMessage)
	{
		// WriteFileRequest.run passes null here once its write has finished.
		errorMessage = ErrorMessage;
	}
	//===================================================================================
	public WriteFileResponse(I_DataObjectInitializer Initialiser) throws Exception
	{
		Initialiser.setPropertyValues(this);
	}
	//===================================================================================
	public final DataPropertyDefinitionList getPropertyDefinitions()
	{
		return new DataPropertyDefinitionList(0, properties, null, null);
	}
	//===================================================================================
	public final void getPropertyValue(DataPropertyDefinition PropertyDefinition, I_PropertyValueSetter Setter) throws PropertyNotFoundException
	{
		if (PropertyDefinition == errorProperty)
			Setter.setString(errorMessage);
		else
			throw new PropertyNotFoundException(PropertyDefinition);
	}
	//===================================================================================
	public final void setPropertyValue(DataPropertyDefinition PropertyDefinition, I_PropertyValueGetter Getter) throws PropertyNotFoundException, InvalidPropertyValueException
	{
		if (PropertyDefinition == errorProperty)
			errorMessage = Getter.getString();
		else
			throw new PropertyNotFoundException(PropertyDefinition);
	}
	//===================================================================================
	public final String getErrorMessage()
	{
		// Null when no error was recorded, as after a completed WriteFileRequest.run.
		return errorMessage;
	}
}
