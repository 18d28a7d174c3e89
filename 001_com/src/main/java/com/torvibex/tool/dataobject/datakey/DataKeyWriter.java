/*
 * Serializes a data-object into a DataKey tree by walking its property definitions in index order.
 * addProperties has the object fill a Setter for each definition, then writes primitive values as
 * string children named after the property, and object values as empty-valued named children that
 * recurse into addProperties. A version child is written first when the class version is positive,
 * and a _ClassName_ child is added when an object's runtime class differs from its declared class;
 * DataKeyReader and DataObjectInitializer read both keys back. getProperties wraps the walk in a
 * fresh root key.
 */
package com.torvibex.tool.dataobject.datakey;

import com.torvibex.tool.Classes;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.PrimitiveTypes;
import com.torvibex.tool.dataobject.util.Setter;

/**
 * This is used by DataObject to write (save)
 * the data-properties of an object into a data-key tree.
 */
public final class DataKeyWriter {

    /** Private constructor of a static class */
    private DataKeyWriter() {}

    /**
     * Add a particular data-object to a data-key.<br>
     * This is mainly used for object-valued properties.
     * @param object The data-object
     * @param rc Where to write the data-properties
     */
    public static void addProperties(I_DataObject object, DataKey rc) throws Exception {

        DataPropertyDefinitionList definitions;
        DataPropertyDefinition definition;

        // Store the class version, if any
        int version;
        // A version of 0 or less writes no key; DataObjectInitializer.getClassVersion returns 0
        // when the key is missing, so such objects still read back as version 0.
        if ((version = (definitions = object.getPropertyDefinitions()).getVersion()) > 0) {
            rc.addChild(new DataKey("_CLASS_VERSION_", "" + version));
        }

        // The default property is stored at the root of the data-key, not a child
        DataPropertyDefinition defaultProperty = definitions.getDefault();

        DataKey key;
        boolean isDefault;
        for (int id = 0; id < definitions.getCount(); id++) {
            // The default property is matched by reference, not by name.
            isDefault = (definition = definitions.get(id)) == defaultProperty;

            // Load the values into the setter
            Setter values = new Setter(definition);
            object.getPropertyValue(definition, values);

            if (definition.hasPrimitiveValues()) {
                if (definition.hasSingleValue()) {
                    Object value;
                    // A null value writes nothing, so on reading the property finds no child and
                    // gets a Getter holding null.
                    if ((value = values.getValue()) != null) {
                        String string = PrimitiveTypes.toString(definition.getPrimitiveValueType(),
                                value);
                        // The default property's single value becomes the root key's own value,
                        // which is where createGetter reads it back from.
                        if (isDefault) {
                            rc.setValue(string);
                        } else {
                            rc.addChild(new DataKey(definition.getName(),
                                string));
                        }
                    }
                } else {
                    // Each non-null element becomes a sibling key with the same name and nulls are
                    // dropped, so [a, null, b] writes two keys and reads back as a two-element
                    // array.
                    for (int i = 0; i < values.getCount(); i++) {
                        Object value;
                        if ((value = values.getValueAt(i)) != null) {
                            String string = PrimitiveTypes.toString(definition.getPrimitiveValueType(),
                                value);
                            rc.addChild(new DataKey(definition.getName(), string));
                        }
                    }
                }
            } else {
                if (definition.hasSingleValue()) {
                    I_DataObject value;
                    if ((value = (I_DataObject) values.getValue()) != null) {
                        key = rc.addChild(new DataKey(definition.getName(), ""));
                        String declared = definition.getObjectValueClassName();
                        String real = value.getClass().getName();
                        // The check compares the plain class name, but the stored name goes
                        // through getLegacyClassName; when the names match, no key is written and
                        // the reader falls back to the declared class.
                        if (!real.equals(declared)) {
                            key.addChild(new DataKey("_ClassName_",
                                Classes.getLegacyClassName(real)));
                        }
                        addProperties(value, key);
                    }
                } else {
                    for (int i = 0; i < values.getCount(); i++) {
                        I_DataObject value;
                        if ((value = (I_DataObject) values.getValueAt(i)) != null) {
                            key = rc.addChild(new DataKey(definition.getName(), ""));
                            String declared = definition.getObjectValueClassName();
                            String real = value.getClass().getName();
                            if (!real.equals(declared)) {
                                key.addChild(new DataKey("_ClassName_",
                                    Classes.getLegacyClassName(real)));
                            }
                            addProperties(value, key);
                        }
                    }
                }
            }

        }
    }

    /**
     * Get a particular data-object in data-key representation.
     * @param object The data-object
     */
    public static DataKey getProperties(I_DataObject object) throws Exception {
        // The root starts with an empty value, which a default primitive property overwrites.
        DataKey rc = new DataKey("DataObject", "");

        addProperties(object, rc);

        return rc;
    }
}
