/*
 * Requests the full content of one file and answers that request through run. Fields are filled by
 * the two-string constructor or by an initializer via setPropertyValue, and read back via
 * getPropertyValue, matching the static definitions by reference. run maps the name through
 * Settings, checks existence with FileSystem, and returns either a FILE_NOT_FOUND error with null
 * content or the bytes from FileSystem.readFile with a null error.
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
import com.torvibex.tool.io.FileSystem;
import com.torvibex.tool.setting.Settings;

public final class ReadFileRequest implements I_DataObject
{
	/**
	 * These instances are the only keys the get and set methods accept; any other definition
	 * object throws PropertyNotFoundException.
	 */
	private static final DataPropertyDefinition loginIdDefinition = new DataPropertyDefinition("LoginId", "l", "9", false);
	private static final DataPropertyDefinition fileNameDefinition = new DataPropertyDefinition("FileName", "n", "9", false);
	private static final DataPropertyDefinition[] definitions = {loginIdDefinition, fileNameDefinition};
    private String loginId;
    private String fileName;

    public ReadFileRequest(String loginId, String fileName)
    {
        this.loginId = loginId;
        this.fileName = fileName;
    }

	public ReadFileRequest(I_DataObjectInitializer initializer) throws Exception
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
		if (definition == loginIdDefinition)
		{
			valueSetter.setString(loginId);
			return;
		}
		if (definition == fileNameDefinition)
		{
			valueSetter.setString(fileName);
			return;
		}
		throw new PropertyNotFoundException(definition);
	}

	@Override
	public final void setPropertyValue(DataPropertyDefinition definition, I_PropertyValueGetter valueGetter) throws PropertyNotFoundException, InvalidPropertyValueException
	{
		if (definition == loginIdDefinition)
		{
			loginId = valueGetter.getString();
			return;
		}
		if (definition == fileNameDefinition)
		{
			fileName = valueGetter.getString();
			return;
		}
		throw new PropertyNotFoundException(definition);
	}

	public final String getLoginId()
	{
		return loginId;
	}

    public final String getFileName()
    {
        return fileName;
    }

    public final ReadFileResponse run() throws Exception
    {
        String physicalFileName = Settings.replaceMetaMappings(getFileName());
        // The existence check comes first so a missing file is reported as the FILE_NOT_FOUND
        // error text, which RemoteFileStore.readFile turns into a RuntimeException naming that
        // text.
        if (!FileSystem.exists(physicalFileName)) return new ReadFileResponse(ReadFileResponse.FILE_NOT_FOUND, null);
        return new ReadFileResponse(null, FileSystem.readFile(physicalFileName));
    }
}
