/*
 * Calls the static NativeInterface methods under Robolectric and checks their effects in two
 * places. One is on Android shadows: choreographer frames, window flags, thread priority and trace
 * sections. The other is on ShadowNativeInterface, whose static fields record what was handed to
 * the native side.
 */
package com.albeno.vr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.view.WindowManager;

import com.albeno.vr.stubs.ShadowNativeInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTrace;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeInterfaceTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void vsyncHandsEveryFrameTimeToNativeUntilStopped() {
        // With the choreographer paused, frames come only as looper time advances by the 16 ms
        // delay, so each idleFor(16) in runFrames gives one frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        NativeInterface.startNativeSync(activity);
        runFrames(3);
        List<Long> times = ShadowNativeInterface.vsyncTimes;
        assertEquals(3, times.size());
        // Frame times are nanoseconds, so frames 16 ms apart differ by 16,000,000.
        assertEquals(16_000_000L, times.get(2) - times.get(1));

        NativeInterface.stopNativeSync(activity);
        runFrames(3);
        // The same list is checked after three more frame periods. Its size staying at 3 shows
        // that stopping ended the callbacks.
        assertEquals(3, times.size());
    }

    private static void runFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void setMyFullscreenSetsTheWindowFlag() {
        NativeInterface.setMyFullscreen(activity);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void setThredOrderGivesMinus17LessPtop() {
        int tid = Process.myTid();
        assertEquals(0, NativeInterface.setThredOrder(activity, tid, 2));
        // For level 2, the call returns 0 and leaves the calling thread at priority -19.
        assertEquals(-19, Process.getThreadPriority(tid));
    }

    @Test
    public void deviceLevels() {
        assertArrayEquals(new int[] {2, 2, 2, 2}, NativeInterface.getDevicesLevels(activity));
        // Asking for 3, 3 gives 2, 2, 1, 1, so the result is not the request echoed back.
        assertArrayEquals(new int[] {2, 2, 1, 1}, NativeInterface.setDevicesLevels(activity, 3, 3));
    }

    /**
     * 360 dp by 640 dp at the xhdpi factor of 2 gives 720 by 1280 pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenSizeInMetres() {
        // 720 x 1280 pixels at 320 dpi: 2.25 x 4 inches.
        assertEquals(2.25f * 0.0254f, NativeInterface.getMyScreenWidth(activity), 1e-5f);
        // 0.0254 is metres per inch; the tolerance covers float rounding.
        assertEquals(4f * 0.0254f, NativeInterface.getMyScreenHeight(activity), 1e-5f);
    }

    @Test
    public void traceSectionsAndCounters() {
        NativeInterface.TraceMethodStart("render");
        assertEquals("render", ShadowTrace.getCurrentSections().peek());
        NativeInterface.TraceMethodCounter("fps", 60);
        NativeInterface.TraceMethodEnd();
        // Start pushed the section and End popped it. The counter between them left the stack
        // alone, so it ends empty.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
    }

    @Test
    public void nativeCallsReachThePlugin() {
        NativeInterface.sendQuatef(0.1f, 0.2f, 0.3f, 0.9f);
        float[] pose = new float[4];
        NativeInterface.getPredictedSensorPose(pose);
        // The shadow echoes the sent quaternion as the pose in the same x, y, z, w order, and the
        // zero tolerance demands exact values.
        assertArrayEquals(new float[] {0.1f, 0.2f, 0.3f, 0.9f}, pose, 0f);

        NativeInterface.SetLigthON(true);
        assertTrue(ShadowNativeInterface.lightOn);

        // platform is a settable static on the shadow, and getPlatform returns whatever it holds.
        ShadowNativeInterface.platform = 7;
        assertEquals(7, NativeInterface.getPlatform());
    }
}
