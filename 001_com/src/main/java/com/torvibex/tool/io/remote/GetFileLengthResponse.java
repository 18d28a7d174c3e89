/*
 * Holds the result of a file length query: an error text that is null when there is none, and the
 * length in bytes, where -1 means the file was not found. It is built directly by
 * GetFileLengthRequest.run, or rebuilt through an initializer that calls setPropertyValue for each
 * definition. RemoteFileStore reads it back through the two getters.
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

public final class GetFileLengthResponse implements I_DataObject
{
	private static final DataPropertyDefinition errorDefinition = new DataPropertyDefinition("Error", "e", "9", false);
	private static final DataPropertyDefinition fileLengthDefinition = new DataPropertyDefinition("FileLength", "l", "5", false);
	private static final DataPropertyDefinition[] definitions = {errorDefinition, fileLengthDefinition};
    public static final String UNKNOWN_LOGIN = "UnknownLogin";
    private String errorMessage;
    /**
     * Zero when an initializer sets no length, since that is the Java default for a long.
     */
    private long fileLength;

    public GetFileLengthResponse(String errorMessage, long fileLength)
    {
        this.errorMessage = errorMessage;
        this.fileLength = fileLength;
    }

	public GetFileLengthResponse(I_DataObjectInitializer initializer) throws Exception
	{
		initializer.setPropertyValues(this);
	}

	@Override
	public final DataPropertyDefinitionList getPropertyDefinitions()
	{
		return new DataPropertyDefinitionList(0, definitions, null, null);
	}	

	@Override
	public final void getPropertyValue(DataPropertyDefinition definition, I_PropertyValueSetter valueSetter) throws PropertyNotFoundException
	{
		if (definition == errorDefinition)
		{
			valueSetter.setString(errorMessage);
			return;
		}
		if (definition == fileLengthDefinition)
		{
			// The full long is passed on, so a size beyond the int range, such as 5000000000
			// bytes, keeps its value.
			valueSetter.setLong(fileLength);
			return;
		}
		throw new PropertyNotFoundException(definition);
	}

	@Override
	public final void setPropertyValue(DataPropertyDefinition definition, I_PropertyValueGetter valueGetter) throws PropertyNotFoundException, InvalidPropertyValueException
	{
		if (definition == errorDefinition)
		{
			errorMessage = valueGetter.getString();
			return;
		}
		if (definition == fileLengthDefinition)
		{
			fileLength = valueGetter.getLong();
			return;
		}
		// Unknown or null definitions throw rather than being ignored.
		throw new PropertyNotFoundException(definition);
	}

	public final String getErrorMessage()
	{
		return errorMessage;
	}

    public final long getFileLength()
    {
        return fileLength;
    }
}
