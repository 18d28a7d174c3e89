/*
 * Holds the description of one data property: a name, a mnemonic, a value typename and a
 * multi-valued flag, none of which change after construction because the class has no setters. The
 * constructor rejects any of the three strings if it has zero length. Whether the values are
 * primitive or objects is not stored; each call decides it by testing the typename with
 * PrimitiveTypes.isValid. So the same typename string is returned either as a primitive type code
 * or as an object class name. Callers must check hasPrimitiveValues or hasObjectValues before
 * calling the matching getter, because the other getter throws.
 */
package com.torvibex.tool.dataobject;

import com.torvibex.tool.Strings;

public final class DataPropertyDefinition
{
    //---------
    //Variables
    //---------
    private String name, mnemonic, typename;
                    //mnemonic is unique within a property list
    private boolean multiValued;


    //------------
    //Construction
    //------------
    public DataPropertyDefinition(String name, String mnemonic,
                                  String typename, boolean multiValued)
    {
        // Each string is checked by length alone, so a name that is only whitespace passes while a
        // zero-length one is rejected; mnemonic and typename follow the same rule below.
        if (Strings.getLength(name)==0)
            throw new IllegalArgumentException("DataPropertyDefinition : Illegal property name '"+name+"'");

        if (Strings.getLength(mnemonic)==0)
            throw new IllegalArgumentException("DataPropertyDefinition : Illegal property mnemonic '"+mnemonic+"'");

        if (Strings.getLength(typename)==0)
            throw new IllegalArgumentException("DataPropertyDefinition : Illegal property value typename '"+typename+"'");

        this.name=name;
        this.mnemonic=mnemonic;
        this.typename=typename;
        this.multiValued=multiValued;
    }


    //----------------
    //General accesors
    //----------------
    public final String getName() { return name; }
    public final String getMnemonic() { return mnemonic; }


    //------------
    //Value checks
    //------------
    public final boolean hasPrimitiveValues() { return PrimitiveTypes.isValid(typename); }
    public final boolean hasObjectValues() { return !hasPrimitiveValues(); }

     
    //--------------------------------------------------------------
    //Value typenames
    //The caller should call hasPrimitiveValues/hasObjectValues first
    //--------------------------------------------------------------
    public final String getPrimitiveValueType()
    {
        // The guard reuses the typename test: a typename of "4" is a primitive code (INT), so "4"
        // is returned here, while a class name as typename makes this throw.
        if (hasObjectValues())
            throw new RuntimeException("DataPropertyDefinition : Cannot ask primitive type to non-primitive property");

        return typename;
    }

    public final String getObjectValueClassName()
    {
        // This mirrors the guard above, so exactly one of the two typename getters succeeds for
        // any definition.
        if (hasPrimitiveValues())
            throw new RuntimeException("DataPropertyDefinition : Cannot ask object type to non-object property");

        return typename;
    }


    //---------------------------
    //Single/multiple value check
    //---------------------------
    public final boolean hasSingleValue() { return !hasMultipleValues(); }
    /**
     * The flag is fixed at construction, and hasSingleValue is always its inverse.
     */
    public final boolean hasMultipleValues() { return multiValued; }


    //---------------------------------
    //String conversion (for debugging)
    //---------------------------------
    @Override
    public final String toString()
    {
        // The output shows the single-value flag, which is the inverse of the stored multiValued
        // field.
        StringBuffer result=new StringBuffer();

        result.append("[DataPropertyDefinition:name='");
        result.append(name);
        result.append("',mnemonic='");
        result.append(mnemonic);
        result.append("',typename='");
        result.append(typename);
        result.append("',singlevalue=");
        result.append(hasSingleValue());
        result.append("]");

        return result.toString();
    }
}
