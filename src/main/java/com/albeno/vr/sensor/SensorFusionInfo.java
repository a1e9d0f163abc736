/*
 * Keeps the latest accelerometer and magnetometer readings. On each gyroscope event it passes them
 * to native code with the new gyro reading, accMagOrientation and the gyro timestamp, so the
 * native side is fed at the gyroscope's rate.
 */
package com.albeno.vr.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import com.albeno.vr.NativeInterface;

public class SensorFusionInfo extends OrientationProvider {
    private static final String TAG = "SensorFusion";

    Context ctx;
    private float[] gyro = new float[3];
    private float[] magnet = new float[3];
    private float[] accel = new float[3];
    private float[] accMagOrientation = new float[3];

    public SensorFusionInfo(Context c) {
        super(c);

        sensorList.add(this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE));
        sensorList.add(this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
        sensorList.add(this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
    }

    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                // Values are copied into owned arrays so the readings survive after the event
                // callback returns.
                System.arraycopy(event.values, 0, magnet, 0, 3);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, accel, 0, 3);
                break;
            case Sensor.TYPE_GYROSCOPE:
                System.arraycopy(event.values, 0, gyro, 0, 3);
                // Only the gyro event triggers a send, so the accel and magnet values may date
                // from earlier events.
                SendToNative(event.timestamp);
                break;
            default:
                break;
        }
    }

    public void SendToNative(long time) {
        NativeInterface.nativeSensor(accel, gyro, magnet, accMagOrientation, time);
    }
}
