/*
 * Pairs a string name with another data object as its value and exposes both as properties, so a
 * nested object can carry a name. Reads and writes dispatch by reference on two static
 * definitions, while the plain setters let code change either field directly.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class ObjectPropertyDataObject implements I_DataObject {
	
	/**
	 * Stores both references as given; neither is checked for null.
	 */
	public ObjectPropertyDataObject(String name, I_DataObject value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Creates an instance with null name and value and hands it to the initializer, returning
	 * whatever the initializer returns.
	 */
	public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
		return initializer.setPropertyValues(new ObjectPropertyDataObject(null, null));
	}

	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		// The incoming definition must be the very same instance as nameProperty or valueProperty;
		// anything else throws PropertyNotFoundException.
		if (property == nameProperty) {
			setter.setString(this.name);
		}
		else if (property == valueProperty) {
			setter.setObject(this.value);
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
			this.name = getter.getString();
		}
		else if (property == valueProperty) {
			// The value is stored as the getter returns it, whatever data object type it is; a
			// null from the getter clears it.
			this.value = getter.getObject();
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	private String name;
	private I_DataObject value;

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the stored object itself, so changes made through it are seen by this pair.
	 */
	public final I_DataObject getValue() {
		return this.value;
	}
	
	public final void setValue(I_DataObject value) {
		this.value = value;
	}

	private static final DataPropertyDefinition nameProperty =
        new DataPropertyDefinition("Name", "n", "9", false);
        
	private static final DataPropertyDefinition valueProperty =
        new DataPropertyDefinition("Value", "v", I_DataObject.class.getCanonicalName(), false);
 

    private static final DataPropertyDefinition[] propertyDefinitions = {
    		nameProperty,
    		valueProperty,
        };
}
