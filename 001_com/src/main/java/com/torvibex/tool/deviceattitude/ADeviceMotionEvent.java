/*
 * Motion event whose accessors return null for the acceleration and rotation readings and 0.0 for
 * the interval unless a subclass overrides them.
 */
package com.torvibex.tool.deviceattitude;

public class ADeviceMotionEvent {
    public ADeviceAcceleration getAcceleration()                {return null;}
    public ADeviceAcceleration getAccelerationIncludingGravity(){return null;}
    public ADeviceRotationRate getRotationRate()                {return null;}
    public double              getInterval()                    {return 0.0;}
}
