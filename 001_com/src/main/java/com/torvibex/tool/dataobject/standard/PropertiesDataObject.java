/*
 * Adapts java.util.Properties to the data object model as one array-valued property whose elements
 * are PropertyDataObject name/value pairs. Reading builds the pair array afresh from the current
 * table on each call. Writing rebuilds a new table from the pairs, so the two directions together
 * round-trip the string entries.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

public final class PropertiesDataObject implements I_DataObject {
	
	public PropertiesDataObject(Properties properties) {
		this.properties = properties;
	}
    
    public static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
    	// Unlike the array wrappers, the starting instance holds an empty Properties rather than
    	// null, so if the initializer sets nothing, getProperties returns an empty table.
    	return initializer.setPropertyValues(new PropertiesDataObject(new Properties()));
    }
    
	public final DataPropertyDefinitionList getPropertyDefinitions() {
		return new DataPropertyDefinitionList(0, propertyDefinitions, null,null);
	}

	public final void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter setter)
		throws PropertyNotFoundException {
		
		if (property == propertyProperty) {
			// A null table is passed on as a null array. This keeps it distinct from an empty
			// table, which yields an empty array.
			PropertyDataObject[] value =
				this.properties == null ?
					null
				:
					PropertiesDataObject.convertToPropertyDataObjectArray(this.properties);
			
			setter.setObjects(value);
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	public final void setPropertyValue(
		DataPropertyDefinition property,
		I_PropertyValueGetter getter)
		throws PropertyNotFoundException, InvalidPropertyValueException {
		
		if (property == propertyProperty) {
			PropertyDataObject[] value = Types.getTypedArray(getter.getObjects(), new PropertyDataObject[0]);
			
			if (value == null) {
				this.properties = null;
			}
			else {
				// A fresh table replaces the old one rather than merging into it. When two pairs
				// share a name the later one wins, so pairs (a,1) then (a,2) leave a=2.
				this.properties = new Properties();
				for (int n = 0; n < value.length; n++) {
					PropertyDataObject pair = value[n];
					String name = pair.getName();
					String propertyValue = pair.getValue();
					this.properties.setProperty(name, propertyValue);
				}
			}
		}
		else {
			throw new PropertyNotFoundException(property);
		}
	}

	private Properties properties;

	public final Properties getProperties() {
		return this.properties;
	}

	/**
	 * Returns null for a null data object instead of throwing.
	 */
	public static Properties getPropertiesOf(PropertiesDataObject dataObject) {
		return (dataObject == null) ? null : dataObject.getProperties();
	}
	
	private static PropertyDataObject[] convertToPropertyDataObjectArray(Properties properties) {
		// Get the collection of properties
		ArrayList dataObjects = new ArrayList();
		// stringPropertyNames includes keys from the default table and skips entries whose key or
		// value is not a String. Defaults therefore come back as plain entries after a round trip,
		// and the pair order follows that set, so it is not fixed.
		Iterator keys = properties.stringPropertyNames().iterator();

		while (keys.hasNext()) {
			String key = (String)keys.next();
			String value = properties.getProperty(key);
			PropertyDataObject dataObject = new PropertyDataObject(key, value);
			dataObjects.add(dataObject);
		}

		return (PropertyDataObject[])dataObjects.toArray(new PropertyDataObject[0]);
	}

	private static final DataPropertyDefinition propertyProperty =
        new DataPropertyDefinition("Property", "p",
					PropertyDataObject.class.getName(), true);
 
    private static final DataPropertyDefinition[] propertyDefinitions = {
    		propertyProperty,
        };
}
