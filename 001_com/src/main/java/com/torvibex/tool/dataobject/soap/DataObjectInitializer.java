/*
 * Fills a data object's properties from the children of one SOAP element. For each property
 * definition it asks SOAPMessageReader.readPropertyValue for the value, wraps it in a Getter and
 * stores it on the object. A single value goes in the Getter's second argument and a multi-value
 * in its third. A property that fails to read is reported and skipped, so the remaining properties
 * are still set.
 */
package com.torvibex.tool.dataobject.soap;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.util.Getter;
import com.torvibex.tool.message.Message;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;

final class DataObjectInitializer implements I_DataObjectInitializer {

  private static final String MODULE = "DataObjectInitializer";
  
  /**
   * The factory builds element names for child lookups, and element is the parent whose children
   * hold the property values.
   */
  private SOAPFactory factory; private SOAPElement element;
  
  @Override
  public int getClassVersion() { return -1; }

  DataObjectInitializer(SOAPFactory factory, SOAPElement element) {
    this.factory = factory;
    this.element = element;
  }
  
  @Override
  public I_DataObject setPropertyValues(I_DataObject object) {
    DataPropertyDefinitionList props = object.getPropertyDefinitions();
    
    for(int i = 0; i < props.getCount(); ++i) {
      DataPropertyDefinition property = props.get(i);
      try {
        Object val = SOAPMessageReader.readPropertyValue(factory, element, property);
        // Single-valued properties put the value in the middle Getter slot and multi-valued ones
        // in the last, with the other slot null.
        object.setPropertyValue(
            property,
            (property.hasSingleValue() ? new Getter(property, val, (Object[]) null) :
                                         new Getter(property, (Object) null, val))
            );
      }
      catch(Exception e) {
        // A failure here leaves this property unset on the object, and the loop goes on to the
        // next definition.
        Message.printError(
            MODULE, 
            e,
            "Error while setting property " + property
            );
      }
    }
    return object;
  }

}
