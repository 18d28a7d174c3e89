/*
 * Asks for the file of one module of a named application, carrying a name string and a
 * SoftwareModule, which is itself an I_DataObject. getPropertyValue passes the name to setString
 * and the module to setObject. setPropertyValue casts the object read back to SoftwareModule when
 * the deserialization constructor lets the initializer fill this instance. Definitions are matched
 * by identity against the static fields.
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
 * Contains the software module getter
 */ 
public final class GetSoftwareModuleRequest implements I_DataObject
{
	private static final DataPropertyDefinition APPLICATION_NAME=new DataPropertyDefinition( "ApplicationName","a","9",false );
	/**
	 * The third argument is the SoftwareModule class name, as in the reply's MODULE. The cast in
	 * setPropertyValue throws ClassCastException if a non-null value of another type is read.
	 */
	private static final DataPropertyDefinition MODULE=new DataPropertyDefinition( "Module","m",SoftwareModule.class.getName(),false );
	private static final DataPropertyDefinition PROPERTIES[]=new DataPropertyDefinition[]{
		APPLICATION_NAME,
		MODULE
		};
	
	/*
	 * The application
	 */
	private String applicationName;


	/*
	 * The module to download
	 */
	private SoftwareModule module;


	/*
	 * Constructor will all members
	 */
	public GetSoftwareModuleRequest(String applicationName,SoftwareModule module)
	{
		// Neither argument is checked, so a null name or module is kept and passed to the setter
		// unchanged.
		this.applicationName=applicationName;
		// The module is stored by reference, so its setters for description, release information
		// and size can still change it after this request is built.
		this.module=module;
	}


	/*
	 * Constructor for deserialization
	 */
	public GetSoftwareModuleRequest(I_DataObjectInitializer p_doInitializer)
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
		// MODULE
		else if( p_dpd==MODULE )
			p_pvs.setObject( module );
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
		// MODULE
		else if( p_dpd==MODULE )
			module=(SoftwareModule)p_pvg.getObject();
		else
			throw new PropertyNotFoundException( p_dpd );
	}


	/*
	 * Return the application name
	 */
	public String getApplicationName()
	{
		// Null after deserialization if APPLICATION_NAME was never set, since the field keeps its
		// default.
		return(applicationName);
	}


	/*
	 * Return the software module to download
	 */
	public SoftwareModule getModule()
	{
		// Null after deserialization if MODULE was never set, since the field keeps its default.
		return(module);
	}
}
