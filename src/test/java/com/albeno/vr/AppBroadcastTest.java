/*
 * Checks two things on AppBroadcast. First, its screen-on flag follows SCREEN_OFF and SCREEN_ON
 * broadcasts only between registBroadcast and unregistBraodcast. Second, the leapmotion calls cope
 * with a UsbManager that lacks the vendor methods by printing the lookup exception. Each test gets
 * a fresh activity from setUp.
 */
package com.albeno.vr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class AppBroadcastTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void broadcast(String action) {
        activity.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery. Without this idle, the receiver would not have run
        // and the assert would see the old flag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenBroadcastsMoveTheFlagWhileRegistered() {
        // The power manager is set interactive before construction, so the flag is expected to
        // start on.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        AppBroadcast screen = new AppBroadcast(activity);
        assertTrue(screen.getScreenOn());

        screen.registBroadcast();
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(screen.getScreenOn());
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(screen.getScreenOn());

        screen.unregistBraodcast();
        broadcast(Intent.ACTION_SCREEN_OFF);
        // After unregistering, the SCREEN_OFF broadcast must not reach the receiver, so the flag
        // stays on.
        assertTrue(screen.getScreenOn());
    }

    @Test
    public void leapMotionWithoutTheVendorMethodPrintsTheExceptionOnly() {
        AppBroadcast usb = new AppBroadcast(activity);
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped for a buffer to capture the printed exceptions. It is restored in
        // finally, so a failure cannot leave later output going into the buffer.
        System.setErr(new PrintStream(printed, true));
        try {
            usb.openLeapmotion();
            usb.closeLeapmotion();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("NoSuchMethodException: android.hardware.usb.UsbManager.openLeapmotion()"));
        assertTrue(printed.toString().contains("NoSuchMethodException: android.hardware.usb.UsbManager.closeLeapmotion()"));
    }
}
