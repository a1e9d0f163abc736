/*
 * An immutable triple of orientation angles, fixed in the constructor and only read back, so each
 * instance is a snapshot. SensorFusionInfo.getEulerAngles hands one out.
 */
package com.albeno.vr.math;

/**
 * Azimuth, pitch and roll in radians, as SensorManager.getOrientation gives them.
 */
public class EulerAngles {
    private final float azimuth;
    private final float pitch;
    private final float roll;

    public EulerAngles(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }
}
