package com.torvibex.tool.network;

import com.torvibex.tool.Types;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;
import com.torvibex.tool.test.TestResult;

/** Reply object for a run-test operation. */
public final class RunTestReply extends Object implements I_DataObject{
    
    // property definitions
    
    private static final DataPropertyDefinition testResultDefinition = new DataPropertyDefinition ("TestResult", "r", TestResult.class.getName(), true);
    
    /**
     * The getter and setter only accept this exact definition instance. TestResult is written as
     * an object array through setObjects and getObjects.
     */
    private static final DataPropertyDefinition[] propertyDefinitions = {
        testResultDefinition
    };
    
    // instance members
    
    private TestResult[] testResults;
    
    /** Creates a new instance of the class to be serialized. */
    public RunTestReply( TestResult[] testResults ) {
        // The array is stored by reference, so later changes by the caller are visible here. Null
        // is accepted.
        this.testResults = testResults;
    }
    
    /** Creates a new instance of the class. */
    public RunTestReply( I_DataObjectInitializer initializer ) throws Exception {
    	// set property values
        initializer.setPropertyValues( this );
    }
    
    // I_DataObject implementation
    
    /** Returns a collection of property definitions of the properties which are supported by this data object. */
    public final DataPropertyDefinitionList getPropertyDefinitions ( ) {
    	// return property definitions
        return new DataPropertyDefinitionList( 0, propertyDefinitions, null, null );
    }
    
    /** Returns the value of the property which is specified by the provided property definition.
      * @throws PropertyNotFoundException If there is no property in this data object which is specified by the provided property definition. */
    public final void getPropertyValue( DataPropertyDefinition property, I_PropertyValueSetter valueSetter ) throws PropertyNotFoundException {
    	// check property
        if( property == testResultDefinition ){
        	// set 'TestResult' property value
            valueSetter.setObjects( testResults );
        }else{
        	// property not found
            throw new PropertyNotFoundException( property );
        }
    }
    
    /** Changes the value of the property which is specified by the provided property definition.
      * @throws PropertyNotFoundException If there is no property in this data object which is specified by the provided property definition. */
    public final void setPropertyValue( DataPropertyDefinition property, I_PropertyValueGetter valueGetter) throws PropertyNotFoundException,InvalidPropertyValueException {
    	// check property
        if( property == testResultDefinition ){
        	// get 'TestResult' property value
            testResults = Types.getTypedArray( valueGetter.getObjects(), new TestResult[ 0 ]);
        }else{
        	// property not found
            throw new PropertyNotFoundException( property );
        }
    }
    
    // interface
    
    /** Returns the test result. */
    public final TestResult[] getTestResults( ){
        // This returns the internal array, not a copy. It is null if never set.
        return testResults;
    }
    
}
