/*
 * Carries a login id, a file name and file bytes as a data object, and run() writes those bytes to
 * the named file. The three static property definitions serve two roles: they are the schema that
 * getPropertyDefinitions exposes, and they are the keys that getPropertyValue and setPropertyValue
 * match against. Values get in either through the value constructor or through an initializer, and
 * leave through getPropertyValue.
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
import com.torvibex.tool.io.TrackedFileOutputStream;
import com.torvibex.tool.setting.Settings;

import java.io.File;
import java.io.FileOutputStream;

public final class WriteFileRequest implements I_DataObject
{
	private static final DataPropertyDefinition loginIdProperty = new DataPropertyDefinition("LoginId", "l", "9", false);
	private static final DataPropertyDefinition fileNameProperty = new DataPropertyDefinition("FileName", "n", "9", false);
	private static final DataPropertyDefinition contentProperty = new DataPropertyDefinition("Content", "c", "2", true);
	/**
	 * This is the order the definition list exposes; each entry also needs a branch in both
	 * dispatch chains below, or access to it throws PropertyNotFoundException.
	 */
	private static final DataPropertyDefinition[] properties = {loginIdProperty, fileNameProperty, contentProperty};
	//===================================================================================
	private String loginId;
	private String fileName;
	private byte[] fileContent;
	//===================================================================================
	public WriteFileRequest(String LoginId, String FileName, byte[] FileContent)
	{
		loginId = LoginId;
		fileName = FileName;
		fileContent = FileContent;
	}
	//===================================================================================
	public WriteFileRequest(I_DataObjectInitializer Initialiser) throws Exception
	{
		// Any field the initializer does not assign stays null, so run() would then receive a null
		// name or null content.
		Initialiser.setPropertyValues(this);
	}
	//===================================================================================
	public final DataPropertyDefinitionList getPropertyDefinitions()
	{
		// A new list is built on every call, over the shared static array.
		return new DataPropertyDefinitionList(0, properties, null, null);
	}
	//===================================================================================
	public final void getPropertyValue(DataPropertyDefinition PropertyDefinition, I_PropertyValueSetter Setter) throws PropertyNotFoundException
	{
		// Matching uses ==, so only these static definition instances are recognised; a separate
		// but equal definition object falls through to PropertyNotFoundException.
		if (PropertyDefinition == loginIdProperty)
			Setter.setString(loginId);
		else if (PropertyDefinition == fileNameProperty)
			Setter.setString(fileName);
		else if (PropertyDefinition == contentProperty)
			Setter.setBytes(fileContent);
		else
			throw new PropertyNotFoundException(PropertyDefinition);
	}
	//===================================================================================
	public final void setPropertyValue(DataPropertyDefinition PropertyDefinition, I_PropertyValueGetter Getter) throws PropertyNotFoundException, InvalidPropertyValueException
	{
		if (PropertyDefinition == loginIdProperty)
			loginId = Getter.getString();
		else if (PropertyDefinition == fileNameProperty)
			fileName = Getter.getString();
		else if (PropertyDefinition == contentProperty)
			fileContent = Getter.getBytes();
		else
			throw new PropertyNotFoundException(PropertyDefinition);
	}
	//===================================================================================
	public final String getLoginId()
	{
		return loginId;
	}
	//===================================================================================
	public final String getFileName()
	{
		return fileName;
	}
	//===================================================================================
	public final byte[] getFileContent()
	{
		return fileContent;
	}
	//===================================================================================
	public final WriteFileResponse run() throws Exception
	{
		// Meta mappings in the stored name are replaced through Settings before use, so the path
		// written can differ from getFileName().
		String FileName = Settings.replaceMetaMappings(getFileName());
		File TheFile = new File(FileName);
		FileOutputStream Stream = new TrackedFileOutputStream(TheFile);
		try
		{
			Stream.write(getFileContent());
		}
		finally
		{
			// Closing in finally releases the file handle even when write throws; the exception
			// then propagates and no response is built.
			Stream.close();
		}
		// The cast selects the String constructor, since a bare null would match both
		// constructors; a response with a null error is returned whenever the write completes.
		return new WriteFileResponse((String)null);
	}
}
