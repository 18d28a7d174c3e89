/*
 * Orientation event that reports absolute orientation and 0.0 for every angle and compass reading
 * unless a subclass overrides these accessors.
 */
package com.torvibex.tool.deviceattitude;

public class ADeviceOrientationEvent {
    public boolean isAbsolute()         {return true;}
    public double  getAlpha()           {return 0.0;}
    public double  getBeta()            {return 0.0;}
    public double  getGamma()           {return 0.0;}
    public double  getCompassHeading()  {return 0.0;}
    public double  getCompassAccuracy() {return 0.0;}
}
