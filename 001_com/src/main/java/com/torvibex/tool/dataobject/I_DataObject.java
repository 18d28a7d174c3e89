package com.torvibex.tool.dataobject;

/**
 * Data object that exposes its property definition list and moves each value through callbacks:
 * reading pushes the value into a setter, and writing pulls it from a getter.
 */
public interface I_DataObject
{
    DataPropertyDefinitionList getPropertyDefinitions();

    void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter valueSetter);
    void setPropertyValue(DataPropertyDefinition property, I_PropertyValueGetter valueGetter);
}
