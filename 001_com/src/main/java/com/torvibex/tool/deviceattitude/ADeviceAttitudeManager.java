/*
 * Keeps the latest motion and orientation events and builds a DeviceAttitude from them only when
 * one is requested after a new event arrived, so several events between reads cost a single
 * rebuild. The screen orientation is stored separately and does not mark the attitude as changed.
 */
package com.torvibex.tool.deviceattitude;

public class ADeviceAttitudeManager {
    private ADeviceMotionEvent      motionEvent;
    private ADeviceOrientationEvent orientationEvent;
    /**
     * Starts as an attitude with neither motion nor orientation, so its availability checks answer
     * false until an event is processed.
     */
    private DeviceAttitude          attitude = new DeviceAttitude(null, null);
    private boolean                 attitudeChanged = false;
    private double                  screenOrientation = 0.0;

    /** Singleton instance. */
    public static ADeviceAttitudeManager INSTANCE = null;

    public ADeviceAttitudeManager() {
        super();

        this.motionEvent = null;
        this.orientationEvent = null;
    }

    // ******************************************************************************************************
    // ACCESS TO DEVICE ATTITUDES
    // ******************************************************************************************************
    public DeviceAttitude getDeviceAttitude() {
        if(this.attitudeChanged) {
            // A new snapshot replaces the old one, so an attitude returned earlier keeps the
            // events it was built from.
            this.attitude = new DeviceAttitude(this.motionEvent, this.orientationEvent);
            this.attitudeChanged = false;
        } // if

        return this.attitude;
    }

    public double getScreenOrientation() {
        return this.screenOrientation;
    }

    // ******************************************************************************************************
    // INPUT EVENTS
    // ******************************************************************************************************
    public void processDeviceOrientationEvent(ADeviceOrientationEvent event) {
        // Only flags the change; getDeviceAttitude rebuilds the attitude lazily.
        this.orientationEvent = event;
        this.attitudeChanged = true;
    }

    public void processDeviceMotionEvent(ADeviceMotionEvent event) {
        this.motionEvent = event;
        this.attitudeChanged = true;
    }

    public void updateScreenOrientation(double screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
