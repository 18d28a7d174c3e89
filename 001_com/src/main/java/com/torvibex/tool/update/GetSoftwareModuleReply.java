/*
 * Carries the raw bytes of one module file as a single property. A generic serializer reads the
 * array through getPropertyValue and setBytes. The deserialization constructor has the initializer
 * call setPropertyValue to put the bytes back, and getPropertyDefinitions names the one property
 * to walk.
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
 * Contains the content of a software module
 */
public final class GetSoftwareModuleReply implements I_DataObject
{
	/**
	 * This is the only definition in this class, so any other definition passed to the get or set
	 * methods raises PropertyNotFoundException.
	 */
	private static final DataPropertyDefinition FILE_CONTENT=new DataPropertyDefinition( "FileContent","c","2",true );
	private static final DataPropertyDefinition PROPERTIES[]=new DataPropertyDefinition[]{
		FILE_CONTENT
		};
	
	/*
	 * The file content
	 */
	private byte fileContent[];


	/*
	 * Constructor will all members
	 */
	public GetSoftwareModuleReply(byte fileContent[])
	{
		// The array is kept by reference, so later writes by the caller to the same array change
		// what is serialized.
		this.fileContent=fileContent;
	}


	/*
	 * Constructor for deserialization
	 */
	public GetSoftwareModuleReply(I_DataObjectInitializer p_doInitializer)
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
		// Each call wraps the same one-element PROPERTIES array in a new list.
		return(new DataPropertyDefinitionList( 0,PROPERTIES,null,null ));
	}


	/*
	 * @see com.torvibex.tool.dataobject.I_DataObject#getPropertyValue(com.torvibex.tool.dataobject.DataPropertyDefinition,com.torvibex.tool.dataobject.I_PropertyValueSetter)
	 */
	@Override
	public void getPropertyValue(DataPropertyDefinition p_dpd, I_PropertyValueSetter p_pvs)
														throws PropertyNotFoundException
	{
		// FILE_CONTENT
		if( p_dpd==FILE_CONTENT )
			p_pvs.setBytes( fileContent );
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
		// FILE_CONTENT
		if( p_dpd==FILE_CONTENT )
			fileContent=p_pvg.getBytes();
		else
			throw new PropertyNotFoundException( p_dpd );
	}


	/*
	 * Return the file content
	 */
	public byte[] getFileContent()
	{
		// Returns the stored array itself, not a copy; it is null if deserialization never set
		// FILE_CONTENT.
		return(fileContent);
	}
}
