/*
 * Holds the settings of one data source (name, description, user, password, database, driver name
 * and URL) and exposes them through plain getters and setters as well as through the generic
 * property interface. Each field has its own static DataPropertyDefinition. getPropertyValue and
 * setPropertyValue map a definition to its field by reference identity, so only these exact
 * instances are recognized. An initializer can fill a new object through the first constructor.
 * The copy constructor and equals both work field by field over all seven values.
 */
package com.torvibex.tool.connection;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

/**
 * Contains information about one data source in a resulting listing.
 *
 */
public class DataSource implements I_DataObject {

	private String name;
	private String description;
	private String username;
	private String password;
	private String database;
	private String driverName;
	private String url;

	/**
	 * Definitions are matched by reference in getPropertyValue and setPropertyValue, so a separate
	 * definition built with the same arguments raises PropertyNotFoundException.
	 */
	private static final DataPropertyDefinition nameProperty = new DataPropertyDefinition("Name","na","9",false);
	private static final DataPropertyDefinition descriptionProperty = new DataPropertyDefinition("Description","de","9",false);
	private static final DataPropertyDefinition userProperty = new DataPropertyDefinition("User","us","9",false);
	private static final DataPropertyDefinition passwordProperty = new DataPropertyDefinition("Password","pw","9",false);
	private static final DataPropertyDefinition databaseProperty = new DataPropertyDefinition("Database","db","9",false);
	private static final DataPropertyDefinition driverProperty = new DataPropertyDefinition("Driver","dr","9",false);
	private static final DataPropertyDefinition urlProperty = new DataPropertyDefinition("Url","ur","9",false);
	/**
	 * This one static array is passed into every list that getPropertyDefinitions builds.
	 */
	private static final DataPropertyDefinition[] propertyDefinitions = {
		DataSource.nameProperty,
		DataSource.descriptionProperty,
		DataSource.userProperty,
		DataSource.passwordProperty,
		DataSource.databaseProperty,
		DataSource.driverProperty,
		DataSource.urlProperty,
	};
	
	/**
	 * Hands this new object to the initializer to fill; any field the initializer does not set
	 * stays null.
	 */
	public DataSource(I_DataObjectInitializer reader) throws Exception {
		reader.setPropertyValues(this);
	}
	
	public DataSource() {
		super();
	}

	/**
	 * Copies each field through the source's getters; because the two objects share immutable
	 * String values, a later setter call on either object leaves the other unchanged.
	 */
	public DataSource(DataSource dataSource) {
		this.name = dataSource.getName();
		this.description = dataSource.getDescription();
		this.username = dataSource.getUsername();
		this.password = dataSource.getPassword();
		this.database = dataSource.getDataBase();
		this.driverName = dataSource.getDriverName();
		this.url =dataSource.getURL();
	}

	@Override
	public DataPropertyDefinitionList getPropertyDefinitions() {
		// A new list wraps the shared static array on every call.
		return new DataPropertyDefinitionList(0,propertyDefinitions,null,null);
	}
	
	@Override
	public void getPropertyValue(DataPropertyDefinition property, I_PropertyValueSetter vs) throws PropertyNotFoundException {
		// A chain of identity checks; a definition that belongs to no field of this class throws
		// PropertyNotFoundException instead of supplying a value.
		if( property == DataSource.nameProperty ) vs.setString(this.name);
		else if( property == DataSource.descriptionProperty ) vs.setString(this.description);
		else if( property == DataSource.userProperty ) vs.setString(this.username);
		else if( property == DataSource.passwordProperty ) vs.setString(this.password);
		else if( property == DataSource.databaseProperty ) vs.setString(this.database);
		else if( property == DataSource.driverProperty ) vs.setString(this.driverName);
		else if( property == DataSource.urlProperty ) vs.setString(this.url);
		else throw new PropertyNotFoundException(property);
	}
	
	@Override
	public void setPropertyValue(DataPropertyDefinition property, I_PropertyValueGetter vg) throws PropertyNotFoundException, InvalidPropertyValueException {
		// Mirrors getPropertyValue, with the same identity checks and the same exception for an
		// unknown definition.
		if( property == DataSource.nameProperty ) this.name = vg.getString();
		else if( property == DataSource.descriptionProperty ) this.description = vg.getString();
		else if( property == DataSource.userProperty ) this.username = vg.getString();
		else if( property == DataSource.passwordProperty ) this.password = vg.getString();
		else if( property == DataSource.databaseProperty ) this.database = vg.getString();
		else if( property == DataSource.driverProperty ) this.driverName = vg.getString();
		else if( property == DataSource.urlProperty ) this.url = vg.getString();
		else throw new PropertyNotFoundException(property);
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public String getUsername() {
		return this.username;
	}
	
	public String getPassword() {
		return this.password;
	}
	
	public String getDataBase() {
		return this.database;
	}
	
	public String getURL() {
		return this.url;
	}
	
	public String getDriverName() {
		return this.driverName;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setUser(String username) {
		this.username = username;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setDataBase(String database) {
		this.database = database;
	}
	
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	
	public void setURL(String url) {
		this.url = url;
	}

	@Override
	public boolean equals(Object o) {
		if( o instanceof DataSource ) {
			DataSource that = (DataSource)o;
			// Two fields count as equal when both are null or when equals() holds for them, so two
			// freshly created empty DataSource objects compare equal.
			if( (that.name==null ? this.name==null : that.name.equals(this.name))
					&& (that.description==null ? this.description==null : that.description.equals(this.description))
					&& (that.username==null ? this.username==null : that.username.equals(this.username))
					&& (that.password==null ? this.password==null : that.password.equals(this.password))
					&& (that.database==null ? this.database==null : that.database.equals(this.database))
					&& (that.driverName==null ? this.driverName==null : that.driverName.equals(this.driverName))
					&& (that.url==null ? this.url==null : that.url.equals(this.url))
					) {
				return true;
			} 
			return false;
		} else {
			// For anything that is not a DataSource, Object.equals compares identity, which is
			// false here, null included.
			return super.equals(o);
		}
	}
	
	
}
