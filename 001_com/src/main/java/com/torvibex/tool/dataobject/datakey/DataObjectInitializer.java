package com.torvibex.tool.dataobject.datakey;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.ValueConvertor;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.PrimitiveTypes;
import com.torvibex.tool.dataobject.util.Getter;
import com.torvibex.tool.dataobject.util.VariantHandler;
import com.torvibex.tool.message.Message;

/** DataObject initializer implementation that reads data-properties from a data-key tree */
final class DataObjectInitializer implements I_DataObjectInitializer {

    /** The data-key tree to read the initialization data from */
    private DataKey key;

    /** Our validity check */
    private boolean initialized;

    /** Create an initializer reading from the specified data-key tree */
    DataObjectInitializer(DataKey key) {
        this.key = key;

        initialized = false;
    }

    /**
     * Get the current version of the class definition.
     * Is is then used to manage the data-objects initialzation
     * in a smooth, dynamically flexible way
     */
    @Override
    public final int getClassVersion() {
        DataKey child;
        if ((child = key.getChild("_CLASS_VERSION_")) == null) {
            return 0;
        } else {
            return child.getIntValue(0);
        }

    }

    /**
     * Create a getter from reading the data from the data-key tree
     * @param definition The property definition we are reading the data for
     * @param isDefault If true then this is the default property
     */
    private I_PropertyValueGetter createGetter(
        DataPropertyDefinition definition, boolean isDefault) throws Exception {

        // Get the name of the property
        String name = definition.getName();

        // "String" Getter implementation that represents the value of the property
        if (isDefault) {
            return new Getter(definition, key.getValue(), null);
        }

        // Get the sub-keys
        DataKey[] children = key.getChildren(name);

        if (definition.hasSingleValue()) {
            // Single-valued properties
            if (children.length <= 0) {
                return new Getter(definition, null, null);
            } else if (children.length > 1) {
                Message.printWarning("DataObjectInitializer", "Multiple values " +
                    "for single-value property '" + name + "'");
            }

            if (definition.hasPrimitiveValues()) {
                String type = definition.getPrimitiveValueType();

                Object value = PrimitiveTypes.fromString(type, children[0].getValue());
                return new Getter(definition, value, null);
            } else {
                I_DataObject object = DataKeyReader.create(children[0],
                    definition.getObjectValueClassName());

                return new Getter(definition, object, null);
            }
        } else {
            // Multi-valued properties
            Object values;
            if (definition.hasPrimitiveValues()) {
                // Primitive types
                String type = definition.getPrimitiveValueType();
                if (type.equals(PrimitiveTypes.BOOLEAN)) {
                    boolean[] array = new boolean[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = ValueConvertor.getBoolean(children[i].getValue());
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.BYTE)) {
                    byte[] array = new byte[children.length];
                    for (int i = 0; i < children.length; i++) {
                        Numbers.setArrayByteAsInt(array, i, ValueConvertor.getByte(children[i].getValue()));
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.SHORT)) {
                    short[] array = new short[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = ValueConvertor.getShort(children[i].getValue());
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.INT)) {
                    int[] array = new int[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = ValueConvertor.getInt(children[i].getValue());
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.LONG)) {
                    long[] array = new long[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = ValueConvertor.getLong(children[i].getValue());
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.FLOAT)) {
                    float[] array = new float[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = ValueConvertor.getFloat(children[i].getValue());
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.DOUBLE)) {
                    double[] array = new double[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = ValueConvertor.getDouble(children[i].getValue());
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.CHAR)) {
                    char[] array = new char[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = (char) Strings.charCodeAt(ValueConvertor.getChar(children[i].getValue()), 0);
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.STRING)) {
                    String[] array = new String[children.length];
                    for (int i = 0; i < children.length; i++) {
                        array[i] = ValueConvertor.getString(children[i].getValue());
                    }
                    values = array;
                } else if (type.equals(PrimitiveTypes.VARIANT)) {
                    Object[] array = new Object[children.length];
                    for (int i = 0; i < children.length; i++) {
                        // Variants are read from their string form
                        array[i] = VariantHandler.fromString(children[i].getValue());
                    }
                    values = array;
                } else {
                    throw new IllegalArgumentException("DataObjectInitializer : " +
                        "Invalid primitive type '" + type + "'");
                }
                return new Getter(definition, null, values);
            } else {
                // Object types
                I_DataObject[] array = new I_DataObject[children.length];
                for (int i = 0; i < children.length; i++) {
                    array[i] = DataKeyReader.create(children[i], definition.getObjectValueClassName());
                }
                return new Getter(definition, null, array);
            }
        }
    }

    /**
     * Set the properties of the specified data-object from the specified data-key.
     * @param object The object to initialize with the data-key data
     * @return Use this for convenience
     */
    @Override
    public final I_DataObject setPropertyValues(I_DataObject object) {

        initialized = true;

        if (object == null) {
            throw new IllegalArgumentException("DataObjectInitializer : " +
                "The data object to initialize may not be null");
        }

        DataPropertyDefinitionList definitions = object.getPropertyDefinitions();

        // The default property is stored at the root of the data-key, not a child
        DataPropertyDefinition defaultProperty = definitions.getDefault();

        // Just set each property value...
        boolean isDefault;
        DataPropertyDefinition definition;
        for (int id = 0; id < definitions.getCount(); id++) {
            // Is it the default property?
            isDefault = (definition = definitions.get(id)) == defaultProperty;

            try {
                // Create an appropriate getter
                I_PropertyValueGetter getter = createGetter(definition, isDefault);

                object.setPropertyValue(definition, getter);
            } catch (Exception e) {
                Message.printError("DataObjectInitializer", e,
                    "Error while setting value of property " + definition
                    + " in class '" + object.getClass().getName() + "'");
            }
        }

        return object;
    }

    /**
     * If true, then at least one data-object has called this initializer
     */
    final boolean isInitialized() {
        return initialized;
    }
}
