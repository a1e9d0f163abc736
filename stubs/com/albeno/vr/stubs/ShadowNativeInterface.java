/*
 * Stand-in for the native plug-in libalbenoPlugin (the VR engine: renderer and sensor fusion, not
 * in this repository). A Robolectric shadow of NativeInterface: robolectric.properties instruments
 * that class, so its System.loadLibrary does nothing and its native methods land here. It keeps
 * what each native method receives and nothing else.
 */
package com.albeno.vr.stubs;

import com.albeno.vr.NativeInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(NativeInterface.class)
public class ShadowNativeInterface {
    /** Each frame time that nativeVsync received, in order. */
    public static final List<Long> vsyncTimes = new ArrayList<Long>();
    public static float[] accelerometer, gyroscope, compass, poseState;
    public static long sensorTimestamp;
    /** The last q1 to q4 of sendQuatef. */
    public static final float[] quaternion = new float[4];
    public static boolean lightOn;
    /** What getPlatform answers. */
    public static int platform;

    @Implementation
    protected static void nativeVsync(long time) {
        vsyncTimes.add(time);
    }

    @Implementation
    protected static void nativeSensor(float[] accelerometer, float[] gyroscope, float[] compass,
            float[] poseState, long timestamp) {
        ShadowNativeInterface.accelerometer = accelerometer.clone();
        ShadowNativeInterface.gyroscope = gyroscope.clone();
        ShadowNativeInterface.compass = compass.clone();
        ShadowNativeInterface.poseState = poseState.clone();
        sensorTimestamp = timestamp;
    }

    @Implementation
    protected static void sendQuatef(float q1, float q2, float q3, float q4) {
        quaternion[0] = q1;
        quaternion[1] = q2;
        quaternion[2] = q3;
        quaternion[3] = q4;
    }

    @Implementation
    protected static void getPredictedSensorPose(float[] tracker) {
        System.arraycopy(quaternion, 0, tracker, 0, quaternion.length);
    }

    @Implementation
    protected static void SetLigthON(boolean f) {
        lightOn = f;
    }

    @Implementation
    protected static int getPlatform() {
        return platform;
    }

    @Resetter
    public static void reset() {
        vsyncTimes.clear();
        accelerometer = gyroscope = compass = poseState = null;
        sensorTimestamp = 0;
        Arrays.fill(quaternion, 0);
        lightOn = false;
        platform = 0;
    }
}
