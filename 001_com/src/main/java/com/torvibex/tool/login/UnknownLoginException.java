package com.torvibex.tool.login;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * Thrown for a login id that is not recognised. It is also an I_DataObject, so its single
 * property, the login identifier, can be read and written through property definitions, and the
 * exception can be rebuilt through the initializer constructor.
 */
public final class UnknownLoginException extends RuntimeException implements I_DataObject {
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// STATIC fields defining all POSSIBLE Data Properties for objects of this particular class. 
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	static final private DataPropertyDefinition LOGIN_IDENTIFIER_DEFINITION = new DataPropertyDefinition("LoginIdentifier","i","9",false);
			
	/**
	 * This lists every property. getPropertyValue and setPropertyValue must handle each entry
	 * here, or they throw PropertyNotFoundException for it.
	 */
	static final private DataPropertyDefinition[] PROPERTY_DEFINITIONS = { 
			LOGIN_IDENTIFIER_DEFINITION 
			};
	  
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// NON-STATIC ATTRIBUTES DEFINING the Value for ALL PROPERTIES of an object of THIS class .
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	private String loginIdentifier;
		

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// CONSTRUCTORS
	//	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/* 
	 * Creates the exception for the given login id.
	 */
	public UnknownLoginException(String userLoginId) {
		// The id is also put in the message, e.g. "Unknown login-id : abc".
		super("Unknown login-id : "+userLoginId);
		this.loginIdentifier = userLoginId;
	}
	
	/* 
	 * Creates the exception and lets the passed initializer set its Data Properties.
	 */
	public UnknownLoginException(I_DataObjectInitializer source) throws Exception
	{
		// Call external initialization for Data Properties
		source.setPropertyValues(this);
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// I_DataObject INTERFACE methods for the access of all DATA PROPERTIES.
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * Returns the definitions of all Data Properties for this class of object
	 * 
	 */
	@Override
	public final DataPropertyDefinitionList getPropertyDefinitions() {
		// A new list is built on each call around the shared definitions array.
		return new DataPropertyDefinitionList(0, PROPERTY_DEFINITIONS, null, null);
	}
	
	/*
	 * Returns the value of one of the Data Properties.
	 * 
	 */
	@Override
	public final void getPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueSetter propertyValue) throws PropertyNotFoundException {
		
		// Definitions are compared by identity, so only this exact object matches, not an equal
		// definition created elsewhere.
		if(propertyDefinition==LOGIN_IDENTIFIER_DEFINITION)
		{
			propertyValue.setString(loginIdentifier);
			return;
		}
		
		throw new PropertyNotFoundException(propertyDefinition);
	}

	
	/*
	 * Sets the value of one of the Data Properties.
	 * 
	 */
	@Override
	public final void setPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueGetter propertyValue) 
		throws PropertyNotFoundException, InvalidPropertyValueException {
		
		if(propertyDefinition==LOGIN_IDENTIFIER_DEFINITION)
		{
			loginIdentifier=propertyValue.getString();
			return;
		}
		
		throw new PropertyNotFoundException(propertyDefinition);
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Public methods specific to THIS class.
	//	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public final String getLoginIdentifier() {
		// This is null when the exception was built from an initializer that never set the
		// property.
		return this.loginIdentifier;
	}
	
	
}
