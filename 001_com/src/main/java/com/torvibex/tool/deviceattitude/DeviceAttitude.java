/*
 * Pairs the motion and orientation events captured when the attitude was built, fixed from
 * construction on. Either event may be null, and the availability checks report which one is
 * present.
 */
package com.torvibex.tool.deviceattitude;

public class DeviceAttitude {
    private ADeviceMotionEvent motion;
    private ADeviceOrientationEvent orientation;

    public DeviceAttitude(ADeviceMotionEvent motion, ADeviceOrientationEvent orientation) {
        super();

        this.motion = motion;
        this.orientation = orientation;
    }

    // ******************************************************************************************************
    // DEVICE MOTION INTERFACE
    // ******************************************************************************************************
    public boolean isMotionAvailable() {
        return this.motion != null;
    }


    // ******************************************************************************************************
    // DEVICE ORIENTATION INTERFACE
    // ******************************************************************************************************
    public boolean isOrientationAvailable() {
        return this.orientation != null;
    }

    /**
     * Calls through to the orientation event without a null check, so callers must check
     * isOrientationAvailable first; with no orientation present this throws NullPointerException.
     */
    public boolean isOrientationAbsolute() {
        return this.orientation.isAbsolute();
    }

    // ******************************************************************************************************
    // COMMUN INTERFACE
    // ******************************************************************************************************
    public ADeviceOrientationEvent getOrientation() {
        // Either getter may return null; the two availability methods are the null checks for
        // them.
        return this.orientation;
    }

    public ADeviceMotionEvent getMotion() {
        return this.motion;
    }
}
