package com.torvibex.tool.dataobject;

import java.util.ArrayList;

/**
 * Source of a property value in typed form, the pull-side twin of {@link I_PropertyValueSetter}.
 * Each primitive type has a single-value and a whole-array form.
 */
public interface I_PropertyValueGetter
{
    boolean isNull();

    boolean getBoolean();
    byte getByte();
    short getShort();
    int getInt();
    long getLong();
    float getFloat();
    double getDouble();
    char getChar();
    String getString();
    Object getVariant();
    I_DataObject getObject();

    /**
     * Number of values of a multiple-valued property.
     */
    int getCount();

    boolean[] getBooleans();
    byte[] getBytes();
    short[] getShorts();
    int[] getInts();
    long[] getLongs();
    float[] getFloats();
    double[] getDoubles();
    char[] getChars();
    String[] getStrings();
    ArrayList<String> getStringList();
    Object[] getVariants();
    ArrayList<Object> getVariantList();
    I_DataObject[] getObjects();
    ArrayList<I_DataObject> getObjectList();
}
