/*
 * Converts variant values to and from a tagged text form, made of a type tag followed by the
 * value's own text; for example, Integer 42 becomes I4:42 and Character x becomes C:x. toString
 * and fromString use the same tags, so a supported value that is written out reads back as the
 * same type.
 */
package com.torvibex.tool.dataobject.util;

import com.torvibex.tool.Strings;

public final class VariantHandler {
    private VariantHandler() {
    }

    public static String toString(Object value) {
        if(value == null) {
            // Null is written as the bare word NULL, which fromString turns back into null.
            return "NULL";
        } else if(value instanceof Boolean) {
            return "B:" + value;
        } else if(value instanceof Byte) {
            return "I1:" + value;
        } else if(value instanceof Short) {
            return "I2:" + value;
        } else if(value instanceof Integer) {
            return "I4:" + value;
        } else if(value instanceof Long) {
            return "I8:" + value;
        } else if(value instanceof Float) {
            return "F4:" + value;
        } else if(value instanceof Double) {
            return "F8:" + value;
        } else if(value instanceof Character) {
            return "C:" + value;
        } else if(value instanceof String) {
            // A String whose text is NULL becomes S:NULL, so it reads back as text rather than as
            // null.
            return "S:" + value;
        } else {
            // Only the nine boxed types above are accepted; any other object fails here instead of
            // being written without a tag.
            throw new RuntimeException("VariantHandler : Illegal variant value '" + value + "'");
        } // if
    }

    public static Object fromString(String value) {
        if(value == null) {
            return null;
        } else if(Strings.getLength(value) == 0) {
            return null;
        } else {
            // The upper-cased copy only serves to match tags regardless of case; the payload is
            // cut from the original, so a String keeps its case. Example: i4:42 matches I4:,
            // substringFrom gives 42, and the result is Integer 42.
            String upper = Strings.toUpperCase(value);

            if(Strings.equals(upper,"NULL")) {
                return null;
            } else if(Strings.startsWith(upper, "B:")) {
                // Boolean.valueOf yields true only for true in any letter case and false for any
                // other payload, while the numeric valueOf calls below throw NumberFormatException
                // on bad text.
                return Boolean.valueOf(Strings.substringFrom(value, 2));
            } else if(Strings.startsWith(upper, "I1:")) {
                return Byte.valueOf(Strings.substringFrom(value, 3));
            } else if(Strings.startsWith(upper, "I2:")) {
                return Short.valueOf(Strings.substringFrom(value, 3));
            } else if(Strings.startsWith(upper, "I4:")) {
                return Integer.valueOf(Strings.substringFrom(value, 3));
            } else if(Strings.startsWith(upper, "I8:")) {
                return Long.valueOf(Strings.substringFrom(value, 3));
            } else if(Strings.startsWith(upper, "F4:")) {
                return Float.valueOf(Strings.substringFrom(value, 3));
            } else if(Strings.startsWith(upper, "F8:")) {
                return Double.valueOf(Strings.substringFrom(value, 3));
            } else if(Strings.startsWith(upper, "C:")) {
                // The value comes from Strings.charCodeAt at position 2, just past the C: tag, and
                // is cast to char.
                return (char)Strings.charCodeAt(value, 2);
            } else if(Strings.startsWith(upper, "S:")) {
                return Strings.substringFrom(value, 2);
            } else {
                // Text with no known tag comes back unchanged as a String, so an unknown prefix
                // never causes a failure.
                return value;
            } // if
        } // if
    }
}
