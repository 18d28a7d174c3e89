package com.torvibex.tool.network;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/** Reply object for the 'run service operation'. */
public final class RunServiceReply extends Object implements I_DataObject {
    
    // property definitions
    
    private static final DataPropertyDefinition replyObjectDefinition = new DataPropertyDefinition ("ReplyObject", "ro", I_DataObject.class.getName(), false);
    
    /**
     * Properties are matched by identity with these exact instances. A new property must be added
     * here and to both get and set methods, or it throws PropertyNotFoundException.
     */
    private static final DataPropertyDefinition[] propertyDefinitions = {
        replyObjectDefinition
    };
    
    // instance members
    
    private I_DataObject replyObject;
    
    /** Creates a new instance of the class for serialization. */
    public RunServiceReply (I_DataObject replyObject) {
        // No null check is made, so the reply object may be null. After the initializer
        // constructor it stays null unless the initializer sets it.
        this.replyObject = replyObject;
    }
    
    /** Creates a new instance of the class. */
    public RunServiceReply (I_DataObjectInitializer initializer) throws Exception {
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
        if (property == replyObjectDefinition) {
            // set 'ReplyObject' property value
            valueSetter.setObject (replyObject);
        } else {
            // property not found
            throw new PropertyNotFoundException( property);
        }
    }
    
    /** Changes the value of the property which is specified by the provided property definition.
      * @throws PropertyNotFoundException If there is no property in this data object which is specified by the provided property definition. */
    public final void setPropertyValue (DataPropertyDefinition property, I_PropertyValueGetter valueGetter) throws PropertyNotFoundException, InvalidPropertyValueException {
        // check property
        if (property == replyObjectDefinition) {
            // get 'ReplyObject' property value
            replyObject = valueGetter.getObject( );
        } else {
            // property not found
            throw new PropertyNotFoundException( property);
        }
    }
    
    // interface
    
    /** Returns the reply object of the 'run service' operation. */
    public final I_DataObject getReplyObject ( ) {
        // This can be null if never set or if the reply carried none.
        return replyObject;
    }
    
}
