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
 * This data object wraps a generic byte array,
 * so this can be contained within other objects.
 */
public final class ByteArrayDataObject implements I_DataObject {

    /** The property definitions */
    private static final DataPropertyDefinition arrayDefinition =
        new DataPropertyDefinition("Array", "a",
            "2", true);

    /** The list of properties */
    private static final DataPropertyDefinition[] definitions =
        new DataPropertyDefinition[] {arrayDefinition};

    /** The underlying array */
    private byte[] array;

    /** Create a byte array data-object wrapping the input array */
    public ByteArrayDataObject(byte[] array) {
        this.array = array;
    }

    /**
     * The standard factory method that creates a new data-object
     * based on an initializer.
     */
    public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
        return initializer.setPropertyValues(new ByteArrayDataObject(null));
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

        if (definition == arrayDefinition) {
            setter.setBytes(array);
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    @Override
    public final void setPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueGetter getter) throws
            PropertyNotFoundException, InvalidPropertyValueException {

        if (definition == arrayDefinition) {
            array = getter.getBytes();
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    /** Convenience method to get the underlying data */
    public final byte[] getArray() {
        return array;
    }

}
