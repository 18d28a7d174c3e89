/*
 * Asks for the file names under a directory and answers that request through run. The children
 * flag picks between two listings: when false, run delegates to Files.listFiles on the mapped
 * directory; when true, it lists only the direct entries of that directory with File.listFiles and
 * returns each entry's path. Fields are set by the three-argument constructor or by an initializer
 * through setPropertyValue, and read back through getPropertyValue by reference match on the
 * static definitions. The response that run builds carries a null error on both branches.
 */
package com.torvibex.tool.io.remote;

import com.torvibex.tool.Files;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;
import com.torvibex.tool.setting.Settings;

import java.io.File;

public final class ListFilesRequest implements I_DataObject
{
    private static final DataPropertyDefinition loginIdDefinition = new DataPropertyDefinition("LoginId", "l", "9", false);
    private static final DataPropertyDefinition directoryNameDefinition = new DataPropertyDefinition("DirectoryName", "d", "9", false);
    private static final DataPropertyDefinition childrenDefinition = new DataPropertyDefinition("Children", "c", "1", false);
    private static final DataPropertyDefinition[] definitions = {loginIdDefinition, directoryNameDefinition, childrenDefinition};
    private String loginId;
    private String directoryName;
    /**
     * Stays false when an initializer does not set it, which sends run to the Files.listFiles
     * branch.
     */
    private boolean children;

    public ListFilesRequest(String loginId, String directoryName, boolean children)
    {
        this.loginId = loginId;
        this.directoryName = directoryName;
        this.children = children;
    }

    public ListFilesRequest(I_DataObjectInitializer initializer) throws Exception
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
        if (definition == directoryNameDefinition)
        {
            valueSetter.setString(directoryName);
            return;
        }
        if (definition == childrenDefinition)
        {
            valueSetter.setBoolean(children);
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
        if (definition == directoryNameDefinition)
        {
            directoryName = valueGetter.getString();
            return;
        }
        if (definition == childrenDefinition)
        {
            children = valueGetter.getBoolean();
            return;
        }
        throw new PropertyNotFoundException(definition);
    }

    public final String getLoginId()
    {
        return loginId;
    }

    public final String getDirectoryName()
    {
        return directoryName;
    }

    public final boolean getChildren()
    {
        return children;
    }

    public final ListFilesResponse run() throws Exception
    {
        File directory;
        File files[];
        // run lists the directory named by the result of Settings.replaceMetaMappings, not the raw
        // name the caller sent.
        String physicalDirectoryName = Settings.replaceMetaMappings(getDirectoryName());
        directory = new File(physicalDirectoryName);
        if (!children) return new ListFilesResponse(null, Files.listFiles(directory, null, true));
        files = directory.listFiles();
        // File.listFiles returns null when the path is not a directory or cannot be read, so the
        // response then carries an empty array instead of null.
        if (files == null) files = new File[0];
        String[] fileNames = new String[files.length];
        for (int loop = 0; loop < files.length; loop++)
        {
            // getPath joins the directory path as given with the entry name, so listing "data"
            // with an entry "a.txt" yields "data", the platform separator, then "a.txt".
            fileNames[loop] = files[loop].getPath();
        }
        return new ListFilesResponse(null, fileNames);
    }
}
