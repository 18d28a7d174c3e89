/*
 * Holds one untyped value behind the I_DataObject property interface, exposed as a single property
 * named "Value". Both getPropertyValue and setPropertyValue recognise that property by comparing
 * the passed definition against the shared static valueDefinition by reference. The definition
 * table is built once in the static block and shared by every instance. Each instance keeps its
 * own value, which can also be read and written directly through getValue and setValue.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * I_DataObject class to contain a variant value.
**/

public
final
class VariantDataObject
    implements I_DataObject
{
    private final static DataPropertyDefinition valueDefinition;
    private final static DataPropertyDefinition[] definitions;

    static
    {
        valueDefinition = new DataPropertyDefinition
            (
            "Value",
            "v",
            "10",
            false
            );

        definitions = new DataPropertyDefinition[]
	    {
	    valueDefinition
	    };
    }

    private Object value;

    public VariantDataObject
	( Object initialValue )
    {
	this.value = initialValue;
    }

    /**
     * Instantiate a new object of type VariantDataObject
     * @param initializer data object initializer
     */
    public static I_DataObject newDataObject(
        I_DataObjectInitializer initializer){
        // Starts from a null value and returns whatever the initializer returns for it; this
        // static newDataObject(I_DataObjectInitializer) is the method DataObjectFactory looks up
        // by reflection.
        return initializer.setPropertyValues(new VariantDataObject(null));
    }

// I_DataObject
    @Override
    public
    final
    DataPropertyDefinitionList getPropertyDefinitions()
    {
	// A new list wrapper is built on each call around the shared static definitions array.
	return new DataPropertyDefinitionList( 0, definitions, null, null );
    }

    @Override
    public
    final
    void getPropertyValue
	( DataPropertyDefinition definition, I_PropertyValueSetter setter )
    {
	// This is an identity check: only the exact static instance matches, so an equal definition
	// built elsewhere ends in PropertyNotFoundException.
	if ( definition == valueDefinition )
	    {
	    setter.setVariant( this.value );
	    }
	else
	    {
	    throw new PropertyNotFoundException( definition );
	    }
    }

    @Override
    public
    final
    void setPropertyValue
	( DataPropertyDefinition definition, I_PropertyValueGetter getter )
    {
	if ( definition == valueDefinition )
	    {
	    this.value = getter.getVariant();
	    }
	else
	    {
	    throw new PropertyNotFoundException( definition );
	    }
    }


// VariantDataObject
    public
    final
    Object getValue()
    {
	return this.value;
    }

    public
    final
    void setValue( Object value )
    {
	this.value = value;
    }
}
