package com.torvibex.tool.dataobject;

/**
 * Supplies a class version and fills the property values of the given data object, returning a
 * data object.
 */
public interface I_DataObjectInitializer
{
    int getClassVersion();
    I_DataObject setPropertyValues(I_DataObject result);
}
