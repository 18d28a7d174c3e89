package com.torvibex.tool.dataobject;

/**
 * Receiver for a single property value in typed form, so a data object can report a value without
 * returning it; I_DataObject.getPropertyValue takes one of these. For each primitive kind it
 * offers a scalar setter, a whole-array setter and a setter for an offset/count range of an array.
 * The kinds match the type codes in PrimitiveTypes, with Variant taking an untyped Object. It also
 * has setNull, and object setters for a single data object or for an array or array range.
 */
public interface I_PropertyValueSetter
{
    void setBoolean(boolean value);
    void setByte(byte value);
    void setShort(short value);
    void setInt(int value);
    void setLong(long value);
    void setFloat(float value);
    void setDouble(double value);
    void setChar(char value);
    void setString(String value);
    void setVariant(Object value);

    void setBooleans(boolean[] values);
    void setBooleansRange(boolean[] values, int offset, int count);

    void setBytes(byte[] values);
    void setBytesRange(byte[] values, int offset, int count);
    
    void setShorts(short[] values);
    void setShortsRange(short[] values, int offset, int count);

    void setInts(int[] values);
    void setIntsRange(int[] values, int offset, int count);

    void setLongs(long[] values);
    void setLongsRange(long[] values, int offset, int count);

    void setFloats(float[] values);
    void setFloatsRange(float[] values, int offset, int count);

    void setDoubles(double[] values);
    void setDoublesRange(double[] values, int offset, int count);

    void setChars(char[] values);
    void setCharsRange(char[] values, int offset, int count);

    void setStrings(String[] values);
    void setStringsRange(String[] values, int offset, int count);

    void setVariants(Object[] values);
    void setVariantsRange(Object[] values, int offset, int count);

    void setNull();

    void setObject(I_DataObject value);
    void setObjects(Object[] values);
    void setObjectsRange(Object[] values, int offset, int count);
}
