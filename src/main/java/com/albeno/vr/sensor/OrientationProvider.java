/*
 * Base for sensor-driven orientation sources: subclasses add sensors to sensorList, start
 * registers this listener for each one at the fastest delay, and stop unregisters them. The
 * current rotation matrix and quaternion are held here and read under syncToken, so writers that
 * lock the same token cannot interleave with the getters. Euler angles are not stored; they are
 * derived from the matrix on each request.
 */
package com.albeno.vr.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.albeno.vr.math.EulerAngles;
import com.albeno.vr.math.Matrixf4x4;
import com.albeno.vr.math.Quaternion;

import java.util.ArrayList;
import java.util.List;

public abstract class OrientationProvider implements SensorEventListener {
    /**
     * Subclasses fill this in their constructors, before start walks it.
     */
    protected List<Sensor> sensorList = new ArrayList<Sensor>();

    protected final Object syncToken = new Object();

    protected final Matrixf4x4 currentOrientationRotationMatrix;
    protected final Quaternion currentOrientationQuaternion;

    protected SensorManager sensorManager;
    protected Context ctx;

    public long ts;

    public OrientationProvider(Context c) {
        ctx  = c;

        this.sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        this.currentOrientationRotationMatrix = new Matrixf4x4();
        this.currentOrientationQuaternion = new Quaternion();
    }

    public void start() {
        for (Sensor s : sensorList) {
            this.sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    public void stop() {
        for (Sensor s : sensorList) {
            this.sensorManager.unregisterListener(this, s);
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    public Matrixf4x4 getRotationMatrix() {
        synchronized (syncToken) {
            // Returns the field instance itself, so every caller shares one object with the
            // provider.
            return currentOrientationRotationMatrix;
        }
    }

    public Quaternion getQuaternion() {
        synchronized (syncToken) {
            return currentOrientationQuaternion.clone();
        }
    }

    public EulerAngles getEulerAngles() {
        synchronized (syncToken) {
            float[] o = new float[3];
            // getOrientation writes azimuth, pitch and roll in radians into o, in that order.
            SensorManager.getOrientation(this.currentOrientationRotationMatrix.matrix, o);
            return new EulerAngles(o[0], o[1], o[2]);
        }
    }
}
