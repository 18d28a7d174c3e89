/*
 * Translates between JSON text and a tree of DataKey objects. Decoding runs from decode through
 * parseMembers and parseValue: splitTopLevel cuts text at delimiters outside quotes and brackets,
 * and unescape restores string content. Encoding runs from encode or encodeList through
 * appendObject and appendProperty, which use escape and decimalEncode to choose how each value is
 * written. Values named coordinates are kept as raw JSON text in both directions. The class holds
 * only constants, and every method is static.
 */
package com.torvibex.tool.datakey;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;

import java.util.ArrayList;

/**
 * A GeoJSON translator reads and writes GeoJSON from the
 * <code>datakey</code> data structure.
 */
public final class GeoJSON {
    /**
     * Geometry type names that a GeoJSON "type" member can hold for point, line and area features.
     */
    public static final String TYPE_POINT="Point";
    public static final String TYPE_LINE="LineString";
    public static final String TYPE_AREA="Polygon";
    /**
     * GeoJSON reserved key name : root.
     */
    public static final String ROOT = "root";

    /**
     * GeoJSON reserved key name : type.
     */
    public static final String TYPE = "type";

    /**
     * GeoJSON reserved key name : features.
     */
    public static final String FEATURES = "features";

    /**
     * GeoJSON reserved key name : geometry.
     */
    public static final String GEOMETRY = "geometry";

    /**
     * GeoJSON reserved key name : coordinates.
     */
    public static final String COORDINATES = "coordinates";

    /**
     * GeoJSON reserved key name : properties.
     */
    public static final String PROPERTIES = "properties";

    /**
     * GeoJSON reserved key name : crs.
     */
    public static final String CRS = "crs";

    /**
     * GeoJSON reserved key name : name.
     */
    public static final String NAME = "name";

    /**
     * Private so that no instances can be made, since every method is static.
     */
    private GeoJSON() {
    }

    /**
     * Splits s at occurrences of delimiter that sit outside double quotes and at bracket or brace
     * depth zero. Each character is compared with the whole delimiter, so only one-character
     * delimiters can match. For example, with ':' the text "a":{"b":1} splits into "a" and
     * {"b":1}, because the second colon is at depth one.
     */
    private static String[] splitTopLevel(String s, String delimiter) {
        String c;
        // When the delimiter does not occur at all, the whole string comes back as a single
        // element.
        if (Strings.indexOf(s, delimiter) < 0) {
            return new String[] { s };
        }
        ArrayList<Integer> delimiterPos = new ArrayList<Integer>();
        // The start marker -1 makes the first element begin at index 0, because each element
        // starts one past its marker.
        delimiterPos.add(-1);
        int nestedDepth = 0;
        boolean isQuoted = false;
        boolean isEscaped = false;
        for (int i = 0; i < Strings.getLength(s); i++) {
            c = Strings.charStringAt(s, i);
            // The character after a backslash is skipped, so an escaped quote inside a string does
            // not toggle the quoted state.
            if (isEscaped) {
                isEscaped = false;
            } else if (Strings.equals(c, "\\")) {
                isEscaped = true;
            } else if (Strings.equals(c, "\"")) {
                isQuoted = isQuoted ? false : true;
            } else if (Strings.equals(c, "{")) {
                // Brackets and braces inside quoted text leave the depth unchanged.
                if (!isQuoted) {
                    nestedDepth++;
                }
            } else if (Strings.equals(c, "}")) {
                if (!isQuoted) {
                    nestedDepth--;
                }
            } else if (Strings.equals(c, "[")) {
                if (!isQuoted) {
                    nestedDepth++;
                }
            } else if (Strings.equals(c, "]")) {
                if (!isQuoted) {
                    nestedDepth--;
                }
            } else if (Strings.equals(c, delimiter) && !isQuoted
                    && nestedDepth == 0) {
                delimiterPos.add(i);
            }
        }
        // The end marker makes the last element run to the end of s. There is always one more
        // element than there are delimiters, so "1,,2" yields "1", "" and "2".
        delimiterPos.add(new Integer(Strings.getLength(s)));
        String[] elements = new String[delimiterPos.size() - 1];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = Strings.substring(s, delimiterPos.get(i) + 1,
                    delimiterPos.get(i + 1));
        }
        return elements;
    }

    private static String escape(String s) {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < Strings.getLength(s); i++) {
            String c = Strings.charStringAt(s, i);
            int cc = Strings.charCodeAt(s, i);
            if (Strings.equals(c, "\"")) {
                ret.append("\\");
                ret.append("\"");
            } else if (Strings.equals(c, "\\")) {
                ret.append("\\");
                ret.append("\\");
            } else if (Strings.equals(c, "/")) {
                ret.append("\\");
                ret.append("/");
            } else if (cc == 8) {
                ret.append("\\b");
            } else if (cc == 9) {
                ret.append("\\t");
            } else if (cc == 10) {
                ret.append("\\n");
            } else if (cc == 12) {
                ret.append("\\f");
            } else if (cc == 13) {
                ret.append("\\r");
            } else if (cc < 32 || cc > 255) {
                String hString = Strings.toUpperCase(Integer.toHexString(cc));
                ret.append("\\u");
                for (int j = Strings.getLength(hString); j < 4; j++) {
                    ret.append("0");
                }
                ret.append(hString);

            } else {
                ret.append(c);
            }
        }
        return ret.toString();
    }

    private static String unescape(String s) {
        if (Strings.indexOf(s, "\\") < 0) {
            return s;
        }
        StringBuilder ret = new StringBuilder();
        boolean isEscaped = false;
        int i = 0;
        while (i < Strings.getLength(s)) {
            String c = Strings.charStringAt(s, i);
            i++;
            if (isEscaped) {
                if (Strings.equals(c, "\"")) {
                    ret.append((char) 0x22);
                } else if (Strings.equals(c, "\\")) {
                    ret.append((char) 0x5C);
                } else if (Strings.equals(c, "/")) {
                    ret.append((char) 0x2F);
                } else if (Strings.equals(c, "b")) {
                    ret.append(Strings.charCodeToString(0x08));
                } else if (Strings.equals(c, "f")) {
                    ret.append(Strings.charCodeToString(0x0C));
                } else if (Strings.equals(c, "n")) {
                    ret.append(Strings.charCodeToString(0x0A));
                } else if (Strings.equals(c, "r")) {
                    ret.append(Strings.charCodeToString(0x0D));
                } else if (Strings.equals(c, "t")) {
                    ret.append(Strings.charCodeToString(0x09));
                } else if (Strings.equals(c, "u")) {
                    // read four more characters and try to convert utf code
                    ret.append(Strings.charCodeToString(Numbers
                        .fromHexString(Strings.substring(s, i, i + 4))));
                    i += 4;
                } else {
                    throw new IllegalArgumentException("GeoJSON : Invalid GeoJSON escape "
                        + "character in '" + s + "' (pos " + i + ")");
                }
                isEscaped = false;
            } else {
                if (Strings.equals(c, "\\")) {
                    isEscaped = true;
                } else {
                    ret.append(c);
                }
            }
        }
        return ret.toString();
    }

    /**
     * Turns one JSON value into children of parent named name. The branch order matters: true and
     * false match ignoring case and keep their text, null gives a null value, and quoted text is
     * unquoted and unescaped. A coordinates array is stored as raw text, and only other arrays are
     * expanded. Objects become a child whose children are their members, and any other value must
     * be a decimal number or the method throws.
     */
    private static void parseValue(DataKey parent, String name, String value) {
        value = Strings.trim(value);
        if (Strings.equalsIgnoreCase(value, "true")) {
            parent.addChild(new DataKey(name, value));
        } else if (Strings.equalsIgnoreCase(value, "false")) {
            parent.addChild(new DataKey(name, value));
        } else if (Strings.equalsIgnoreCase(value, "null")) {
            parent.addChild(new DataKey(name, null));
        } else if (Strings.startsWith(value, "\"")
            && Strings.endsWith(value, "\"")) {
            value = Strings.substring(value, 1, Strings.getLength(value) - 1);
            value = unescape(value);
            parent.addChild(new DataKey(name, value));
        } else if (Strings.startsWith(value, "[")
            && Strings.endsWith(value, "]") && name.equals(COORDINATES)) {
            // Coordinates keep their JSON text, as DataKeyToGeoJSON builds them and encode writes them.
            parent.addChild(new DataKey(name, value));
        } else if (Strings.startsWith(value, "[")
            && Strings.endsWith(value, "]")) {
            // an array creates one datakey for each occurrence
            value = Strings.substring(value, 1, Strings.getLength(value) - 1);
            value = Strings.trim(value);
            String[] values = null;
            // An empty array produces no children at all, so the name leaves no trace in parent.
            if (Strings.getLength(value) == 0) {
                values = new String[0];
            } else {
                // Each element is parsed under the same name, so [1,2] yields two children named
                // name, and nested arrays flatten into further siblings.
                values = splitTopLevel(value, ",");
            }
            for (int i = 0; i < values.length; i++) {
                parseValue(parent, name, values[i]);
            }
        } else if (Strings.startsWith(value, "{")
            && Strings.endsWith(value, "}")) {
            // an object creates a nested datakey under the given name that
            // holds the object's members
            value = Strings.substring(value, 1, Strings.getLength(value) - 1);
            value = Strings.trim(value);
            // The key returned by addChild receives the object's members, and its own value stays
            // empty.
            DataKey parentKey = parent.addChild(new DataKey(name, ""));
            parseMembers(parentKey, value);
        } else if (Numbers.isDecimalNumber(value)) {
            parent.addChild(new DataKey(name, value));
        } else {
            throw new IllegalArgumentException("GeoJSON : Error in GeoJSON value '"
                + value + "'");
        }
    }

    /**
     * Parses an object body given without its braces, and an empty body adds nothing. For example,
     * "a":1,"b":"x" becomes a child a with value 1 and a child b with value x.
     */
    private static void parseMembers(DataKey parent, String s) {
        if (Strings.getLength(s) == 0) {
            return;
        }
        String[] nameValuePairs = splitTopLevel(s, ",");
        for (String nameValuePair : nameValuePairs) {
            String[] nameValue = splitTopLevel(nameValuePair, ":");
            // A piece with no colon outside quotes and brackets, or with more than one, is
            // rejected.
            if (nameValue.length != 2) {
                throw new IllegalArgumentException("GeoJSON : Error in GeoJSON name-value "
                    + "pair '" + nameValuePair + "'");
            }
            String name = Strings.trim(nameValue[0]);
            // Member names must be double-quoted; the quotes are then stripped and escapes
            // resolved.
            if (!Strings.startsWith(name, "\"")
                || !Strings.endsWith(name, "\"")) {
                throw new IllegalArgumentException("GeoJSON : Error in GeoJSON name tag "
                    + "'" + name + "'");
            }
            name = Strings.substring(name, 1, Strings.getLength(name) - 1);
            name = unescape(name);
            String value = Strings.trim(nameValue[1]);
            parseValue(parent, name, value);
        }
    }

    /**
     * Writes every child of parent named name. When isNameShown is false, only the value is
     * written, which is how array elements and list entries are produced. Several children with
     * the same name become a JSON array. A single child whose value is the text [] is also sent
     * through the array branch when the name is shown.
     */
    private static void appendProperty(StringBuilder ret, DataKey parent,
        String name, boolean isNameShown) {
        String nameQuoted = "\"" + escape(name) + "\"";
        DataKey[] children = parent.getChildren(name);
        boolean isArray = children.length > 1;
        if (isNameShown && children.length == 1) {
            String text = children[0].getValue();
            isArray = text != null && text.equals("[]");
        }
        if (children.length == 0) {
            // Prints parent before throwing, because a name with no children cannot be written.
            parent.print();
            throw new IllegalArgumentException("GeoJSON : No '" + name + "' properties in "
                + parent);
        } else if (!isArray) {
            DataKey child = children[0];
            if (child.getChildCount() == 0) {
                // These leaf values are written bare: a null value, which StringBuilder appends as
                // the text null, the literals true, false and null, and numbers accepted by
                // decimalEncode.
                if (child.getValue() == null
                    || Strings.equals(child.getValue(), "true")
                    || Strings.equals(child.getValue(), "false")
                    || Strings.equals(child.getValue(), "null")
                    || decimalEncode(child.getValue())) {
                    if (isNameShown) {
                        ret.append(nameQuoted);
                    }
                    if (isNameShown) {
                        ret.append(":");
                    }
                    ret.append(child.getValue());
                } else {
                    String value = child.getValue();
                    // A surrounding pair of double quotes is stripped first, so a value stored as
                    // "x" is not quoted twice.
                    boolean isQuoted = Strings.getLength(value) >= 2
                        && Strings.startsWith(value, "\"")
                        && Strings.endsWith(value, "\"");
                    if (isQuoted) {
                        value = Strings.substring(value, 1,
                            Strings.getLength(value) - 1);
                    }
                    if (isNameShown) {
                        ret.append(nameQuoted);
                    }
                    if (isNameShown) {
                        ret.append(":");
                    }
                    // Coordinates are written without quotes so that raw text such as [1.5,2]
                    // stays a JSON array.
                    if (name.equals(COORDINATES)){
                        ret.append(escape(value));
                    }else{
                        ret.append("\"");
                        ret.append(escape(value));
                        ret.append("\"");
                    }
                }
            } else {
                if (isNameShown) {
                    ret.append(nameQuoted);
                }
                if (isNameShown) {
                    ret.append(":");
                }
                // A single features child that has children is wrapped in brackets so that
                // features is still an array when it holds one feature. Two or more features reach
                // the array branch below, which adds the brackets itself.
                if (isNameShown && name.equals(FEATURES)){
                    ret.append("[");
                    appendObject(ret, child);
                    ret.append("]");
                }else{
                    appendObject(ret, child);
                }                
            }
        } else {
            if (isNameShown) {
                ret.append(nameQuoted);
            }
            if (isNameShown) {
                ret.append(":");
            }
            ret.append("[");
            for (int i = 0; i < children.length; i++) {
                // A temporary parent holding only this child lets the recursive call write just
                // the child's value, with isNameShown false.
                DataKey tmp = new DataKey("", "");
                tmp.addChild(children[i]);
                if (i > 0) {
                    ret.append(",");
                }
                appendProperty(ret, tmp, name, false);
            }
            ret.append("]");
        }

    }

    /**
     * Writes key's children as the members of one JSON object. Each name from getChildNames is
     * passed to appendProperty, which gathers every child bearing that name.
     */
    private static void appendObject(StringBuilder ret, DataKey key) {
        ret.append("{");
        String[] properties = key.getChildNames();
        for (int i = 0; i < properties.length; i++) {
            if (i > 0)
                ret.append(",");
            appendProperty(ret, key, properties[i], true);
        }
        ret.append("}");
    }
    
    /**
     * Convert a GeoJSON String into a DataKey. The DataKey returned has an
     * empty name.
     * 
     * @param s the GeoJSON text
     * @return the decoded key, or null for a null, empty or "null" input
     * @throws IllegalArgumentException on parsing error
     */
    public static DataKey decode(String s)
        throws IllegalArgumentException {
        // The checks for null, empty and "null" run before trimming, so " null " with spaces
        // reaches the final branch and throws.
        if (s == null)
            return null;
        if (s.equals(""))
            return null;
        if (s.equals("null"))
            return null;
        s = Strings.trim(s);
        // An object becomes an unnamed key whose children are its members.
        if (Strings.startsWith(s, "{") && Strings.endsWith(s, "}")) {
            s = Strings.substring(s, 1, Strings.getLength(s) - 1);
            DataKey result = new DataKey("", "");
            parseMembers(result, s);
            return result;
        } else if (Strings.startsWith(s, "[") && Strings.endsWith(s, "]")) {
            DataKey result = new DataKey("", "");
            s = Strings.substring(s, 1, Strings.getLength(s) - 1);
            s = Strings.trim(s);
            if (Strings.getLength(s) == 0)
                return result;
            // Elements are split by Strings.splitAdvanced with braces as the grouping pair.
            String[] decodedArray = Strings.splitAdvanced(s, ",", "{", "}", "");
            if (decodedArray.length == 0) {
                return result;
            }
            // Each element is decoded on its own and added as a child. Bare numbers or true inside
            // the array therefore make decode throw, since only objects, arrays and quoted text
            // are accepted.
            for (String se : decodedArray) {
                result.addChild(decode(se));
            }
            return result;
        } else if (Strings.startsWith(s, "\"") && Strings.endsWith(s, "\"")) {
            s = Strings.substring(s, 1, Strings.getLength(s) - 1);
            return new DataKey("", s);
        } else if (Strings.startsWith(s, "'") && Strings.endsWith(s, "'")) {
            s = Strings.substring(s, 1, Strings.getLength(s) - 1);
            return new DataKey("", s);
        } else {
            throw new IllegalArgumentException("GeoJSON : Invalid GeoJSON '" + s
                + "'");
        }
    }
    
    /**
     * Convert a DataKey object into a JSON string. Only the child keys, their
     * names and values are written.
     * 
     * @param key the key to encode
     * @return the JSON text
     * @throws IllegalArgumentException if a child key cannot be encoded
     */
    public static String encode(DataKey key)
        throws IllegalArgumentException {
        // Only the children of key are written, as members of one object; the name and value of
        // key itself are left out.
        StringBuilder ret = new StringBuilder();
        appendObject(ret, key);
        return ret.toString();
    }    
    
    /**
     * Convert an array of DataKey objects into a JSON string
     *
     * @param key the keys to encode
     * @return the JSON array text
     * @throws IllegalArgumentException if a key cannot be encoded
     */
    public static String encodeList(DataKey[] key)
        throws IllegalArgumentException {
        // Each key is wrapped in a temporary parent and written without its name. A key with
        // children becomes an object in the array, and a leaf key becomes a scalar.
        StringBuilder ret = new StringBuilder();
        ret.append("[");
         for (int i = 0; i < key.length; i++) {
            DataKey tmp = new DataKey("", "");
            tmp.addChild(key[i]);
            if (i > 0) {
                ret.append(",");
            }
            appendProperty(ret, tmp, key[i].getName(), false);
        }
        ret.append("]");        
        return ret.toString();
    }        
    
    /**
     * Decides whether a value may be written as a bare JSON number. Any value starting with "0" is
     * rejected, so "0", "0.5" and "007" are written as quoted strings. A value containing a point
     * is accepted once isDecimalNumber passes. For example, "-12" has no point and is three
     * characters long, and parseInt gives -12, which prints as "-12", so it is written bare.
     */
    private static boolean decimalEncode(String value){
        if(Strings.startsWith(value,"0")){
            return false;
        }
        else if(!Numbers.isDecimalNumber(value)){
            return false;
        }else if(Strings.indexOf(value, ".") < 0){
            // No point "."
            if(Strings.getLength(value) > 9){
                //Out of integer range.
                return false;
            }
            // Comparing the parsed int's text with the input rejects any form that isDecimalNumber
            // accepts but that Java renders differently for the same number.
            int numValue = Integer.parseInt(value);
            String strValue = ""+numValue;
            if(!Strings.equals(strValue,value)){
                return false;
            }else{
                return true;
            }
        }else{
            // One point "."
            return true;
        }
    }

}
