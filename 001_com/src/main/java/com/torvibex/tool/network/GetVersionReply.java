/*
 * Holds a version string as the single property of a reply data object. It is built either
 * directly from a value or by an initializer that writes the version through setPropertyValue.
 * getPropertyValue and setPropertyValue recognize only the static versionProperty instance.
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

public final class GetVersionReply implements I_DataObject {

  /**
   * Shared static instance; the accessors match it by reference, so callers must use the
   * definition obtained from getPropertyDefinitions.
   */
  private final static DataPropertyDefinition versionProperty = new DataPropertyDefinition("Version", "v", "9", false);

  private final static DataPropertyDefinition[] versionProperties = new DataPropertyDefinition[] {versionProperty};

  private String version;

  public GetVersionReply(String version) {
    this.version = version;
  }

  /**
   * The version stays null until something sets it via setPropertyValue.
   */
  public GetVersionReply(I_DataObjectInitializer initializer) throws Exception {
    initializer.setPropertyValues(this);
  }

  public final DataPropertyDefinitionList getPropertyDefinitions() {
    return new DataPropertyDefinitionList(0, versionProperties, null, null);
  }

  public final void getPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueSetter propertyValueSetter) throws PropertyNotFoundException {
    // Reference comparison: an equal but distinct definition falls through to the exception.
    if(propertyDefinition == versionProperty) {
      propertyValueSetter.setString(version);
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  public final void setPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueGetter propertyValueGetter) throws PropertyNotFoundException, InvalidPropertyValueException {
    if(propertyDefinition == versionProperty) {
      version = propertyValueGetter.getString();
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  public final String getVersion() {
    return(version);
  }

}
