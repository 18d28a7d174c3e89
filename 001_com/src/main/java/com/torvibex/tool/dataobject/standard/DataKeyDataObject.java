package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.Types;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * This data object wraps a DataKey in a data object,
 * so it can be written/read as a data-property(for instance)
 */
public final class DataKeyDataObject implements I_DataObject {

    /** The property definitions */
    private static final DataPropertyDefinition nameDefinition =
        new DataPropertyDefinition("Name", "n",
            "9", false);
    private static final DataPropertyDefinition valueDefinition =
        new DataPropertyDefinition("Value", "v",
            "9", false);
    private static final DataPropertyDefinition childDefinition =
        new DataPropertyDefinition("Child", "c",
            DataKeyDataObject.class.getName(), true);

    /** The list of properties */
    private static final DataPropertyDefinition[] definitions =
        new DataPropertyDefinition[] {nameDefinition, valueDefinition,
            childDefinition};

    /** The name of the data-key we represent */
    private String name;
    /** The value of the data-key we represent */
    private String value;
    /** The child data-keys */
    private DataKeyDataObject[] children;

    /** Create a data-key data-object wrapping the input data-key */
    public DataKeyDataObject(DataKey key) {
        this.name = key.getName();
        this.value = key.getValue();
        this.children = new DataKeyDataObject[key.getChildCount()];
        for (int i = 0; i < children.length; i++) {
            children[i] = new DataKeyDataObject(key.getChildAt(i));
        }
    }

    /**
     * The standard factory method that creates a new data-object
     * based on an initializer.
     */
    public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
        return initializer.setPropertyValues(new DataKeyDataObject(new DataKey("", "")));
    }

    /**
     * Get the list of properties that we support:
     * the name, the value and the children of the data-key.
     */
    @Override
    public final DataPropertyDefinitionList getPropertyDefinitions() {
        return new DataPropertyDefinitionList(0, definitions, null, null);
    }

    @Override
    public final void getPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueSetter setter) throws PropertyNotFoundException {

        if (definition == nameDefinition) {
            setter.setString(name);
            return;
        } else if (definition == valueDefinition) {
            setter.setString(value);
            return;
        } else if (definition == childDefinition) {
            setter.setObjects(children);
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    @Override
    public final void setPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueGetter getter) throws
            PropertyNotFoundException, InvalidPropertyValueException {

        if (definition == nameDefinition) {
            name = getter.getString();
            return;
        } else if (definition == valueDefinition) {
            value = getter.getString();
            return;
        } else if (definition == childDefinition) {
            children = Types.getTypedArray(getter.getObjects(), new DataKeyDataObject[0]);
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    /** Convenience method to get the underlying data key */
    public final DataKey getDataKey() {
        if (name == null) {
            return null;
        } else {
            DataKey rc = new DataKey(name, value);
            for (int i = 0; i < children.length; i++) {
                rc.addChild(children[i].getDataKey());
            }
            return rc;
        }
    }

    /** Convenience method to get the underlying data key */
    public static DataKey getADataKey(DataKeyDataObject value) {
        if (value == null) {
            return null;
        } else {
            return value.getDataKey();
        }
    }
}
