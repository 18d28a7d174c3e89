/*
 * Provides two Actuator implementations that apply tween values to a target through
 * java.beans.Statement reflection. One invokes a named method and the other calls setters; both
 * log failures through Message instead of throwing, so the animation frame carries on.
 */
package com.torvibex.tool.ui.animate;

import com.torvibex.tool.Strings;
import com.torvibex.tool.message.Message;

import java.beans.Statement;

/**
 * Standard actuators. A method actuator calls a method on the target. A
 * property actuator calls a setter method to update a property.
 */
public class StandardActuator {

    class MethodActuator implements Actuator {
        @Override
        public void update(Object target, String[] properties, Object[] values, boolean isFinal) {
            String method = null;
            try {
                method = properties[0];
                // Only the first property name is used, as the method name, and the whole values
                // array becomes its argument list.
                Statement st = new Statement(target, method, values);
                st.execute();
            } catch (Exception e) {
                Message.printError("MethodActuator", e, "Failed to call method " + method);
            }
        }
    }

    class PropertyActuator implements Actuator {
        @Override
        public void update(Object target, String[] properties, Object[] values, boolean isFinal) {
            for (int i = 0; i < properties.length; i++) {
                // Each setter call is tried separately, so one failing property does not stop the
                // rest.
                try {
                    String property = properties[i];
                    Statement st = new Statement(target, "set" + Strings.ucfirst(property),
                            new Object[] { values[i] });
                    st.execute();
                } catch (Exception e) {
                    Message.printError("PropertyActuator", e, "Failed to set property '" + properties[i]
                            + "' on target (" + target + ").");
                }
            }
        }
    }
}
