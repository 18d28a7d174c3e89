package com.torvibex.tool.deviceattitude;

/**
 * Acceleration of a motion event. ADeviceMotionEvent hands out none yet, so it has no readings.
 */
public class ADeviceAcceleration {
}
