/*
 * Carries a two-dimensional table of arbitrary values by presenting each row as a
 * VariantArrayDataObject within one array-valued property. Reading wraps every row in a new row
 * object on each call. Writing unwraps the rows into a fresh outer array, so the stored outer
 * array is never passed to the setter.
 */
package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.Types;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class VariantArrayArrayDataObject implements I_DataObject {
	
	public VariantArrayArrayDataObject(Object[][] rows) {
		this.rows = rows;
	}

	/**
	 * Instead of a static factory, this constructor lets the initializer populate the new object
	 * directly. The initializer's return value is ignored, and any failure propagates as
	 * Exception.
	 */
	public VariantArrayArrayDataObject(I_DataObjectInitializer initializer) throws Exception {
		initializer.setPropertyValues(this);
	}
	
	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		if (property == rowProperty) {
			VariantArrayDataObject[] rowDataObjects = null;
			
			if (this.rows != null) {
				// For rows {{1,"x"},{2}} this builds two row objects wrapping {1,"x"} and {2}; a
				// null row becomes a row object holding null.
				rowDataObjects = new VariantArrayDataObject[this.rows.length];
				for (int n = 0; n < rowDataObjects.length; n++) {
					rowDataObjects[n] = new VariantArrayDataObject(this.rows[n]);
				}
			}
			
			setter.setObjects(rowDataObjects);
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	public final void setPropertyValue(
		DataPropertyDefinition property,
		I_PropertyValueGetter getter)
		throws PropertyNotFoundException, InvalidPropertyValueException {
		
		if (property == rowProperty) {
			VariantArrayDataObject[] rowDataObjects = Types.getTypedArray(getter.getObjects(), new VariantArrayDataObject[0]);
			
			if (rowDataObjects != null) {
				// A null incoming array sets rows to null rather than to an empty table, keeping
				// null and zero rows distinct.
				this.rows = new Object[rowDataObjects.length][];
				for (int n = 0; n < rowDataObjects.length; n++) {
					VariantArrayDataObject row = rowDataObjects[n];
					this.rows[n] = row.getValues();
				}
			}
			else {
				this.rows = null;
			}
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	private Object[][] rows;

	public final Object[][] getValues() {
		return this.rows;
	}

	public final void setValues(Object[][] rows) {
		this.rows = rows;
	}

	private static final DataPropertyDefinition rowProperty =
        new DataPropertyDefinition("Row", "r", VariantArrayDataObject.class.getName(), true);
 
    private static final DataPropertyDefinition[] propertyDefinitions = {
    		rowProperty,
        };
}
