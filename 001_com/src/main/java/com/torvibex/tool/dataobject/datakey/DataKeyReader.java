package com.torvibex.tool.dataobject.datakey;

import com.torvibex.tool.Strings;
import com.torvibex.tool.datakey.DataKey;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.util.DataObjectFactory;
import com.torvibex.tool.message.Message;

/**
 * This is used by DataObjectInitializer to read
 * an object from a DataKey tree. This is an internal class,
 * used by the framework to implement the data-properties.
 */
public final class DataKeyReader {

    /** Private constructor of a static class */
    private DataKeyReader() {}

    /**
     * Create a particular data-object from a data-key.
     * This is mainly used for object-valued properties.
     * @param key The data-key representing the data-object
     * @param className The expected class for this object
     */
    public static I_DataObject create(DataKey key, String className) throws Exception {
        DataKey child;
        // Read the class-name from the data-key.
        if ((child = key.getChild("[ClassName]")) != null) {
            // If empty, keep the expected class
            if (Strings.getLength(child.getValue()) > 0) {
                className = child.getValue();
            }
        }

        // Fall back to the alternative class-name key
        if (child == null) {
            if ((child = key.getChild("_ClassName_")) != null) {
                // If empty, keep the expected class
                if (Strings.getLength(child.getValue()) > 0) {
                    className = child.getValue();
                }
            }
        }

        // Create a specific initializer for these properties
        DataObjectInitializer initializer = new DataObjectInitializer(key);

        // Ask the factory to create the object
        I_DataObject rc;
        if ((rc = DataObjectFactory.create(className, initializer)) == null) {
            Message.printWarning("DataKeyReader", "Unable to create data-object " +
                "of class '" + className + "'");
            return null;
        }

        if (!initializer.isInitialized()) {
            Message.printWarning("DataKeyReader", "Object from class '" +
                className + "' has not called its data-object-initializer");
        }

        return rc;
    }

}
