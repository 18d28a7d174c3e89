/*
 * Carries a list of class names as one multi-valued property of a reply data object. The names
 * travel through setStrings and getStrings under the static classNameProperty, which is the only
 * definition the accessors accept. The reply can be built from an array or filled by an
 * initializer.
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

public final class ListOperationsReply implements I_DataObject {

  /**
   * Unlike the single-string definitions elsewhere, its last argument is true, and the value is
   * read and written as a String array.
   */
  private final static DataPropertyDefinition classNameProperty = new DataPropertyDefinition("ClassName", "n", "9", true);

  private final static DataPropertyDefinition[] classNameProperties = new DataPropertyDefinition[] {classNameProperty};

  private String[] classNames;

  /**
   * Keeps the caller's array reference; a null array is accepted.
   */
  public ListOperationsReply(String[] classNames) {
    this.classNames = classNames;
  }

  public ListOperationsReply(I_DataObjectInitializer initializer) throws Exception {
    initializer.setPropertyValues(this);
  }

  public final DataPropertyDefinitionList getPropertyDefinitions() {
    return new DataPropertyDefinitionList(0, classNameProperties, null, null);
  }

  public final void getPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueSetter propertyValueSetter) throws PropertyNotFoundException {
    if(propertyDefinition == classNameProperty) {
      propertyValueSetter.setStrings(classNames);
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  public final void setPropertyValue(DataPropertyDefinition propertyDefinition, I_PropertyValueGetter propertyValueGetter) throws PropertyNotFoundException, InvalidPropertyValueException {
    if(propertyDefinition == classNameProperty) {
      classNames = propertyValueGetter.getStrings();
    } else throw(new PropertyNotFoundException(propertyDefinition));
  }

  /**
   * Returns the stored array itself, so changes the caller makes show up in this reply.
   */
  public final String[] getClassNames() {
    return(classNames);
  }

}
