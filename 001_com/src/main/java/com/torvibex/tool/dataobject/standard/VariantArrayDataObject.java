/*
 * Wraps one array of arbitrary values as a data object with a single array-valued property, read
 * and written through the variant methods of the setter and getter. VariantArrayArrayDataObject
 * uses it as the row type of a table.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class VariantArrayDataObject implements I_DataObject {
	
	public VariantArrayDataObject(Object[] values) {
		this.values = values;
	}
    
    /**
     * Creates an instance holding null and lets the initializer set the values; returns whatever
     * setPropertyValues returns.
     */
    public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
    	return initializer.setPropertyValues(new VariantArrayDataObject(null));
    }
    
	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		// Only the exact valueProperty instance matches; other definitions throw
		// PropertyNotFoundException.
		if (property == getValuePropertyDefinition()) {
			setter.setVariants(this.values);
			return;
		}
		
		throw new PropertyNotFoundException(property);
	}

	public final void setPropertyValue(
		DataPropertyDefinition property,
		I_PropertyValueGetter getter)
		throws PropertyNotFoundException {
		
		if (property == getValuePropertyDefinition()) {
			// Whatever the getter yields, null included, replaces the current values.
			this.values = getter.getVariants();
			return;
		}
		
		throw new PropertyNotFoundException(property);
	}
	
	private static DataPropertyDefinition getValuePropertyDefinition() {
		return valueProperty;
	}
    
    private Object[] values;

    private static final DataPropertyDefinition valueProperty =
        new DataPropertyDefinition("Value", "v",
            "10", true);

    private static final DataPropertyDefinition[] propertyDefinitions = {
    		valueProperty,
        };

     /**
      * getValues and setValues hand over the array reference itself with no copying, so a caller
      * and this object share the same elements.
      */
     public final Object[] getValues() {
        return this.values;
    }

     public final void setValues(Object[] values) {
        this.values = values;
    }
}
