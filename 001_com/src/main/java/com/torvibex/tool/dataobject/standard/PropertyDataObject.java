/*
 * Holds one string name and one string value, both exposed as string properties through the
 * generic property methods. PropertiesDataObject builds arrays of these to carry the entries of a
 * Properties table.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class PropertyDataObject implements I_DataObject {
	
	public PropertyDataObject(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Starts with null name and value and lets the initializer set them; returns whatever
	 * setPropertyValues returns.
	 */
	public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
		return initializer.setPropertyValues(new PropertyDataObject(null, null));
	}

	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		// Definitions are compared by reference, so callers must pass nameProperty or
		// valueProperty as obtained from getPropertyDefinitions. Any other object throws
		// PropertyNotFoundException.
		if (property == nameProperty) {
			setter.setString(this.name);
		}
		else if (property == valueProperty) {
			setter.setString(this.value);
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	public final void setPropertyValue(
		DataPropertyDefinition property,
		I_PropertyValueGetter getter)
		throws PropertyNotFoundException {
		
		if (property == nameProperty) {
			// Each call sets one field only and the other keeps its current value, so a pair is
			// complete only after both properties have been set.
			this.name = getter.getString();
		}
		else if (property == valueProperty) {
			this.value = getter.getString();
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	private String name;
	private String value;

	public final String getName() {
		return this.name;
	}

	/**
	 * The plain setters change the fields directly, without going through the property
	 * definitions.
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getValue() {
		return this.value;
	}
	
	public final void setValue(String value) {
		this.value = value;
	}

	private static final DataPropertyDefinition nameProperty =
        new DataPropertyDefinition("Name", "n", "9", false);
        
	private static final DataPropertyDefinition valueProperty =
        new DataPropertyDefinition("Value", "v", "9", false);
 

    private static final DataPropertyDefinition[] propertyDefinitions = {
    		nameProperty,
    		valueProperty,
        };
}
