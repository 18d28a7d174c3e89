package com.torvibex.tool.network;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/** Request object for the 'run service operation'. */
public final class RunServiceRequest extends Object implements I_DataObject {
    
    // property definitions
    
    private static final DataPropertyDefinition serviceNameDefinition = new DataPropertyDefinition ("ServiceName", "sn", "9", false);
    
    /**
     * The request object is declared with the I_DataObject class name, like the reply object.
     */
    private static final DataPropertyDefinition requestObjectDefinition = new DataPropertyDefinition ("RequestObject", "ro", I_DataObject.class.getName(), false);
    
    /**
     * getPropertyDefinitions exposes exactly this array. The get and set methods recognise only
     * these instances, compared by identity.
     */
    private static final DataPropertyDefinition[] propertyDefinitions = {
        serviceNameDefinition, requestObjectDefinition
    };
    
    // instance members
    
    private String serviceName;
    /**
     * Both fields are non-null when built with the direct constructor. The initializer constructor
     * makes no such check.
     */
    private I_DataObject requestObject;
    
    /** Creates a new instance of the class. */
    public RunServiceRequest (String serviceName, I_DataObject requestObject) {
        // Nulls are rejected only here. The initializer path and setPropertyValue can still leave
        // either field null.
        if (serviceName == null) { throw new IllegalArgumentException ("RunServiceRequest : Service name is null"); }
        if (requestObject == null) { throw new IllegalArgumentException ("RunServiceRequest : Request object is null"); }
        this.serviceName = serviceName; this.requestObject = requestObject;
    }
    
    /** Creates a new instance of the class. */
    public RunServiceRequest (I_DataObjectInitializer initializer) throws Exception {
    	// set property values
        initializer.setPropertyValues( this);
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
        if (property == serviceNameDefinition) {
        	// set 'ServiceName' property value
            valueSetter.setString (serviceName);
        } else if (property == requestObjectDefinition) {
        	// set 'RequestObject' property value
            valueSetter.setObject (requestObject);
        } else {
        	// property not found
            throw new PropertyNotFoundException( property);
        }
    }

    /** Changes the value of the property which is specified by the provided property definition.
      * @throws PropertyNotFoundException If there is no property in this data object which is specified by the provided property definition. */
    public final void setPropertyValue (DataPropertyDefinition property, I_PropertyValueGetter valueGetter) throws PropertyNotFoundException,InvalidPropertyValueException {
    	// check property
        if (property == serviceNameDefinition) {
        	// get 'ServiceName' property value
            serviceName = valueGetter.getString( );
        } else if (property == requestObjectDefinition) {
        	// get 'RequestObject' property value
            requestObject = valueGetter.getObject( );
        } else {
        	// property not found
            throw new PropertyNotFoundException( property);
        }
    }

    // interface
    
    /** Returns the name of the service to run. */
    public final String getServiceName ( ) {
        // This may be null for an instance built from an initializer.
        return serviceName;
    }
    
    /** Returns the request object of the 'run service' operation. */
    public final I_DataObject getRequestObject ( ) {
        // This may be null for an instance built from an initializer.
        return requestObject;
    }
    
}
