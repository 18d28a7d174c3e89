/*
 * Carries an update check from a client: the application's name and version as two plain strings.
 * A generic serializer writes the strings through getPropertyValue and setString. When the
 * deserialization constructor hands this object to the initializer, the initializer rebuilds them
 * through setPropertyValue and getString. getPropertyDefinitions supplies the list of properties
 * that the serializer walks.
 */
package com.torvibex.tool.update;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/*
 * Contains the update request of an application
 */
public final class CheckForUpdatesRequest implements I_DataObject
{
	/**
	 * Each class creates its own definition objects, so a definition from CheckForUpdatesReply
	 * never matches here, even though both use "v" as the second argument; lookups compare by
	 * identity.
	 */
	private static final DataPropertyDefinition APPLICATION_NAME=new DataPropertyDefinition( "ApplicationName","n","9",false );
	private static final DataPropertyDefinition APPLICATION_VERSION=new DataPropertyDefinition( "ApplicationVersion","v","9",false );
	/**
	 * Both properties are single values, read and written as one string each, unlike the array
	 * properties of the reply.
	 */
	private static final DataPropertyDefinition PROPERTIES[]=new DataPropertyDefinition[]{
		APPLICATION_NAME,
		APPLICATION_VERSION
		};
	
	/*
	 * The name of the application
	 */
	private String applicationName;


	/*
	 * The version of the application
	 */
	private String applicationVersion;


	/*
	 * Constructor will all members
	 */
	public CheckForUpdatesRequest(String applicationName,String applicationVersion)
	{
		// Neither argument is validated, so a null or empty string is stored as given and passed
		// on unchanged by getPropertyValue.
		this.applicationName=applicationName;
		this.applicationVersion=applicationVersion;
	}


	/*
	 * Constructor for deserialization
	 */
	public CheckForUpdatesRequest(I_DataObjectInitializer p_doInitializer)
						throws Exception
	{
		// Set the property values
		p_doInitializer.setPropertyValues( this );
	}


	/*
	 * @see com.torvibex.tool.dataobject.I_DataObject#getPropertyDefinitions()
	 */
	@Override
	public DataPropertyDefinitionList getPropertyDefinitions()
	{
		// The list is rebuilt on every call around the shared PROPERTIES array.
		return(new DataPropertyDefinitionList( 0,PROPERTIES,null,null ));
	}


	/*
	 * @see com.torvibex.tool.dataobject.I_DataObject#getPropertyValue(com.torvibex.tool.dataobject.DataPropertyDefinition,com.torvibex.tool.dataobject.I_PropertyValueSetter)
	 */
	@Override
	public void getPropertyValue(DataPropertyDefinition p_dpd, I_PropertyValueSetter p_pvs)
														throws PropertyNotFoundException
	{
		// APPLICATION_NAME
		if( p_dpd==APPLICATION_NAME )
			p_pvs.setString( applicationName );
		// APPLICATION_VERSION
		else if( p_dpd==APPLICATION_VERSION )
			p_pvs.setString( applicationVersion );
		else
			throw new PropertyNotFoundException( p_dpd );
	}


	/*
	 * @see com.torvibex.tool.dataobject.I_DataObject#setPropertyValue(com.torvibex.tool.dataobject.DataPropertyDefinition,com.torvibex.tool.dataobject.I_PropertyValueGetter)
	 */
	@Override
	public void setPropertyValue(DataPropertyDefinition p_dpd, I_PropertyValueGetter p_pvg)
											throws PropertyNotFoundException, InvalidPropertyValueException
	{
		// APPLICATION_NAME
		if( p_dpd==APPLICATION_NAME )
			applicationName=p_pvg.getString();
		// APPLICATION_VERSION
		else if( p_dpd==APPLICATION_VERSION )
			applicationVersion=p_pvg.getString();
		else
			throw new PropertyNotFoundException( p_dpd );
	}


	/*
	 * Return the application name
	 */
	public String getApplicationName()
	{
		// Null after deserialization if the initializer never set APPLICATION_NAME, since the
		// field keeps its default.
		return(applicationName);
	}


	/*
	 * Return the application version
	 */
	public String getApplicationVersion()
	{
		return(applicationVersion);
	}
}
