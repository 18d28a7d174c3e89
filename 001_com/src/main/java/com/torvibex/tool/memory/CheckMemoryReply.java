/*
 * Carries one MemoryUse tree as a data object with a single property, so the I_DataObject getters
 * and setters can read and write it. It is built either straight from a MemoryUse or by passing a
 * new instance to an I_DataObjectInitializer. In the second case memoryUse stays null unless the
 * initializer sets it. The property methods match a definition by reference, not by name.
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
 * Class to represent a reply to a memory check request.
 */
public final class CheckMemoryReply implements I_DataObject
{
    /**
     * This property is marked false and moves through setObject/getObject below, while the child
     * list in MemoryUse is marked true and moves through setObjects.
     */
    private static final DataPropertyDefinition memoryProperty =
        new DataPropertyDefinition("MemoryUse", "m",
            MemoryUse.class.getName(), false);

    private static final DataPropertyDefinition[]  propertyDefinitions =
    {
        memoryProperty
    };

    private MemoryUse  memoryUse;
    
    public CheckMemoryReply(MemoryUse memoryUse)
    {
        this.memoryUse = memoryUse;
    }

    public CheckMemoryReply(I_DataObjectInitializer initializer)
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
        // Only this exact static instance matches, so an equal definition built elsewhere still
        // gets PropertyNotFoundException.
        if (propertyDefinition == memoryProperty)
            valueSetter.setObject(memoryUse);
        else
            throw new PropertyNotFoundException(propertyDefinition);
    }

    public final void setPropertyValue(DataPropertyDefinition propertyDefinition,
        I_PropertyValueGetter valueGetter)
        throws PropertyNotFoundException, InvalidPropertyValueException
    {
        if (propertyDefinition == memoryProperty)
            memoryUse = (MemoryUse)valueGetter.getObject();
        else
            throw new PropertyNotFoundException(propertyDefinition);
    }

    public final MemoryUse getMemoryUse()
    {
        return memoryUse;
    }
    
}
