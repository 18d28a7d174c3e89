/*
 * Callback that applies animated values to a target through parallel property and value arrays;
 * isFinalUpdate marks the last call.
 */
package com.torvibex.tool.ui.animate;

public interface Actuator {

    public void update(Object target, String[] properties, Object[] values, boolean isFinalUpdate);
}
