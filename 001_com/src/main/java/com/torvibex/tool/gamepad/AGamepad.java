/*
 * Default gamepad that reports no id or mapping, no buttons or axes, zero for every reading and a
 * disconnected state; the methods are public and non-final so a subclass can supply real values.
 */
package com.torvibex.tool.gamepad;

public class AGamepad {

    public String id() {
        return null;
    }

    public int index() {
        return 0;
    }

    public String mapping() {
        return null;
    }

    /**
     * Returning false makes AGamepadManager.getPreferredGamepad skip this gamepad.
     */
    public boolean connected() {
        return false;
    }

    public int buttonCount() {
	return 0;
    }

    public boolean buttonPressed(int index) {
	return false;
    }

    public double buttonValue(int index) {
	return 0.0;
    }

    public int axesCount() {
	return 0;
    }

    public double axesValue(int index) {
	return 0.0;
    }

    public double timestamp() {
        return 0.0;
    }

}
