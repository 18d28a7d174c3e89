package com.torvibex.tool.update;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

import java.util.ArrayList;

/*
 * Contains the description of a software module
 */
public final class SoftwareModule implements I_DataObject,Comparable<SoftwareModule>
{
	// Attributes
	private static final String MODULE="SoftwareModule";
	private static final DataPropertyDefinition NAME=new DataPropertyDefinition( "Name","n","9",false );
	private static final DataPropertyDefinition RELEASE=new DataPropertyDefinition( "Release","r","9",false );
	private static final DataPropertyDefinition DESCRIPTION=new DataPropertyDefinition( "Description","d","9",false );
	private static final DataPropertyDefinition RELEASE_INFORMATION=new DataPropertyDefinition( "ReleaseInformation","i","9",false );
	/**
	 * The only non-String property; written with setInt and read with getInt.
	 */
	private static final DataPropertyDefinition SIZE=new DataPropertyDefinition( "Size","s","4",false );
	/**
	 * Definitions are matched by identity; the five fields map one-to-one onto these entries.
	 */
	private static final DataPropertyDefinition PROPERTIES[]=new DataPropertyDefinition[]{
		NAME,
		RELEASE,
		DESCRIPTION,
		RELEASE_INFORMATION,
		SIZE
		};
	
	/*
	 * The name of the module
	 */
	private String name;


	/*
	 * The version of the module
	 */
	private String release;


	/*
	 * The description of the module
	 */
	private String description;


	/*
	 * Some information about this version
	 */
	private String releaseInformation;


	/*
	 * The size of the module
	 */
	private int size;


	/*
	 * Constructor
	 * 
	 * @param name The name of the module
	 * @param release The version of the module
	 * @param description The description of the module
	 * @param releaseInformation The information about this version
	 * @param size The size of the module
	 */
	public SoftwareModule(String name,String release,String description,String releaseInformation,int size)
	{
		// Only name and release are validated, and only here; the deserialization constructor
		// assigns whatever the initializer supplies, null included.
		if( name==null )
			throw new IllegalArgumentException( "SoftwareModule : The name is null" );
		if( name.length()==0 )
			throw new IllegalArgumentException( "SoftwareModule : The name is empty" );
		if( release==null )
			throw new IllegalArgumentException( "SoftwareModule : The release is null" );
		if( release.length()==0 )
			throw new IllegalArgumentException( "SoftwareModule : The release is empty" );
		// The release is not checked for an '_'; without one, getVersion returns the whole release.
		this.name=name;
		this.release=release;
		this.description=description;
		this.releaseInformation=releaseInformation;
		// Description and release information may be null, and size is taken as is, negative
		// values included.
		this.size=size;
	}


	/*
	 * Constructor for deserialization
	 */
	public SoftwareModule(I_DataObjectInitializer p_doInitializer)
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
		// NAME
		if( p_dpd==NAME )
			p_pvs.setString( name );
		// RELEASE
		else if( p_dpd==RELEASE )
			p_pvs.setString( release );
		// DESCRIPTION
		else if( p_dpd==DESCRIPTION )
			p_pvs.setString( description );
		// RELEASE_INFORMATION
		else if( p_dpd==RELEASE_INFORMATION )
			p_pvs.setString( releaseInformation );
		// SIZE
		else if( p_dpd==SIZE )
			p_pvs.setInt( size );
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
		// NAME
		if( p_dpd==NAME )
			name=p_pvg.getString();
		// RELEASE
		else if( p_dpd==RELEASE )
			release=p_pvg.getString();
		// DESCRIPTION
		else if( p_dpd==DESCRIPTION )
			description=p_pvg.getString();
		// RELEASE_INFORMATION
		else if( p_dpd==RELEASE_INFORMATION )
			releaseInformation=p_pvg.getString();
		// SIZE
		else if( p_dpd==SIZE )
			size=p_pvg.getInt();
		else
			throw new PropertyNotFoundException( p_dpd );
	}


	/*
	 * Return the software name
	 */
	public String getName()
	{
		return(name);
	}


	/*
	 * Return the software release (version + build number)
	 */
	public String getRelease()
	{
		return(release);
	}


	/*
	 * Return the version (the part up to the first '_')
	 */
	public String getVersion()
	{
		// Splits at the first '_': "2.1_345" gives "2.1". With no '_' the whole release is
		// returned.
		int indexOf=release.indexOf( '_');
		if( indexOf<0 )
			return(release);
		return(release.substring( 0,indexOf));
	}


	/*
	 * Return the build number (the part after '_')
	 */
	public String getBuild()
	{
		// Everything after the first '_': "2.1_345" gives "345", "2.1_3_4" gives "3_4". With no
		// '_' the whole release is returned.
		int indexOf=release.indexOf( '_');
		return(release.substring( indexOf+1));
	}


	/*
	 * Return the description
	 */
	public String getDescription()
	{
		return(description);
	}


	/*
	 * Set the description
	 */
	public void setDescription(String description)
	{
		// Description, release information and size take no part in compareTo, so changing them
		// leaves the order of sorted modules unchanged.
		this.description=description;
	}


	/*
	 * Return the release information
	 */
	public String getReleaseInformation()
	{
		return(releaseInformation);
	}


	/*
	 * Set the release information
	 */
	public void setReleaseInformation(String releaseInformation)
	{
		this.releaseInformation=releaseInformation;
	}


	/*
	 * Return the size of the module
	 */
	public int getSize()
	{
		return(size);
	}

	
	/*
	 * Set the size
	 */
	public void setSize(int size)
	{
		this.size=size;
	}


	/*
	 * Return true if this module has a newer build than the specified one
	 */
	public boolean isNewerBuild(SoftwareModule module)
	{
		// Numeric builds compare as numbers, so build "10" counts as newer than "9"; other builds
		// compare as strings. Names are not compared.
		String build=getBuild();
		String other=module.getBuild();
		try
		{
			return(Long.parseLong( build )>Long.parseLong( other ));
		}
		catch( NumberFormatException e )
		{
			return(build.compareTo( other )>0);
		}
	}


	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(SoftwareModule module)
	{
		// Orders by name, then release, both case-sensitive; two modules with the same name and
		// release compare equal whatever their size or description.
		int compare=getName().compareTo( module.getName() );
		if( compare!=0 )
			return(compare);
		compare=getRelease().compareTo( module.getRelease() );
		if( compare!=0 )
			return(compare);
		return (0);
	}


	/*
	 * Return a description of the module
	 */
	@Override
	public String toString()
	{
		return("["+MODULE+":name='"+name+"',release='"+release+"']");
	}


	/*
	 * Find a module with this name in the collection
	 */
	public static SoftwareModule findByName(ArrayList<SoftwareModule> modules, String name)
	{
		// Case-insensitive, unlike compareTo; returns the first match or null. A null name matches
		// nothing.
		for( SoftwareModule module : modules )
		{
			if( module.getName().equalsIgnoreCase( name ))
				return(module);
		}
		return(null);
	}


	/*
	 * Find a module with this name in the array
	 */
	public static SoftwareModule findByName(SoftwareModule[] modules,String name)
	{
		// Same rules as the list version; a null array or null element throws
		// NullPointerException.
		for( SoftwareModule module : modules )
		{
			if( module.getName().equalsIgnoreCase( name ))
				return(module);
		}
		return(null);
	}
}
