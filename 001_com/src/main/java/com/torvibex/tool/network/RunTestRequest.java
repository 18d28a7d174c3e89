package com.torvibex.tool.network;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/** Request object to retrieve a list of testdata. */
public final class RunTestRequest extends Object implements I_DataObject {
    
    // property definitions
    
    private static final DataPropertyDefinition testMaskDefinition = new DataPropertyDefinition ("TestMask", "t", "9", false);
    
    /**
     * Only this instance, compared by identity, is accepted by the get and set methods. Other
     * definitions throw PropertyNotFoundException.
     */
    private static final DataPropertyDefinition[] propertyDefinitions = {
        testMaskDefinition
    };
    
    // instance members
    
    private String testMask;
    
    /** Creates a new instance of the class. */
    public RunTestRequest (String testMask) {
        // The mask is stored unchecked and may be null.
        this.testMask = testMask;
    }
    
    /** Creates a new instance of the class from a serialized data object. */
    public RunTestRequest (I_DataObjectInitializer initializer) throws Exception {
    	// set property values
        initializer.setPropertyValues (this);
    }

    // I_DataObject implementation
    
    /** Returns a collection of property definitions of the properties which are supported by this data object. */
    public final DataPropertyDefinitionList getPropertyDefinitions ( ) {
    	// return property definitions
        return new DataPropertyDefinitionList( 0, propertyDefinitions, null, null);
    }
    
    /** Returns the value of the property which is specified by the provided property definition.
      * @throws PropertyNotFoundException If there is no property in this data object which is specified by the provided property definition. */
    public final void getPropertyValue (DataPropertyDefinition property, I_PropertyValueSetter valueSetter) throws PropertyNotFoundException {
    	// check property
        if (property == testMaskDefinition) {
        	// set 'TestMask' property value
            valueSetter.setString(testMask);
        } else {
        	// property not found
            throw new PropertyNotFoundException( property);
        }
    }
    
    /** Changes the value of the property which is specified by the provided property definition.
      * @throws PropertyNotFoundException If there is no property in this data object which is specified by the provided property definition. */
    public final void setPropertyValue (DataPropertyDefinition property, I_PropertyValueGetter valueGetter)
                                        throws PropertyNotFoundException,InvalidPropertyValueException {
    	// check property
        if (property == testMaskDefinition) {
        	// get 'TestMask' property value
            testMask = valueGetter.getString( );
        } else {
        	// property not found
            throw new PropertyNotFoundException( property);
        }
    }
    
    // interface
    
    /** Returns the wild mask for testing the agent. */
    public final String getTestMask ( ) {
        // This is null if constructed with null or never set by the initializer.
        return testMask;
    }
    
}
