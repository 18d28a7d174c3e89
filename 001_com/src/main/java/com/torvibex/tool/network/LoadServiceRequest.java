/*
 * Describes a request to load a service as three properties: a service name, a class name and an
 * array of start parameters. Values come either from the checked constructor or from an
 * initializer writing through setPropertyValue, and getPropertyValue reads them back. Both
 * accessors pick the field by reference comparison with the three static definitions.
 */
package com.torvibex.tool.network;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

public final class LoadServiceRequest implements I_DataObject {

  private final static DataPropertyDefinition serviceNameProperty = new DataPropertyDefinition("ServiceName", "sn", "9", false);
  private final static DataPropertyDefinition classNameProperty = new DataPropertyDefinition("ClassName", "cn", "9", false);
  /**
   * The only multi-valued property here, read and written with setStrings and getStrings; the two
   * above use single strings.
   */
  private final static DataPropertyDefinition startParameterProperty = new DataPropertyDefinition("StartParameter", "sp", "9", true);

  /**
   * Lists all three definitions; this is the array handed to getPropertyDefinitions.
   */
  private final static DataPropertyDefinition[] propertyDefinitions = new DataPropertyDefinition[] {serviceNameProperty, classNameProperty, startParameterProperty};

  private String serviceName;
  private String className;
  private String[] startParameters;

  /**
   * Both names must be non-null or an IllegalArgumentException is thrown; startParameters may be
   * null, and the array reference is kept as given.
   */
  public LoadServiceRequest(String serviceName, String className, String[] startParameters) {
    if(serviceName == null) throw(new IllegalArgumentException("LoadServiceRequest : Service name is null"));
    if(className == null) throw(new IllegalArgumentException("LoadServiceRequest : Classname is null"));
    this.serviceName = serviceName;
    this.className = className;
    this.startParameters = startParameters;
  }

  /**
   * Skips the null checks of the other constructor, so any field the initializer leaves unset
   * stays null.
   */
  public LoadServiceRequest(I_DataObjectInitializer initializer) throws Exception {
    initializer.setPropertyValues(this);
  }

  public final DataPropertyDefinitionList getPropertyDefinitions() {
    return new DataPropertyDefinitionList(0, propertyDefinitions, null, null);
  }

  /**
   * Chooses by reference: passing classNameProperty writes className through setString, and a
   * definition from another class throws PropertyNotFoundException.
   */
  public final void getPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueSetter propertyValueSetter) throws PropertyNotFoundException {
    if(propertyDefinition == serviceNameProperty) {
      propertyValueSetter.setString(serviceName);
    } else if(propertyDefinition == classNameProperty) {
      propertyValueSetter.setString(className);
    } else if(propertyDefinition == startParameterProperty) {
      propertyValueSetter.setStrings(startParameters);
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  public final void setPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueGetter propertyValueGetter) throws PropertyNotFoundException, InvalidPropertyValueException {
    if(propertyDefinition == serviceNameProperty) {
      serviceName = propertyValueGetter.getString();
    } else if(propertyDefinition == classNameProperty) {
      className = propertyValueGetter.getString();
    } else if(propertyDefinition == startParameterProperty) {
      startParameters = propertyValueGetter.getStrings();
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  public final String getServiceName() {
    return(serviceName);
  }

  public final String getClassName() {
    return(className);
  }

  /**
   * Returns the stored array itself, which may be null.
   */
  public final String[] getStartParameters() {
    return(startParameters);
  }

}
