/*
 * Handles the primitive type codes, which are short numeric strings: it checks whether a code is
 * valid, describes it, groups it into a family and converts values to and from strings. Every
 * method compares the typename with the string constants through Strings.equals in a fixed chain.
 * An unknown code gives false, a marker string, an exception or an unchanged value, depending on
 * the method. Variant values are converted through VariantHandler. Family codes start at 101, so
 * they never collide with the type codes 1 to 10.
 */
package com.torvibex.tool.dataobject;

import com.torvibex.tool.Strings;
import com.torvibex.tool.dataobject.util.VariantHandler;

/**
 * Shared tools and constants for primitive datatypes
 */
public final class PrimitiveTypes
{
    /**
     * The int codes use the same numbers as the string codes below, but no method in this class
     * reads them.
     */
    public static final int _BOOLEAN=1;
    public static final int _BYTE=2;
    public static final int _SHORT=3;
    public static final int _INT=4;
    public static final int _LONG=5;
    public static final int _FLOAT=6;
    public static final int _DOUBLE=7;
    public static final int _CHAR=8;
    public static final int _STRING=9;
    public static final int _VARIANT=10;

    //Full primitive datatypes
    public static final String BOOLEAN="1", BYTE="2", SHORT="3", INT="4", LONG="5", FLOAT="6",
                               DOUBLE="7", CHAR="8", STRING="9", VARIANT="10";

    //Primitive datatype families
    public static final String FAMILY_LOGICAL="101", FAMILY_INTEGER="102", FAMILY_FLOAT="103",
                               FAMILY_STRING="104", FAMILY_VARIANT="105";


    //--------------------------------
    //Validates the specified datatype
    //differenciates primitive from
    //object datatypes
    //--------------------------------
    public static boolean isValid(String typename)
    {
        // Only the ten exact type codes pass; a family code such as "102" fails.
        // DataPropertyDefinition relies on that false result to treat a typename as an object
        // class name.
        if      (Strings.equals(typename, BOOLEAN)) return true;
        else if (Strings.equals(typename, BYTE)) return true;
        else if (Strings.equals(typename, SHORT)) return true;
        else if (Strings.equals(typename, INT)) return true;
        else if (Strings.equals(typename, LONG)) return true;
        else if (Strings.equals(typename, FLOAT)) return true;
        else if (Strings.equals(typename, DOUBLE)) return true;
        else if (Strings.equals(typename, CHAR)) return true;
        else if (Strings.equals(typename, STRING)) return true;
        else if (Strings.equals(typename, VARIANT)) return true;

        return false;
    }


    //-------------------------------
    //Returns a user-readable message
    //or an [UNKNOWN:...] marker
    //-------------------------------
    public static String getDescription(String typename)
    {
        // Unlike getFamily, this never throws: "7" gives "DOUBLE" and "x" gives "[UNKNOWN:x]".
        if      (Strings.equals(typename, BOOLEAN)) return "BOOLEAN";
        else if (Strings.equals(typename, BYTE)) return "BYTE";
        else if (Strings.equals(typename, SHORT)) return "SHORT";
        else if (Strings.equals(typename, INT)) return "INT";
        else if (Strings.equals(typename, LONG)) return "LONG";
        else if (Strings.equals(typename, FLOAT)) return "FLOAT";
        else if (Strings.equals(typename, DOUBLE)) return "DOUBLE";
        else if (Strings.equals(typename, CHAR)) return "CHAR";
        else if (Strings.equals(typename, STRING)) return "STRING";
        else if (Strings.equals(typename, VARIANT)) return "VARIANT";

        return "[UNKNOWN:"+typename+"]";
    }


    //-------------------------------------------------------------------
    //Converts a string to the specified primitive datatype
    //a null value gives null
    //-------------------------------------------------------------------
    public static Object fromString(String typename, String value)
    {
        // A null value returns null before the typename is even checked.
        if (value==null)
            return null;

        // Boolean.valueOf yields true only for "true" in any case; any other text gives false, not
        // an error.
        if (Strings.equals(typename, BOOLEAN))
            return Boolean.valueOf(value);

        else if (Strings.equals(typename, CHAR))
            return (char)Strings.charCodeAt(value, 0);

        else if (Strings.equals(typename, STRING))
            return value;

        else if (Strings.equals(typename, VARIANT))
            return VariantHandler.fromString(value);

        Strings.getLength(value);
        // The numeric valueOf calls throw NumberFormatException on text that does not parse or is
        // out of range; for example, BYTE with "300" throws.
        if (Strings.equals(typename, BYTE))
            return Byte.valueOf(value);

        else if (Strings.equals(typename, SHORT))
            return Short.valueOf(value);

        else if (Strings.equals(typename, INT))
            return Integer.valueOf(value);

        else if (Strings.equals(typename, LONG))
            return Long.valueOf(value);

        else if (Strings.equals(typename, FLOAT))
            return Float.valueOf(value);

        else if (Strings.equals(typename, DOUBLE))
            return Double.valueOf(value);

        // A typename that is not a primitive code passes the string back unchanged.
        return value;
    }


    //----------------------------------------
    //Converts a primitive value to its string
    //----------------------------------------
    public static String toString(String typename, Object value)
    {
        // Non-variant values go through string concatenation, so null becomes "null". Converting
        // that back with fromString(STRING, "null") gives the text "null", not null.
        if (Strings.equals(typename, VARIANT))
            return VariantHandler.toString(value);

        return ""+value;
    }


    //--------------------------------------------------------
    //Checks whether it is possible to determine the datatype,
    //i.e. whether the object is compatible with a variant
    //value
    //--------------------------------------------------------
    public static boolean isVariantCompatible(Object data)
    {
        // Null counts as compatible, and Character is accepted alongside the numeric boxes and
        // String; arrays and data objects return false.
        if (data==null) return true;
        else if (data instanceof Boolean) return true;
        else if (data instanceof Byte) return true;
        else if (data instanceof Short) return true;
        else if (data instanceof Integer) return true;
        else if (data instanceof Long) return true;
        else if (data instanceof Float) return true;
        else if (data instanceof Double) return true;
        else if (data instanceof Character) return true;
        else if (data instanceof String) return true;

        return false;
    }


    //-----------------------------
    //Primitive datatype chracteristics
    //they are not identical to java primitives
    //but are more general, containinf short,
    //int, and long in an integer
    //-----------------------------
    public static String getFamily(String typename)
    {
        // Families are broader than Java types: BYTE through LONG all map to FAMILY_INTEGER, and
        // CHAR shares FAMILY_STRING with STRING. An unknown code throws instead of returning a
        // marker.
        if      (Strings.equals(typename, BOOLEAN)) return FAMILY_LOGICAL;
        else if (Strings.equals(typename, BYTE)) return FAMILY_INTEGER;
        else if (Strings.equals(typename, SHORT)) return FAMILY_INTEGER;
        else if (Strings.equals(typename, INT)) return FAMILY_INTEGER;
        else if (Strings.equals(typename, LONG)) return FAMILY_INTEGER;
        else if (Strings.equals(typename, FLOAT)) return FAMILY_FLOAT;
        else if (Strings.equals(typename, DOUBLE)) return FAMILY_FLOAT;
        else if (Strings.equals(typename, CHAR)) return FAMILY_STRING;
        else if (Strings.equals(typename, STRING)) return FAMILY_STRING;
        else if (Strings.equals(typename, VARIANT)) return FAMILY_VARIANT;

        throw new RuntimeException("PrimitiveTypes : Invalid primitive datatype "+typename);
    }

    public static String getFamilyDescription(String family)
    {
        // An unknown family gives a marker, such as "[FAMILY:x]" for "x", rather than throwing.
        if      (Strings.equals(family, FAMILY_LOGICAL)) return "LOGICAL";
        else if (Strings.equals(family, FAMILY_INTEGER)) return "INTEGER";
        else if (Strings.equals(family, FAMILY_FLOAT)) return "FLOAT";
        else if (Strings.equals(family, FAMILY_STRING)) return "STRING";
        // A plain if gives the same result as else-if here, because every earlier branch returns.
        if (Strings.equals(family, FAMILY_VARIANT)) return "VARIANT";

        return "[FAMILY:"+family+"]";
    }


    //----------------
    //No class members
    //----------------
    private PrimitiveTypes() { }
}
