package com.torvibex.tool.connection;

import com.torvibex.tool.Strings;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;
import com.torvibex.tool.message.Message;

import java.sql.Driver;

/**
 * Class used to store JDBC driver information.
 */
public class DataSourceDriver implements I_DataObject
{	
	/** Name of this class */
	public static final String MODULE = "DataSourceDriver";

	/**
	 * Name used to uniquely identify the driver.
	 */
	protected String name = "";
	
	/**
	 * Name of the driver class.
	 */
	protected String className = "";
	
	/**
	 * Template used when generating a URL for a data source.
	 */
	protected String urlTemplate = "";
	
	/**
	 * Description of the driver.
	 */
	protected String description = "";

	/**
	 * Indicates whether the driver is packaged in a Jar file that is read dynamically.
	 */
	protected boolean jarUse = false;
	
	/**
	 * Location of Jar file.  This can be the file system or a URL.
	 */
	protected String jarLocation = "";

	/**
	 * Data property definition for the name.
	 */
	private static final DataPropertyDefinition nameDefinition = new DataPropertyDefinition (
		"Name",
		"db",
		"9",
		false );
	
	/**
	 * Data property definition for the class name.
	 */
	private static final DataPropertyDefinition classNameDefinition = new DataPropertyDefinition (
		"Class",
		"dr",
		"9",
		false );

	/**
	 * Data property definition for the URL template.
	 */
	private static final DataPropertyDefinition urlTemplateDefinition = new DataPropertyDefinition (
		"URLTemplate",
		"ut",
		"9",
		false );
	
	/**
	 * Data property definition for the description.
	 */
	private static final DataPropertyDefinition descriptionDefinition = new DataPropertyDefinition (
		"Description",
		"ur",
		"9",
		false );
	
	/**
	 * Data property definition for whether driver Jar file is used.
	 */
	private static final DataPropertyDefinition jarUseDefinition = new DataPropertyDefinition (
		"JarUse",
		"ju",
		"1",
		false );
	
	/**
	 * Data property definition for location of driver Jar file.
	 */
	private static final DataPropertyDefinition jarLocationDefinition = new DataPropertyDefinition (
		"JarLocation",
		"jl",
		"9",
		false );
	
	/**
	 * Definitions of all data properties.
	 */
	private static final DataPropertyDefinition definitions[] = {
		nameDefinition,
		classNameDefinition,
		descriptionDefinition,
		urlTemplateDefinition,
		jarUseDefinition,
		jarLocationDefinition
	};

	/**
	 * Default constructor.
	 */
	public DataSourceDriver ()
	{
	}

	/**
	 * Copy constructor.
	 * @param source object to copy
	 */
	public DataSourceDriver (DataSourceDriver source)
	{
		// Strings are immutable, so sharing the references gives a copy that later setter calls on
		// either object cannot affect.
		name = source.name;
		className = source.className;
		description = source.description;
		urlTemplate = source.urlTemplate;
		jarUse = source.jarUse;
		jarLocation = source.jarLocation;
	}

	/**
	 * Construct a driver through an initializer object.
	 * @param source initializer for the object
	 * @throws Exception if the object is not properly initialized
	 */
	public DataSourceDriver (I_DataObjectInitializer source) throws Exception
	{	source.setPropertyValues (this);
	}

	/**
	 * Constructor.
	 * @param name unique name for the driver
	 * @param className name of the driver class
	 * @param description description of the driver
	 * @param urlTemplate template used in construction of connection URLs for this driver
	 * @param jarUse whether a Jar file should be used when reading the driver class
	 * @param jarLocation location of Jar file (file system or URL)
	 */
	public DataSourceDriver (String name, String className, String description, String urlTemplate, boolean jarUse, String jarLocation)
	{
		// Arguments are stored as given, so a null replaces the empty-string default of that
		// field.
		this.name = name;
		this.className = className;
		this.description = description;
		this.urlTemplate = urlTemplate;
		this.jarUse = jarUse;
		this.jarLocation = jarLocation;
	}

	/**
	 * Returns the list of property definitions for this object.
	 * @return the list of property definitions for this object
	 */
	public DataPropertyDefinitionList getPropertyDefinitions ()
	{	DataPropertyDefinitionList list = new DataPropertyDefinitionList(0,definitions,null,null);
		// A new list is built on each call, but it wraps the one static definitions array shared
		// by all instances.
		return list;
	}

	/**
	 * Returns the value of a property.
	 * @param propdef property definition indicating the property whose value is to
	 * be returned
	 * @param gsetter setter taking the property value
	 * @throws PropertyNotFoundException if the property is not found in this object
	 */
	public void getPropertyValue (DataPropertyDefinition propdef, I_PropertyValueSetter gsetter)
		throws PropertyNotFoundException
	{
		// Definitions are matched by identity, so only the static instances held by this class
		// match. An equal-looking definition built elsewhere ends in PropertyNotFoundException.
		if ( propdef == nameDefinition ) {
			gsetter.setString( name );
		}
		else if ( propdef == descriptionDefinition ) {
			gsetter.setString(description );
		}
		else if ( propdef == classNameDefinition ) {
			gsetter.setString( className );
		}
		else if ( propdef == urlTemplateDefinition ) {
			gsetter.setString( urlTemplate );
		}
		else if ( propdef == jarUseDefinition ) {
			// JarUse is the only boolean property. Its read and write must stay on setBoolean and
			// getBoolean to match.
			gsetter.setBoolean( jarUse );
		}
		else if ( propdef == jarLocationDefinition ) {
			gsetter.setString( jarLocation );
		}
		else {
			// Any definition not listed in the definitions array ends up here.
			throw new PropertyNotFoundException( propdef );
		}
	}

	/**
	 * Sets the value of one of the object's properties.
	 * @param propdef property definition of the property whose value should be set
	 * @param getter retriever returning an object that holds the property value
	 * @throws PropertyNotFoundException if the specified property does not belong to
	 * this object
	 * @throws InvalidPropertyValueException if the retrieved property value is invalid
	 */
	public void setPropertyValue (DataPropertyDefinition propdef, I_PropertyValueGetter getter) 
		throws PropertyNotFoundException, InvalidPropertyValueException
	{
		// Same identity matching as getPropertyValue. The branches here, those in getPropertyValue
		// and the definitions array must list the same six properties.
		if ( propdef == nameDefinition ) {
			name = getter.getString( );
		}
		else if ( propdef == descriptionDefinition ) {
			description = getter.getString( );
		}
		else if ( propdef == classNameDefinition ) {
			className = getter.getString( );
		}
		else if ( propdef == urlTemplateDefinition ) {
			urlTemplate = getter.getString( );
		}
		else if ( propdef == jarUseDefinition ) {
			// The value is read as a boolean to match setBoolean in getPropertyValue.
			jarUse = getter.getBoolean( );
		}
		else if ( propdef == jarLocationDefinition ) {
			jarLocation = getter.getString( );
		}
		else {
			throw new PropertyNotFoundException( propdef );
		}
	}

	/**
	 * Returns the driver name.
	 * @return driver name
	 */
	public String getName()
	{	
		return name;
	}
	
	/**
	 * Set the driver name.
	 * @param name driver name
	 */
	public void setName ( String name )
	{	
		this.name = name;
	}

	/**
	 * Returns the driver description.
	 * @return driver description
	 */
	public String getDescription()
	{	
		return description;
	}
	
	/**
	 * Set the driver description.
	 * @param description driver description
	 */
	public void setDescription( String description )
	{	this.description = description;
	}

	/**
	 * Returns the template used in making connection URLs for this driver.
	 * @return driver URL template
	 */
	public String getURLTemplate()
	{	return urlTemplate;
	}
	
	/**
	 * Set the template used in making connection URLs for this driver.
	 * @param urlTemplate template used in making connection URLs for this driver
	 */
	public void setURLTemplate( String urlTemplate )
	{	this.urlTemplate = urlTemplate;
	}

	/**
	 * Returns the driver class name.
	 * @return driver class name
	 */
	public String getClassName()
	{	
		return className;
	}
	
	/**
	 * Set the driver class name.
	 * @param className driver class name
	 */
	public void setClassName( String className )
	{	
		this.className = className;
	}

	/**
	 * Returns true if the driver uses a Jar file.
	 * @return true if the driver uses a Jar file
	 */
	public boolean getJarUse()
	{	
		return jarUse;
	}
	
	/**
	 * Used to specify whether or not a Jar file should be used.
	 * @param jarUse whether or not a Jar file should be used
	 */
	public void setJarUse( boolean jarUse )
	{	
		this.jarUse = jarUse;
	}

	/**
	 * Returns the location of the Jar file.
	 * @return the location of the Jar file
	 */
	public String getJarLocation()
	{	
		return jarLocation;
	}

	/**
	 * Specifies the location of the Jar file for this driver.
	 * @param jarLocation location of the Jar file
	 */
	public void setJarLocation( String jarLocation )
	{	
		this.jarLocation = jarLocation;
	}

	/**
	 * Construct the driver from an array of objects.
	 * @param driverData objects used to construct the driver
	 */
	public DataSourceDriver(Object [] driverData)
	{
		// Array layout is 0 name, 1 class name, 2 description, 3 jar use (Boolean), 4 jar
		// location. The URL template is not part of it and keeps its empty default. Fewer than
		// three elements throws ArrayIndexOutOfBoundsException, and a wrong element type throws
		// ClassCastException.
		this.setName((String)driverData[0]);
		this.setClassName((String)driverData[1]);
		this.setDescription((String)driverData[2]);
		// With three or four elements the jar fields keep false and empty, and a fourth element is
		// ignored. A null at index 3 throws NullPointerException on booleanValue.
		if (driverData.length >= 5)
		{
			this.setJarUse( ((Boolean)driverData[3]).booleanValue() );
			this.setJarLocation( (String)driverData[4] );	
		}
	}
	
	/**
	 * Returns all driver values as an array of objects.
	 * @return array of objects 
	 */
	public Object [] getObjectInfo()
	{
		// Same layout as the Object array constructor, so passing this result back rebuilds every
		// field except the URL template.
		Object [] driverObjs = new Object[5];
		driverObjs[0] = this.getName();
		driverObjs[1] = this.getClassName();
		driverObjs[2] = this.getDescription();
		// Autoboxed to Boolean, which matches the cast in the Object array constructor.
		driverObjs[3] = this.getJarUse();
		driverObjs[4] = this.getJarLocation();
		return driverObjs;
	}

	/**
	 * Equality operator.
	 * @param o object being compared for equality
	 * @return whether one driver is equal to another
	 */
	public boolean equals(Object o) 
	{
		// All six fields must match for two drivers to be equal. For any other type, super.equals
		// can only return false, because o cannot be this object.
		if (o instanceof DataSourceDriver) 
		{
			DataSourceDriver driver = (DataSourceDriver) o;
			// The primitive comparison runs first because it is the cheapest check.
			if(this.jarUse != driver.jarUse) 
			{ return false; }
			
			if ( !Strings.areEqual( this.className, driver.className) ) 
			{ return false; }
			
			if ( !Strings.areEqual(this.description, driver.description) ) 
			{ return false; }
			
			if ( !Strings.areEqual(this.urlTemplate, driver.urlTemplate)) 
			{ return false; }
			
			if ( !Strings.areEqual(this.jarLocation, driver.jarLocation) ) 
			{ return false; }

			if ( !Strings.areEqual(this.name, driver.name) ) 
			{ return false; }
			
			return true;
		}
		else 
		{	return super.equals(o);
		}
	}
	
	/**
	 * Tests to determine if the driver class is available.  The given class loader
	 * is tried first (if not null), then the application class loader.
	 * @param loader class loader to try first, may be null
	 * @param className name of the driver class
	 * @return true if the driver is available, false if not
	 */
	public static boolean test(ClassLoader loader, String className)
	{	Object driver = null;
		// newInstance needs a public no-argument constructor. A class that loads but is not a
		// java.sql.Driver falls through silently to the application loader.
		try {
			if (loader != null) {
				driver = loader.loadClass(className).newInstance ();
				if (driver != null && driver instanceof Driver) {
					Message.print(MODULE, "Driver class found in user-specified classloader.");
					return true;
				}
			}
		}
		catch ( Exception e ) {
			// A failure in the given loader is only logged, and the application loader is still
			// tried.
			Message.printError(MODULE, "Driver class '" + className + "' not found in user-specified classloader.");
		}
		try {
			// On this path only loading and instantiation are checked, not whether the instance is
			// a Driver.
			Class.forName(className).newInstance();
			Message.print(MODULE, "Driver class found in application classloader.");
			return true;
		}
		catch (Exception e) {
			Message.printError(MODULE, "Driver class '" + className + "' not found in application classloader.");
		}
		// Reached when neither loader produced a result.
		return false;
	}
}
