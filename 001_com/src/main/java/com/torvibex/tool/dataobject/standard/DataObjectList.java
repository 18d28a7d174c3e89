package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * This data object wraps an array of data-objects
 * so this can be stored as a data-property for instance.
 */
public final class DataObjectList implements I_DataObject {

    /** The property definitions */
    private static final DataPropertyDefinition itemDefinition =
        new DataPropertyDefinition("Item", "i",
            I_DataObject.class.getName(), true);

    /** The list of properties */
    private static final DataPropertyDefinition[] definitions =
        new DataPropertyDefinition[] {itemDefinition};

    private Object[] items;

    /** Create a list of data-objects from the specified array */
    public DataObjectList(Object[] items) {
        this.items = items;
    }

    /** Constructor for data-object initialization */
    public DataObjectList(I_DataObjectInitializer initializer) throws Exception {
        initializer.setPropertyValues(this);
    }

    /**
     * Get the list of properties that we support.
     * Here there is only one property handled transparently.
     */
    @Override
    public final DataPropertyDefinitionList getPropertyDefinitions() {
        return new DataPropertyDefinitionList(0, definitions, null, null);
    }

    @Override
    public final void getPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueSetter setter) throws PropertyNotFoundException {

        if (definition == itemDefinition) {
            setter.setObjects(items);
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    @Override
    public final void setPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueGetter getter) throws
            PropertyNotFoundException, InvalidPropertyValueException {

        if (definition == itemDefinition) {
            items = getter.getObjects();
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    /** Convenience method to get the underlying data */
    public final Object[] getList() {
        return items;
    }

}
