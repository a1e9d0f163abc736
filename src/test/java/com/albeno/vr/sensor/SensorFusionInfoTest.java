/*
 * Checks SensorFusionInfo in two roles. As a listener, it registers on the gyroscope,
 * accelerometer and magnetometer, and on each gyroscope event hands native the latest sample of
 * all three with the gyroscope's timestamp. As an orientation source, it starts at identity and
 * derives its quaternion and Euler angles from a rotation matrix that callers can reach and
 * change. ShadowNativeInterface's static fields show what reached native.
 */
package com.albeno.vr.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;


import com.albeno.vr.math.EulerAngles;
import com.albeno.vr.math.Quaternion;
import com.albeno.vr.stubs.ShadowNativeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorFusionInfoTest {
    private ShadowSensorManager sensors;
    private Sensor gyroscope, accelerometer, magnetometer;
    private SensorFusionInfo fusion;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(gyroscope);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);
        // Made only after the three sensors are added to the shadow manager, so start has a sensor
        // of each type to listen on.
        fusion = new SensorFusionInfo(context);
    }

    private void send(Sensor sensor, long timestamp, float... values) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, values).setTimestamp(timestamp).build());
    }

    @Test
    public void eachGyroscopeEventSendsTheLatestSamplesInDeclaredOrder() {
        fusion.start();
        assertTrue(sensors.hasListener(fusion, gyroscope));
        assertTrue(sensors.hasListener(fusion, accelerometer));
        assertTrue(sensors.hasListener(fusion, magnetometer));

        send(accelerometer, 1, 0f, 0f, 9.8f);
        send(magnetometer, 2, 20f, 0f, -40f);
        // The accelerometer and magnetometer events only update stored samples; nothing reaches
        // native until a gyroscope event arrives.
        assertNull("only gyroscope events reach native", ShadowNativeInterface.gyroscope);
        send(gyroscope, 3, 0.1f, 0.2f, 0.3f);

        assertArrayEquals(new float[] {0f, 0f, 9.8f}, ShadowNativeInterface.accelerometer, 0f);
        assertArrayEquals(new float[] {0.1f, 0.2f, 0.3f}, ShadowNativeInterface.gyroscope, 0f);
        assertArrayEquals(new float[] {20f, 0f, -40f}, ShadowNativeInterface.compass, 0f);
        // The timestamp is the gyroscope event's, 3, not the earlier events' 1 or 2.
        assertEquals(3, ShadowNativeInterface.sensorTimestamp);

        fusion.stop();
        // stop removes the listener from every sensor, not just one.
        assertFalse(sensors.hasListener(fusion));
    }

    @Test
    public void orientationStartsAtIdentityAndFollowsTheRotationMatrix() {
        Quaternion q = fusion.getQuaternion();
        assertEquals(1f, q.getW(), 0f);
        assertEquals(0f, q.getX() + q.getY() + q.getZ(), 0f);
        // Each call returns a different Quaternion object.
        assertNotSame(q, fusion.getQuaternion());

        EulerAngles level = fusion.getEulerAngles();
        assertEquals(0f, level.getAzimuth(), 1e-6f);
        assertEquals(0f, level.getPitch(), 1e-6f);
        assertEquals(0f, level.getRoll(), 1e-6f);

        // A quarter turn about z, written into the live matrix.
        float[] m = fusion.getRotationMatrix().matrix;
        // getRotationMatrix hands out the live array, so the writes below change what
        // getEulerAngles works from.
        assertSame(m, fusion.getRotationMatrix().matrix);
        m[0] = 0f;
        m[1] = 1f;
        m[4] = -1f;
        // In the row-major 4x4 layout, these make the upper-left block a 90-degree turn about z.
        // getOrientation's azimuth is atan2(m[1], m[5]) = atan2(1, 0) = pi/2.
        m[5] = 0f;
        assertEquals((float) (Math.PI / 2), fusion.getEulerAngles().getAzimuth(), 1e-6f);
    }
}
