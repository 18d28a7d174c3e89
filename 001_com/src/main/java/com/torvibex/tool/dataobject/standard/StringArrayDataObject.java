/*
 * Wraps one String array as a data object with a single array-valued property. getPropertyValue
 * and setPropertyValue both accept only the one static definition listed by
 * getPropertyDefinitions.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class StringArrayDataObject implements I_DataObject {
	
	public StringArrayDataObject(String[] array) {
		this.array = array;
	}
    
    /**
     * Creates an instance holding a null array and lets the initializer fill it in; the result is
     * whatever setPropertyValues returns.
     */
    public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
    	return initializer.setPropertyValues(new StringArrayDataObject(null));
    }
    
	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		// Only the exact definition instance matches, because the check uses ==; any other object,
		// however similar, throws PropertyNotFoundException.
		if (property == getArrayPropertyDefinition()) {
			setter.setStrings(this.array);
			return;
		}
		
		throw new PropertyNotFoundException(property);
	}

	public final void setPropertyValue(
		DataPropertyDefinition property,
		I_PropertyValueGetter getter)
		throws PropertyNotFoundException {
		
		if (property == getArrayPropertyDefinition()) {
			// Keeps whatever the getter yields, null included, in place of the previous array.
			this.array = getter.getStrings();
			return;
		}
		
		throw new PropertyNotFoundException(property);
	}
	
	private static DataPropertyDefinition getArrayPropertyDefinition() {
		return arrayProperty;
	}
    
    private String[] array;

    private static final DataPropertyDefinition arrayProperty =
        new DataPropertyDefinition("Array", "a",
            "9", true);

    private static final DataPropertyDefinition[] propertyDefinitions = {
    		arrayProperty,
        };

     /**
      * Returns the stored array itself rather than a copy, so element changes by the caller are
      * seen here too.
      */
     public final String[] getArray() {
        return this.array;
    }
}
