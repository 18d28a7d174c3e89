/*
 * Carries monitoring responses as an array of strings, the single property of a reply data object.
 * The array is supplied to the constructor or filled by an initializer through setPropertyValue,
 * and getPropertyValue hands it on with setStrings. The accessors accept only the static
 * responseProperty instance.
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

public final class MonitorReply implements I_DataObject {

  /**
   * Marked with true as the last argument, like the other definitions here whose value is a String
   * array.
   */
  private final static DataPropertyDefinition responseProperty = new DataPropertyDefinition("Response", "r", "9", true);

  private final static DataPropertyDefinition[] responseProperties = new DataPropertyDefinition[] {responseProperty};

  private String[] responses;

  public MonitorReply(String[] responses) {
    this.responses = responses;
  }

  /**
   * responses stays null unless setPropertyValue is called with responseProperty.
   */
  public MonitorReply(I_DataObjectInitializer initializer) throws Exception {
    initializer.setPropertyValues(this);
  }

  public final DataPropertyDefinitionList getPropertyDefinitions() {
    return new DataPropertyDefinitionList(0, responseProperties, null, null);
  }

  public final void getPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueSetter propertyValueSetter) throws PropertyNotFoundException {
    if(propertyDefinition == responseProperty) {
      propertyValueSetter.setStrings(responses);
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  public final void setPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueGetter propertyValueGetter) throws PropertyNotFoundException, InvalidPropertyValueException {
    if(propertyDefinition == responseProperty) {
      responses = propertyValueGetter.getStrings();
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  /**
   * Returns the same array the reply holds, so modifying it alters the reply.
   */
  public final String[] getResponse() {
    return(responses);
  }

}
