/*
 * Rotation rate whose three angle accessors return 0.0 unless overridden.
 */
package com.torvibex.tool.deviceattitude;

public class ADeviceRotationRate {
    public double getAlpha() {return 0.0;}
    public double getBeta()  {return 0.0;}
    public double getGamma() {return 0.0;}
}
