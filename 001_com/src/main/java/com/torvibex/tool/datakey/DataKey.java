package com.torvibex.tool.datakey;

import com.torvibex.tool.Colors;
import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Properties;

/**
 * a DataKey object represents a hierarchical set of
 * key-value pairs, which can have subkeys.
 *
 * @see DataKeyStore
 */
public final class DataKey {
    // data

    private String name;
    /**
     * May be null. Typed getters then return their default, and properties conversion stores "".
     */
    private String value;
    /**
     * Set by addChild; removeChild and clearChildren leave it as it was.
     */
    private DataKey parent;
    private ArrayList<DataKey> children;

    // constructor

    public DataKey(final String name, final String value) {
        // Goes through setName so a null name is rejected even at construction.
        setName(name);
        setValue(value);
        parent = null;
        children = new ArrayList<DataKey>();
    }

    //---------------------------------
    // Accessors
    //---------------------------------

    /**
     * Gets the name of this <code>DataKey</code> object
     *
     * @return string with name of the <code>DataKey</code>
     */
    public final String getName() {
        return name;
    }

    /**
     * Sets the name of this <code>DataKey</code> object
     * Name cannot be null
     *
     * @param name name to be set
     */
    public final void setName(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("DataKey : Name may not be null");
        } else {
            this.name = name;
        }
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(final String value) {
        this.value = value;
    }

    public final DataKey getParent() {
        return parent;
    }

    public final void setParent(final DataKey dkp) {
        parent = dkp;
    }

    //---------------------------------
    // Specialized accessors
    //---------------------------------

    /*
     * returns the Value of current DataKey as a boolean :
     * value includes 'true', 'false', '1' or '0'
     *       returns the default value (given as parameter) otherwise
     * @param defaultValue : the default value if Value is not boolean
     * @return 'true' iff Value is 1 or true (true not case sensitive)
     */

    public final boolean getBooleanValue(final boolean defaultValue) {
        // The words true and false match in any case, while the digits must be exactly 1 or 0;
        // anything else, such as "yes", gives the default.
        if (value == null) {
            return defaultValue;
        } else if (Strings.equalsIgnoreCase(value, "true")) {
            return true;
        } else if (Strings.equalsIgnoreCase(value, "false")) {
            return false;
        } else if (Strings.equals(value, "1")) {
            return true;
        } else if (Strings.equals(value, "0")) {
            return false;
        } else {
            return defaultValue;
        }
    }

    /**
     * Get Byte value
     *
     * @param defaultValue value used for default
     * @return parsed byte
     */
    public final byte getByteValue(final byte defaultValue) {
        return Numbers.getByte(value, defaultValue);
    }

    /**
     * Get Short value
     *
     * @param defaultValue value used for default
     * @return parsed short
     */
    public final short getShortValue(final short defaultValue) {
        return Numbers.getShort(value, defaultValue);
    }

    public final int getIntValue(final int defaultValue) {
        return Numbers.getInteger(value, defaultValue);
    }

    /**
     * Get long value
     *
     * @param defaultValue value used for default
     * @return parsed long
     */
    public final long getLongValue(final long defaultValue) {
        return Numbers.getLong(value, defaultValue);
    }

    public final double getDoubleValue(final double defaultValue) {
        return Numbers.getDouble(value, defaultValue);
    }

    /**
     * Get float from value
     *
     * @param defaultValue value used for default
     * @return parsed float
     */
    public final float getFloatValue(final float defaultValue) {
        return Numbers.getFloat(value, defaultValue);
    }

    public final String getStringValue(final String defaultValue) {
        // Only null gives the default; an empty string is returned as it is.
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Get color from string (value)
     *
     * @param defaultColor color used if no color can be read
     * @return color
     */
    public final Color getColorValue(final Color defaultColor) {
        return Colors.parseColor(value, defaultColor);
    }

    public final void setColorValue(final Color theColor) {
        // A null color is stored as an empty string, not as a null value.
        value = theColor == null ? "" : Colors.toString(theColor);
    }

    //--------------------------------------------------------
    // Child-Management
    //--------------------------------------------------------

    /**
     * Adds a child key to this DataKey object and sets the
     * parent field of the child key.
     *
     * @param dkChild child element which is to be added to this DataKey object
     * @return added child (DataKey object)
     */
    public final DataKey addChild(final DataKey dkChild) {
        // The child is not detached from an earlier parent, so after adding it to two keys its
        // parent field points at the last one. A null child throws here before anything is added.
        dkChild.setParent(this);
        children.add(dkChild);
        return dkChild;
    }

    /**
     * Adds the specified DataKey objects (given as array) to the current DataKey object.
     * The parent field of all added child DataKey objects is set.
     *
     * @param dkcChildren array of DataKey objects to be added to the current object
     */
    public final void addChildren(final DataKey[] dkcChildren) {
        // Children are added in array order; a null array throws, and a null element throws once
        // the earlier ones have been added.
        for (int i = 0; i < dkcChildren.length; i++) {
            addChild(dkcChildren[i]);
        }
    }

    /**
     * Removes specified child (given as DataKey object) from this DataKey object.
     *
     * @param dkChild child element to be removed
     */
    public final void removeChild(final DataKey dkChild) {
        // Removes only the first occurrence, matched by equals, which is identity here. The child
        // keeps its parent field.
        children.remove(dkChild);
    }

    /**
     * Removes all children given by the array dkcChildren
     * from the current DataKey object.
     *
     * @param dkcChildren array of all child elements to be removed
     */
    public final void removeChildren(final DataKey[] dkcChildren) {
        for (int i = 0; i < dkcChildren.length; i++) {
            removeChild(dkcChildren[i]);
        }
    }

    /**
     * Removes all child DataKey objects from this DataKey object.
     */
    public final void clearChildren() {
        // A fresh list is made, so arrays returned earlier by listChildren are unaffected. The
        // removed children keep their parent field.
        children = new ArrayList<DataKey>();
    }

    /**
     * Returns the number of subkeys.
     * Same as listChildren().length
     *
     * @return number of child elements
     */
    public final int getChildCount() {
        return children.size();
    }

    /**
     * Returns the child DataKey object at the given index
     *
     * @param iIndex index of the DataKey object which is to be returned
     * @return DataKey object at specified index
     */
    public final DataKey getChildAt(final int iIndex) {
        // Throws IndexOutOfBoundsException when iIndex is negative or not below getChildCount().
        return children.get(iIndex);
    }

    /**
     * Returns all children as DataKey objects in an array.
     * Returns an empty array if no children exist.
     *
     * @return array of all child DataKey objects
     */
    public final DataKey[] listChildren() {
        // Returns a new array, so changing it does not change this key's children.
        return children.toArray(new DataKey[0]);
    }

    /**
     * Returns Strings for the Names of childKeys. No Values are included
     * and doubled Names are avoided.
     *
     * @return array of Strings of names of all child DataKey objects
     */
    public final String[] getChildNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < children.size(); i++) {
            String s = children.get(i).getName();
            // Duplicates are detected case-sensitively, so "A" and "a" are both listed, though the
            // lookups by name treat them as one name.
            if (names.indexOf(s) < 0) {
                names.add(s);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Returns an array with all child DataKeys with the given name.
     *
     * @param name name of DataKey objects which are to be included in the resulting array
     * @return array of all child elements with given name
     */
    public final DataKey[] getChildren(final String name) {
        ArrayList<DataKey> v = new ArrayList<DataKey>();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            DataKey dkc = children.get(i);
            // Names match regardless of case. Children keep their insertion order.
            if (Strings.equalsIgnoreCase(name, dkc.getName())) {
                v.add(dkc);
            }
        }
        return v.toArray(new DataKey[0]);
    }

    /**
     * This method generates an array of all grandchildren DataKeys
     * below the children with the given name.
     *
     * @param name name of the children whose own children are to be included
     * @return an array with all grandchild elements below children with specified name
     */
    public final DataKey[] getGrandChildren(final String name) {
        ArrayList<DataKey> v = new ArrayList<DataKey>();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            DataKey dkc = children.get(i);
            if (Strings.equalsIgnoreCase(name, dkc.getName())) {
                // Grandchildren keep the order of their parents, then of their own child lists.
                DataKey dkcc[] = dkc.listChildren();
                for (DataKey aDkcc : dkcc) {
                    v.add(aDkcc);
                }
            }
        }
        return v.toArray(new DataKey[0]);
    }

    /**
     * This method allows to give a path as name:
     * <pre class="example">
     * path = /level1/level2/level3
     * path = /level1/level3
     * </pre>
     *
     * @param path path used for finding children
     * @return an array with all descendant elements with specified path
     */
    public final DataKey[] getChildrenWithPath(final String path) {

        // create segments and test them

        String[] segments = Strings.split(path, "/");
        // An empty segment list yields no keys, not this key.
        if (segments.length == 0) {
            return new DataKey[0];
        }

        // create list

        ArrayList<DataKey> res = new ArrayList<DataKey>();
        // Breadth-first walk: each segment replaces the current set of keys with all of their
        // children of that name. For "a/b", two children named a with one b each give two results.
        res.add(this);

        // iterate over all folder names

        for (String folder : segments) {
            // Copied before clearing, since res is refilled while the previous level is walked.
            DataKey[] folders = res.toArray(new DataKey[0]);
            res.clear();

            // check and insert all keys with given folder name as key

            for (DataKey open_folder : folders) {
                DataKey[] childrenAlias = open_folder.getChildren(folder);
                for (DataKey dkc : childrenAlias) {
                    res.add(dkc);
                }
            }
        }
        return res.toArray(new DataKey[0]);
    }

    /**
     * Searches for a child element with the given name. If no child element with the specified name is found, the method returns null.
     * So any subkeys are not searched and the current DataKey object is not tested either.
     * If a child element with the specified name exists more than once in this object, the method returns null.
     *
     * @param name name of DataKey which is to be returned
     * @return DataKey object with specified name or null if not unique or not found
     */
    public final DataKey getChild(final String name) {
        DataKey found = null;
        for (int i = 0; i < children.size(); i++) {
            DataKey dkc = children.get(i);
            if (Strings.equalsIgnoreCase(name, dkc.getName())) {
                // A second match makes the name ambiguous, so null is returned as if nothing were
                // found. Callers cannot tell a missing child from a duplicated one.
                if (found != null) {
                    return null;
                }
                found = dkc;
            }
        }
        return found;
    }

    /**
     * Checks to see whether a unique subkey with the specified name exists.
     * It calls getChild( ) and checks.
     *
     * @param name name for which is to be searched
     * @return 'true' iff current Element has a unique child
     */
    public final boolean hasChild(final String name) {
        // False both when no child has the name and when several do.
        if (getChild(name) != null) {
            return true;
        } else {
            return false;
        }
    }

    //----------------------------------------------------------------------
    // The methods in this paragraph are specialized getChild methods
    // they are time and storage saving fast ways to
    // just give back the appropriated values of childs
    //----------------------------------------------------------------------

    /***
     * return the value of child ccIdentifier
     * if the subDAtaKey does not exist
     * return the default value given as parameter
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if subkey not found
     * @return String with the value of the child
     */
    public final String getChildValue(final String ccIdentifier, final String defaultValue) {
        // Falls back to the default both when the child is missing or duplicated and when its
        // value is null.
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getStringValue(defaultValue);
        }
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return a boolean with the value of the given child (subkey)
     */
    public final boolean getChildBooleanValue(final String ccIdentifier, final boolean defaultValue) {
        // The typed getChild variants all share this rule: the default is used when the child is
        // missing, ambiguous, or its value cannot be converted.
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getBooleanValue(defaultValue);
        }
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return a byte with the value of the given child (subkey)
     */
    public final byte getChildByteValue(final String ccIdentifier, final byte defaultValue) {
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getByteValue(defaultValue);
        }
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return a short with the value of the given child (subkey)
     */
    public final short getChildShortValue(final String ccIdentifier, final short defaultValue) {
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getShortValue(defaultValue);
        }
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return an int with the value of the given child (subkey)
     */
    public final int getChildIntValue(final String ccIdentifier, final int defaultValue) {
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getIntValue(defaultValue);
        }
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return a long with the value of the given child (subkey)
     */
    public final long getChildLongValue(final String ccIdentifier, final long defaultValue) {
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getLongValue(defaultValue);
        }
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return a float with the value of the given child (subkey)
     */
    public final float getChildFloatValue(final String ccIdentifier, final float defaultValue) {
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getFloatValue(defaultValue);
        }
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return a double with the value of the given child (subkey)
     */
    public final double getChildDoubleValue(final String ccIdentifier, final double defaultValue) {
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getDoubleValue(defaultValue);
        }
    }

    /**
     * This returns all child values of the double type as array of double
     *
     * @param ccIdentifier name of the subkey
     * @return 'double' array with the values for the given child (subkey)
     */
    public final double[] getChildDoubleValues(final String ccIdentifier) {
        // Takes every child with the name, duplicates included, in insertion order.
        DataKey[] dkcs = getChildren(ccIdentifier);
        double[] res = new double[dkcs.length];
        for (int i = 0; i < res.length; i++) {
            // Unlike the single-value getters there is no default: a null value or non-numeric
            // text throws from Double.parseDouble.
            res[i] = Double.parseDouble(dkcs[i].getValue());
        }
        return res;
    }

    /**
     * For the comments: see getChildValue(all purpose)
     *
     * @param ccIdentifier name of the subkey
     * @param defaultValue default value (if ccIdentifier not found)
     * @return a color with the value of the given child (subkey)
     */
    public final Color getChildColorValue(final String ccIdentifier, final Color defaultValue) {
        DataKey dkc = getChild(ccIdentifier);
        if (dkc == null) {
            return defaultValue;
        } else {
            return dkc.getColorValue(defaultValue);
        }
    }

    /**
     * place all values of the child elements of current DataKey in an array.
     *
     * @return an array with the values of all child elements of current DataKey object
     */
    public final String[] getChildStringValues() {
        ArrayList<String> v = new ArrayList<String>();
        for (int i = 0; i < children.size(); i++) {
            // Null values are kept as null entries, so the array length always equals the child
            // count.
            v.add((children.get(i)).getValue());
        }
        return v.toArray(new String[v.size()]);
    }

    /**
     * gets the depth of this node in the tree.
     *
     * @return an integer giving the number of levels from the root of the tree
     */
    public final int depth() {
        // A root key has depth 0 and its direct child has 1; parent links are followed until a key
        // without a parent is reached.
        int res = 0;
        DataKey dk = this;
        while (dk.getParent() != null) {
            res++;
            dk = dk.getParent();
        }
        return res;
    }

    //---------------------------------------------------
    // Properties Conversion
    //---------------------------------------------------

    private void appendProperties(final Properties p, final String prefix, final String separator) {
        // objects without value are stored with an empty string
        String my_val = getValue();
        // Properties cannot hold null values, so a missing value is written as the empty string.
        if (my_val == null) {
            my_val = "";
        }
        // Keys with the same name produce the same property key, and the one written later
        // overwrites the earlier.
        p.setProperty(prefix + getName(), my_val);

        // add extended name
        String ename = prefix + getName() + separator;
        for (DataKey key : children) {
            key.appendProperties(p, ename, separator);
        }
    }

    /**
     * convert this DataKey to a Properties object
     * separator is the key separator
     *
     * @param separator separator to be used for nesting
     * @return properties extracted from DataKey
     */
    public final Properties toProperties(final String separator) {
        Properties res = new Properties();

        // This key itself is not stored; only its descendants are, with names starting below it.
        for (DataKey key : children) {
            key.appendProperties(res, "", separator);
        }

        return res;
    }

    //---------------------------------
    // output Subroutines
    //---------------------------------

    private void printTree(final int ix) {
        StringBuffer sbdis = new StringBuffer();
        // One space of indent per level below the key print was called on.
        for (int i = 0; i < ix; i++) {
            sbdis.append(" ");
        }
        sbdis.append(getName());
        sbdis.append("=");
        // StringBuffer.append prints a null value as the text "null".
        sbdis.append(getValue());
        Message.print("DataKey", sbdis.toString());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).printTree(ix + 1);
        }
    }

    public final void print() {
        printTree(0);
    }

    private void appendTree(final StringBuffer sb, final int ix) {
        // Entries are appended one after another with only the indent spaces between them, and no
        // line breaks are added.
        for (int i = 0; i < ix; i++) {
            sb.append(" ");
        }
        sb.append(getName());
        sb.append("=");
        sb.append(getValue());
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).appendTree(sb, ix + 1);
        }
    }

    /**
     * Get tree data out tree of key
     *
     * @return tree of key
     */
    public final String getPrint() {
        StringBuffer sb = new StringBuffer();
        appendTree(sb, 0);
        return sb.toString();
    }

    private void collectPrintLines(ArrayList<String> res, final int deepness, final int spaces) {
        StringBuffer sbdis = new StringBuffer();
        // The indent is the depth below this key times spaces: 2 spaces per level at depth 3 gives
        // 6 spaces.
        for (int i = 0; i < deepness * spaces; i++) {
            sbdis.append(" ");
        }
        sbdis.append(getName());
        sbdis.append("=");
        sbdis.append(getValue());
        res.add(sbdis.toString());

        for (int i = 0; i < getChildCount(); i++) {
            // Depth-first and in child order, so each parent line comes before the lines of its
            // children.
            getChildAt(i).collectPrintLines(res, deepness + 1, spaces);
        }
    }

    /**
     * Get data key as print lines
     *
     * @param numberOfSpacesPerDeepness number of spaces per deepness
     * @return lines
     */
    public final ArrayList<String> getPrintLines(final int numberOfSpacesPerDeepness) {
        ArrayList<String> res = new ArrayList<String>();
        collectPrintLines(res, 0, numberOfSpacesPerDeepness);
        return res;
    }

    /**
     * Get string representation of the DataKey
     *
     * @return node name, node value and child count
     */
    @Override
    public final String toString() {
        return "[DataKey:name='" + getName() + "',value='" + getValue() + "',childcount=" + getChildCount() + "]";
    }
}
