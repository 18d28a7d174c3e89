/*
 * Applies property values read from a stream to a supplied DataObject, matching them by name
 * against the object's current property definitions. The stream's ClassDefinition supplies the
 * version, and two parallel lists pair each stream PropertyDefinition with its value at the same
 * index. setPropertyValues warns on a version mismatch or an unknown name instead of failing, then
 * marks the initializer as done.
 */
package com.torvibex.tool.dataobject.binary;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.util.Getter;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;

/**
 * Sets property values of a DataObject while taking care of version mismatches
 * between stream and current class object library.
 */
final class DataObjectInitializer implements I_DataObjectInitializer
{
   private ClassDefinition classDefinition;
   /**
    * Parallel to values: entry i of each describes and holds the same stream property, so values
    * needs at least as many entries.
    */
   private ArrayList propertyDefinitions;
   private ArrayList values;
   private boolean initialized;

   DataObjectInitializer(ClassDefinition classDefinition, ArrayList propertyDefinitions, ArrayList values)
   {
   	  if (classDefinition==null)
   	  	 throw new RuntimeException("DataObjectInitializer : Class definition may not be null");

      this.classDefinition = classDefinition;
      this.propertyDefinitions = propertyDefinitions;
      this.values = values;
      this.initialized = false;
   }

   @Override
   public final int getClassVersion()
   {
      return this.classDefinition.getVersion();
   }

   @Override
   public final I_DataObject setPropertyValues(I_DataObject dataObject)
   {
   	  if (dataObject==null)
   	  	 throw new IllegalArgumentException("DataObjectInitializer : The data object to initialize may not be null");

   	  DataPropertyDefinition definition;
      DataPropertyDefinitionList definitions = dataObject.getPropertyDefinitions();
      int cv = getClassVersion(), dv = definitions.getVersion(), i, n;
      PropertyDefinition pd;

      // A mismatch only warns; properties are still matched by name below, so ones missing from
      // the current class are skipped.
      if (cv != dv)
      	 Message.printWarning("DataObjectInitializer", "Class '" + classDefinition.getName() + "' version mismatch : " + cv + " in exchange-byte-stream and " + dv + " in the current class library");
      n=this.propertyDefinitions.size();
      for (i=0; i<n; i++)
      {
      	 pd=(PropertyDefinition) this.propertyDefinitions.get(i);
      	 Object value = this.values.get(i);

      	 // Lookup is by mnemonic, so stream order need not match the current class order.
      	 definition = definitions.findByName(pd.getMnemonic());
      	 if (definition==null)
      	 	Message.printWarning("DataObjectInitializer", "Property '" +
      	 		pd.getMnemonic() + "' not found in class '" + dataObject.getClass().getName() + "'");
      	 else
           try
           {
             // Getter gets the value as its second argument for a single value and as its third
             // for multiple values.
             dataObject.setPropertyValue(definition, pd.isSingleValue() ? new Getter (definition, value, null) : new Getter(definition, null, value));
           }
           catch (Exception e)
           {
           	 // A failing property is logged and skipped so the remaining ones are still set.
           	 Message.printError("DataObjectInitializer", e, "Error while setting value of property " + definition + " in class '" + dataObject.getClass().getName() + "'");
           }
      }

      // Set even when some properties were skipped or failed.
      this.initialized=true;

   	  return dataObject;
   }

   final boolean isInitialized()
   {
      return this.initialized;
   }
}
