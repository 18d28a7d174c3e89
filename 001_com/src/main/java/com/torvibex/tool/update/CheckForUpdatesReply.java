/*
 * Holds the answer to an update check: an array of SoftwareModule entries, with the version string
 * offered for each module at the same index in a second array. It implements I_DataObject so that
 * a generic serializer can handle it property by property. getPropertyDefinitions lists the two
 * properties, and getPropertyValue hands each array to the setter. When the deserialization
 * constructor passes this object to the initializer, the initializer calls setPropertyValue to
 * fill the fields back in.
 */
package com.torvibex.tool.update;

import com.torvibex.tool.Types;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/*
 * Contains the reply of CheckForUpdatesRequest
 */
public final class CheckForUpdatesReply implements I_DataObject
{
	// The SoftwareModule objects and the newVersion values are paired by index
	private static final DataPropertyDefinition MODULE=new DataPropertyDefinition( "Module","m",SoftwareModule.class.getName(),true );
	/**
	 * getPropertyValue and setPropertyValue compare definitions by identity (==), so these static
	 * instances must be the ones listed in PROPERTIES and handed back by the serializer.
	 */
	private static final DataPropertyDefinition NEW_VERSION=new DataPropertyDefinition( "NewVersion","v","9",true );
	private static final DataPropertyDefinition PROPERTIES[]=new DataPropertyDefinition[]{
		MODULE,
		NEW_VERSION
		};
	
	/*
	 * The software modules
	 */
	private SoftwareModule modules[];


	/*
	 * The new versions of these modules
	 */
	private String newVersions[];


	/*
	 * Constructor will all members
	 */
	public CheckForUpdatesReply(SoftwareModule modules[],String newVersions[])
	{
		// Both arrays are kept by reference, not copied, and their lengths are not compared here,
		// so pairing by index only holds if the caller passes arrays of equal length.
		this.modules=modules;
		this.newVersions=newVersions;
	}


	/*
	 * Constructor for deserialization
	 */
	public CheckForUpdatesReply(I_DataObjectInitializer p_doInitializer)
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
		// A new list object is built on each call, but it wraps the same shared PROPERTIES array
		// and definition instances that the identity checks rely on.
		return(new DataPropertyDefinitionList( 0,PROPERTIES,null,null ));
	}


	/*
	 * @see com.torvibex.tool.dataobject.I_DataObject#getPropertyValue(com.torvibex.tool.dataobject.DataPropertyDefinition,com.torvibex.tool.dataobject.I_PropertyValueSetter)
	 */
	@Override
	public void getPropertyValue(DataPropertyDefinition p_dpd, I_PropertyValueSetter p_pvs)
														throws PropertyNotFoundException
	{
		// MODULE
		if( p_dpd==MODULE )
			p_pvs.setObjects( modules );
		// NEW_VERSION
		else if( p_dpd==NEW_VERSION )
			p_pvs.setStrings( newVersions );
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
		// MODULE
		if( p_dpd==MODULE )
			modules=Types.getTypedArray( p_pvg.getObjects(),new SoftwareModule[0] );
		// NEW_VERSION
		else if( p_dpd==NEW_VERSION )
			newVersions=p_pvg.getStrings();
		else
			throw new PropertyNotFoundException( p_dpd );
	}


	/*
	 * Return the software modules
	 */
	public SoftwareModule[] getModules()
	{
		// Returns the stored array itself, so changes a caller makes to its elements show up in
		// this reply and in what it serializes next.
		return(modules);
	}


	/*
	 * Return the new versions for these modules
	 */
	public String[] getNewVersions()
	{
		// For the module at index 0 of getModules, the offered version is element 0 here; the
		// field is null if deserialization never set NEW_VERSION.
		return(newVersions);
	}
}
