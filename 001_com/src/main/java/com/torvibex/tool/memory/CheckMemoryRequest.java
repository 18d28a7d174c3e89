/*
 * Represents a memory check request that carries no data. Its property list is empty, so it still
 * meets the I_DataObject contract while every property get or set is refused. The plain
 * constructor sets nothing, and the initializer constructor only passes this object to
 * setPropertyValues.
 */
package com.torvibex.tool.memory;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * Class to represent a memory check request.
 */
public final class CheckMemoryRequest implements I_DataObject
{
    /**
     * This array has zero length, so getPropertyDefinitions reports no properties and a generic
     * reader has nothing to fetch.
     */
    private static final DataPropertyDefinition[]  propertyDefinitions =
        new DataPropertyDefinition[0];

    public CheckMemoryRequest()
    {}
    
    public CheckMemoryRequest(I_DataObjectInitializer initializer)
        throws Exception
    {
        initializer.setPropertyValues(this);
    }
    
    public final DataPropertyDefinitionList getPropertyDefinitions()
    {
        return new DataPropertyDefinitionList(0, propertyDefinitions, null,
            null);
    }
    
    public final void getPropertyValue(DataPropertyDefinition propertyDefinition,
        I_PropertyValueSetter valueSetter)
        throws PropertyNotFoundException
    {
        // The class defines no properties, so every call throws, whatever definition is passed.
        throw new PropertyNotFoundException(propertyDefinition);
    }

    public final void setPropertyValue(DataPropertyDefinition propertyDefinition,
        I_PropertyValueGetter valueGetter)
        throws PropertyNotFoundException, InvalidPropertyValueException
    {
        throw new PropertyNotFoundException(propertyDefinition);
    }
}
