/*
 * Chains property definitions into one index range: the list's own array comes first, followed by
 * every definition of the parent list, recursively. getCount and get walk that chain, so a list
 * sees its parents' properties as if they were its own. The constructor checks that mnemonics are
 * unique across the whole chain, ignoring case. Lookup by name matches either the name or the
 * mnemonic, ignoring case, and returns the first match in index order.
 */
package com.torvibex.tool.dataobject;

import com.torvibex.tool.Strings;

import java.util.ArrayList;

public final class DataPropertyDefinitionList
{
    //---------
    //Variables
    //---------
    private int version;
    /**
     * These hold flattened indices 0 to length-1; the parent's definitions come after them.
     */
    private DataPropertyDefinition[] properties;
    private DataPropertyDefinition defaultProperty;
    /**
     * A null parent ends the chain.
     */
    private DataPropertyDefinitionList parentProperties;


    //------------
    //Construction
    //------------
    public DataPropertyDefinitionList(int version,
                                      DataPropertyDefinition[] properties,
                                      DataPropertyDefinition defaultProperty,
                                      DataPropertyDefinitionList parentProperties)
    {
        if (version<0)
            throw new IllegalArgumentException("DataPropertyDefinitionList : Illegal class version "+version);

        this.version=version;
        this.properties=properties;
        this.defaultProperty=defaultProperty;
        this.parentProperties=parentProperties;

        // This must run after all fields are set, because getCount and get read both the array and
        // the parent.
        validateMnemonics();
    }


    //----------------------------------------------------------------------
    //Validates that no property shares the same mnemonic (case-insensitive)
    //----------------------------------------------------------------------
    private void validateMnemonics()
    {
        String mnemonic;
        int i, count=getCount();
        ArrayList mnemonics=new ArrayList();

        // The loop goes through get(i), so it also catches a clash between one of this list's own
        // mnemonics and a parent's mnemonic. For example, "ab" here and "AB" in the parent both
        // become "AB", and the check throws.
        for (i=0; i<count; i++)
        {
            mnemonic=Strings.toUpperCase(get(i).getMnemonic());
            // ArrayList.indexOf uses equals on the upper-cased strings, so the check is linear for
            // each entry and quadratic over the list.
            if (mnemonics.indexOf(mnemonic)>=0)
                throw new RuntimeException("DataPropertyDefinitionList : Two properties share mnemonic '"+mnemonic+"' in "+this);

            mnemonics.add(mnemonic);
        }
    }


    //------------------
    //General properties
    //------------------
    public final int getVersion() { return version; }
    public final DataPropertyDefinition getDefault() { return defaultProperty; }
    public final DataPropertyDefinitionList getParentProperties() { return parentProperties; }


    //----------
    //Properties
    //----------
    public final int getCount()
    {
        // The count adds up recursively along the chain: 2 own entries plus a parent with 3 gives
        // 5.
        int result=properties.length;
        if (parentProperties!=null)
            result+=parentProperties.getCount();
        return result;
    }

    public final DataPropertyDefinition get(int index)
    {
        int ownLength;
        DataPropertyDefinitionList list=this;

        // With 2 own entries and 3 in the parent, index 3 fails the own-array test, so the loop
        // moves to the parent with index 1 and returns the parent's second entry. A negative
        // index, or one past the total count, never enters the loop and throws.
        while ((index>=0)&&(index<list.getCount()))
        {
            ownLength=list.properties.length;
            if (index<ownLength)
                return list.properties[index];

            list=list.parentProperties;
            index-=ownLength;
        }

        throw new IllegalArgumentException("DataPropertyDefinitionList : Invalid index "+index);
    }

    //----------------------------------------------
    //Searching a property, case-insensitive on names
    //Null is returned if not found
    //----------------------------------------------
    public final DataPropertyDefinition findByName(String name)
    {
        int i, count=getCount();
        DataPropertyDefinition property;

        // The name is tested before the mnemonic for each entry. So an earlier entry that matches
        // by mnemonic wins over a later entry that matches by name.
        int foundIndex=-1;
        for (i=0; i<count; i++)
        {
            property=get(i);
            if (Strings.equalsIgnoreCase(property.getName(), name))
            {
                foundIndex=i;
                break;
            }

            if (Strings.equalsIgnoreCase(property.getMnemonic(), name))
            {
                foundIndex=i;
                break;
            }
        }

        if (foundIndex<0)
            return null;

        // The match is fetched again by its index rather than reusing the loop variable.
        return get(foundIndex);
    }

    public final DataPropertyDefinition getByName(String name)
    {
        DataPropertyDefinition result=findByName(name);
        // This turns the null from findByName into an exception that names the missing property
        // and shows this list.
        if (result==null)
            throw new IllegalArgumentException("DataPropertyDefinitionList : Property '"+name+"' not found in "+this);

        return result;
    }


    //--------------------------
    //Checks the specified object
    //--------------------------
    public final boolean contains(DataPropertyDefinition property)
    {
        for (int i=0, count=getCount(); i<count; i++)
        {
            // The comparison is by reference, so an equal but separate definition object is not
            // found.
            if (get(i)==property)
                return true;
        }

        return false;
    }


    //---------------------------------
    //String conversion (for debugging)
    //---------------------------------
    @Override
    public final String toString()
    {
        // The debug text lists every flattened index with its definition, including those
        // inherited from parents.
        StringBuffer result=new StringBuffer();

        result.append("[DataPropertyDefinitionList:size=");
        int count=getCount();
        result.append(count);
        for (int i=0; i<count; i++)
        {
            result.append(",");
            result.append(i);
            result.append(":");
            result.append(get(i));
        }
        result.append("]");

        return result.toString();
    }
}
