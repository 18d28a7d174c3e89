/*
 * Wraps one double array as a data object with a single array-valued property. Generic code reads
 * it through getPropertyValue and replaces it through setPropertyValue, and both dispatch on the
 * one static definition listed by getPropertyDefinitions.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class DoubleArrayDataObject implements I_DataObject {
	
	public DoubleArrayDataObject(double[] array) {
		this.array = array;
	}
    
    /**
     * Builds an instance holding a null array and lets the initializer fill in its property; the
     * result is whatever setPropertyValues returns.
     */
    public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
    	return initializer.setPropertyValues(new DoubleArrayDataObject(null));
    }
    
	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		// Definitions are matched by reference, so only the exact object from
		// getPropertyDefinitions is accepted; any other instance, even one with the same name,
		// ends in PropertyNotFoundException.
		if (property == getArrayPropertyDefinition()) {
			setter.setDoubles(this.array);
			return;
		}
		
		throw new PropertyNotFoundException(property);
	}

	public final void setPropertyValue(
		DataPropertyDefinition property,
		I_PropertyValueGetter getter)
		throws PropertyNotFoundException {
		
		if (property == getArrayPropertyDefinition()) {
			// Replaces the held array with whatever the getter yields, null included.
			this.array = getter.getDoubles();
			return;
		}
		
		throw new PropertyNotFoundException(property);
	}
	
	private static DataPropertyDefinition getArrayPropertyDefinition() {
		return arrayProperty;
	}
    
    private double[] array;

    private static final DataPropertyDefinition arrayProperty =
        new DataPropertyDefinition("Array", "a",
            "7", true);

    private static final DataPropertyDefinition[] propertyDefinitions = {
    		arrayProperty,
        };

     /**
      * Returns the held array itself, not a copy, so a caller's changes to its elements are seen
      * by this object.
      */
     public final double[] getArray() {
        return this.array;
    }
}
