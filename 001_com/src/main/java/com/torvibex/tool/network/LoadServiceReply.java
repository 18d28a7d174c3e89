/*
 * Acts as an empty reply data object: it declares no properties, so nothing is read from or
 * written to it, and both accessors throw PropertyNotFoundException.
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

public final class LoadServiceReply implements I_DataObject {

  private final static DataPropertyDefinition[] propertyDefinitions = new DataPropertyDefinition[] {};

  /**
   * Builds a reply directly, without an initializer.
   */
  public LoadServiceReply() {
  }

  /**
   * Lets the initializer process this object; since no property exists, any setPropertyValue call
   * made for it throws.
   */
  public LoadServiceReply(I_DataObjectInitializer initializer) throws Exception {
    initializer.setPropertyValues(this);
  }

  public final DataPropertyDefinitionList getPropertyDefinitions() {
    return new DataPropertyDefinitionList(0, propertyDefinitions, null, null);
  }

  /**
   * Rejects every definition, including ones taken from other data objects.
   */
  public final void getPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueSetter propertyValueSetter) throws PropertyNotFoundException {
    throw(new PropertyNotFoundException(propertyDefinition));
  }

  public final void setPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueGetter propertyValueGetter) throws PropertyNotFoundException, InvalidPropertyValueException {
    throw(new PropertyNotFoundException(propertyDefinition));
  }

}
