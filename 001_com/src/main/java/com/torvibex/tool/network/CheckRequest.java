/*
 * Carries a request that holds no data. It declares an empty property array, so a reader or writer
 * driven by getPropertyDefinitions finds nothing to copy, and both property accessors throw
 * PropertyNotFoundException for whatever definition they receive.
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

public final class CheckRequest implements I_DataObject {

  /**
   * Creates a blank instance and lets the initializer fill it; the value returned is whatever
   * setPropertyValues returns.
   */
  public final static I_DataObject newDataObject(I_DataObjectInitializer initializer) {
    return initializer.setPropertyValues(new CheckRequest());
  }

  private final static DataPropertyDefinition[] propertyDefinitions = new DataPropertyDefinition[] {};

  public final DataPropertyDefinitionList getPropertyDefinitions() {
    return new DataPropertyDefinitionList(0, propertyDefinitions, null, null);
  }

  public final void getPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueSetter propertyValueSetter) throws PropertyNotFoundException {
    throw(new PropertyNotFoundException(propertyDefinition));
  }

  /**
   * No property can be set, so this throws even for a definition taken from another data object.
   */
  public final void setPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueGetter propertyValueGetter) throws PropertyNotFoundException, InvalidPropertyValueException {
    throw(new PropertyNotFoundException(propertyDefinition));
  }

}
