/*
 * Collects one value for a single DataPropertyDefinition through the I_PropertyValueSetter
 * callbacks, and refuses any call whose arity or type does not fit that definition. Each
 * single-value setter first asserts that the property holds one value, then checks the matching
 * primitive type or object kind, and keeps the result boxed in value. The whole-array setters
 * route through their range variants. The range variants apply the multi-value and type checks and
 * keep the caller's array with an offset and count rather than copying elements. Afterwards the
 * getters hand back what was stored, and getValueAt boxes one element of the window according to
 * the property's primitive type.
 */
package com.torvibex.tool.dataobject.util;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.PrimitiveTypes;

public final class Setter implements I_PropertyValueSetter {
    /**
     * The definition that every check reads; it is set once in the constructor and is never null,
     * so the assertions can call it without a guard.
     */
    private DataPropertyDefinition property;
    /**
     * Holds the boxed single value, or an I_DataObject for object properties; it only has meaning
     * when the property has a single value.
     */
    private Object                 value;
    /**
     * Keeps the caller's array itself, not a copy, so later writes into that array show through
     * getValues and getValueAt; its runtime type is the primitive array for the property's type
     * (for example int[] for INT), or Object[] for strings, variants and objects.
     */
    private Object                 values;
    /**
     * Start of the used window inside values; the range setters store it without checking it
     * against the array length.
     */
    private int                    offset;
    /**
     * Number of used elements starting at offset; it is zero when a whole-array setter received a
     * null array.
     */
    private int                    count;

    public Setter(DataPropertyDefinition property) {
        super();

        // Rejecting null here lets every assertion and getter dereference property without its own
        // null check.
        if(property == null) {
            throw new NullPointerException("Setter : Property may not be null");
        } // if

        this.property = property;
        this.value    = null;
        this.values   = null;
        this.offset   = 0;
        this.count    = 0;
    }

    // *****************************************************************
    // ASSERTIONS
    // *****************************************************************
    private void assertSingleValue() throws RuntimeException {
        // Guards both the single-value setters and getValue, so a value can be neither written nor
        // read with the wrong arity.
        if(!this.property.hasSingleValue()) {
            throw new RuntimeException("Setter : Should not get a single value from a multi-value property " + this.property);
        } // if
    }

    private void assertMultipleValues() throws RuntimeException {
        if(!this.property.hasMultipleValues()) {
            throw new RuntimeException("Setter : Should not get a multiple values from a single-value property " + this.property);
        } // if
    }

    private void assertPrimitiveType(String type) {
        if(!this.property.hasPrimitiveValues()) {
            throw new RuntimeException("Setter : Cannot set a primitive value of type " + PrimitiveTypes.getDescription(type) + " on " + this.property);
        } // if

        // Both the property kind and the exact type must match: an INT property refuses setLong
        // even when the value would fit in an int.
        if(type != this.property.getPrimitiveValueType()) {
            throw new RuntimeException("Setter : Expected " + PrimitiveTypes.getDescription(this.property.getPrimitiveValueType()) + ", not " + PrimitiveTypes.getDescription(type) + " on " + this.property);
        } // if
    }

    /**
     * Applies the same two checks as assertPrimitiveType and is used by the range setters; only
     * the first message differs.
     */
    private void assertPrimitiveArrayType(String type) {
        if(!this.property.hasPrimitiveValues()) {
            throw new RuntimeException("Setter : Cannot set primitive values of type " + PrimitiveTypes.getDescription(type) + " on " + this.property);
        } // if

        if(type != this.property.getPrimitiveValueType()) {
            throw new RuntimeException("Setter : Expected " + PrimitiveTypes.getDescription(this.property.getPrimitiveValueType()) + ", not " + PrimitiveTypes.getDescription(type) + " on " + this.property);
        } // if
    }

    private void assertVariantCompatible(Object value) {
        // Leaves the test to PrimitiveTypes.isVariantCompatible and reports a failure as
        // IllegalArgumentException, unlike the other assertions, which throw a plain
        // RuntimeException.
        if(!PrimitiveTypes.isVariantCompatible(value)) {
            throw new IllegalArgumentException("Setter : Value '" + value + "' (" + Strings.getClassName(value) + ") is not type-compatible with variant property " + this.property);
        } // if
    }

    private void assertObjectValues() {
        if(!this.property.hasObjectValues()) {
            throw new RuntimeException("Setter : Cannot set an object value on " + this.property);
        } // if
    }

    // *****************************************************************
    // I_PropertyValueSetter INTERFACE
    // *****************************************************************
    @Override
    public final void setNull() {
        // setNull refuses every primitive property, yet setString(null) is still accepted on a
        // STRING property because that path only checks arity and type.
        if(!this.property.hasObjectValues()) {
            throw new RuntimeException("Setter : Cannot set an null value on " + this.property);
        } // if

        // Both slots are cleared because setNull does not check arity; offset and count keep their
        // last values.
        this.value  = null;
        this.values = null;
    }

    @Override
    public final void setBoolean(boolean value) {
        // Arity is checked before type, so a multi-value property fails with the arity message
        // even when the type is also wrong.
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.BOOLEAN);

        // Uses the shared Boolean constants instead of allocating a new Boolean.
        this.value = value ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public final void setByte(byte value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.BYTE);

        this.value = value;
    }

    @Override
    public final void setShort(short value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.SHORT);

        this.value = value;
    }

    @Override
    public final void setInt(int value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.INT);

        this.value = value;
    }

    @Override
    public final void setLong(long value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.LONG);

        // Boxed explicitly with the Long constructor, while the other single setters rely on
        // autoboxing; either way getValue returns a Long.
        this.value = new Long(value);
    }

    @Override
    public final void setFloat(float value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.FLOAT);

        this.value = value;
    }

    @Override
    public final void setDouble(double value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.DOUBLE);

        this.value = value;
    }

    @Override
    public final void setChar(char value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.CHAR);

        this.value = value;
    }

    @Override
    public final void setString(String value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.STRING);

        this.value = value;
    }

    @Override
    public final void setVariant(Object value) {
        assertSingleValue();
        assertPrimitiveType(PrimitiveTypes.VARIANT);
        // Runs after the type checks, so only a VARIANT property ever reaches the compatibility
        // test; a null value passes or fails by whatever isVariantCompatible answers for it.
        assertVariantCompatible(value);

        this.value = value;
    }

    @Override
    public final void setObject(I_DataObject value) {
        assertSingleValue();
        // The I_DataObject parameter type already constrains the value, so hasObjectValues is the
        // only kind check; null is stored as given.
        assertObjectValues();

        this.value = value;
    }

    @Override
    public final void setBooleans(boolean[] values) {
        // A null array becomes an empty window instead of an error: setBooleans(null) stores
        // values null, offset 0, count 0.
        setBooleansRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setBooleansRange(boolean[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.BOOLEAN);

        // Offset and count are stored unchecked; a window past the end of the array only fails
        // later, inside getValueAt, with an ArrayIndexOutOfBoundsException.
        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setBytes(byte[] values) {
        setBytesRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setBytesRange(byte[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.BYTE);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setShorts(short[] values) {
        setShortsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setShortsRange(short[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.SHORT);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setInts(int[] values) {
        setIntsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setIntsRange(int[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.INT);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setLongs(long[] values) {
        setLongsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setLongsRange(long[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.LONG);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setFloats(float[] values) {
        setFloatsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setFloatsRange(float[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.FLOAT);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setDoubles(double[] values) {
        setDoublesRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setDoublesRange(double[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.DOUBLE);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setChars(char[] values) {
        setCharsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setCharsRange(char[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.CHAR);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setStrings(String[] values) {
        setStringsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setStringsRange(String[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.STRING);

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setVariants(Object[] values) {
        setVariantsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setVariantsRange(Object[] values, int offset, int count) {
        assertMultipleValues();
        assertPrimitiveArrayType(PrimitiveTypes.VARIANT);

        // Every element in the window is checked before anything is stored, so a failing element
        // leaves the earlier state untouched; a null array with count above zero fails here with a
        // NullPointerException, and a window past the end fails with an
        // ArrayIndexOutOfBoundsException.
        for(int i=0 ; i<count ; i++) {
            assertVariantCompatible(values[offset+i]);
        } // for i

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    @Override
    public final void setObjects(Object[] values) {
        setObjectsRange(values, 0, values == null ? 0 : values.length);
    }

    @Override
    public final void setObjectsRange(Object[] values, int offset, int count) {
        assertMultipleValues();
        // Object arrays get no per-element check; the array is stored as given.
        assertObjectValues();

        this.values = values;
        this.offset = offset;
        this.count  = count;
    }

    // *****************************************************************
    // UTILITY INTERFACE
    // *****************************************************************
    public final Object getValue() {
        // The getters repeat the arity checks so a caller cannot read the slot that does not apply
        // to this property.
        assertSingleValue();

        return this.value;
    }

    public final Object getValues() {
        assertMultipleValues();

        // Returns the whole array, not only the window; getOffset and getCount locate the part in
        // use.
        return this.values;
    }

    public final int getOffset() {
        assertMultipleValues();

        return this.offset;
    }

    public final int getCount() {
        assertMultipleValues();

        return this.count;
    }

    public final Object getValueAt(int index) {
        assertMultipleValues();

        // Checked first because setNull can leave values null while count keeps an earlier
        // non-zero value.
        if(this.values == null) {
            throw new RuntimeException("Setter : Values are null");
        } // if
        // Indexes are relative to the window, so the element read is values[offset + index].
        if(index < 0 || index >= getCount()) {
            throw new IllegalArgumentException("Setter : Invalid index " + index + ", should be in 0.." + getCount());
        } // if

        // Example: an INT property set with {10, 20, 30, 40}, offset 1 and count 2; getValueAt(1)
        // passes the index check because 1 < 2, reads v[2] and returns Integer 30.
        if(this.property.hasPrimitiveValues()) {
            if(this.property.getPrimitiveValueType() == PrimitiveTypes.BOOLEAN) {
                boolean[] v = (boolean[])this.values;

                return v[this.offset + index] ? Boolean.TRUE : Boolean.FALSE;
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.BYTE) {
                byte[] v = (byte[])this.values;

                // Bytes are read through Numbers.getArrayByte instead of direct indexing, then
                // boxed.
                return new Byte(Numbers.getArrayByte(v,this.offset + index));
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.SHORT) {
                short[] v = (short[])this.values;

                return new Short(v[this.offset + index]);
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.INT) {
                int[] v = (int[])this.values;

                return new Integer(v[this.offset + index]);
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.LONG) {
                long[] v = (long[])this.values;

                return new Long(v[this.offset + index]);
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.FLOAT) {
                float[] v = (float[])this.values;

                return new Float(v[this.offset + index]);
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.DOUBLE) {
                double[] v = (double[])this.values;

                return new Double(v[this.offset + index]);
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.CHAR) {
                char[] v = (char[])this.values;

                return new Character(v[this.offset + index]);
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.STRING) {
                String[] v = (String[])this.values;

                // String and variant elements are already objects and are returned without boxing,
                // nulls included.
                return v[this.offset + index];
            } else if(this.property.getPrimitiveValueType() == PrimitiveTypes.VARIANT) {
                Object[] v = (Object[])this.values;

                return v[this.offset + index];
            } else {
                // Reached only when the property reports a primitive type outside the ten handled
                // here.
                throw new RuntimeException("Setter : Illegal primitive type " + this.property.getPrimitiveValueType());
            } // if
        } else {
            // Object properties were stored from an Object[], so the element is returned as held.
            Object[] v = (Object[])this.values;

            return v[this.offset + index];
        } // if
    }
}
