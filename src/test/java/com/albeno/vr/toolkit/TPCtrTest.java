/*
 * Sends touchpad motion events and key events through an activity whose only view is focused.
 * Checks the messages TPCtr sends to Unity, kept in order in UnityPlayer.messages as
 * object/method/argument strings. setUp clears that list after TPCtr is made, so each test sees
 * only its own messages. Time is simulated: each event first advances the main looper clock, which
 * decides taps, double taps, long presses and flings.
 */
package com.albeno.vr.toolkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TPCtrTest {
    private Activity activity;

    /** The player's view has focus, then TPCtr is made, as Unity does. */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        View player = new View(activity);
        player.setFocusable(true);
        player.setFocusableInTouchMode(true);
        activity.setContentView(player);
        player.requestFocus();
        new TPCtr(activity);
        // Runs anything TPCtr posted during construction before the list is cleared, so those
        // messages are not counted.
        shadowOf(Looper.getMainLooper()).idle();
        UnityPlayer.messages.clear();
    }

    /** A touchpad event at (x, y), after waiting ms, through the activity to the focused view. */
    private void touch(int action, float x, float y, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current simulated uptime.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHPAD);
        activity.dispatchGenericMotionEvent(event);
    }

    /**
     * Prefixes each expected entry with IVRTouchPad/ and compares the whole list, so extra,
     * missing or reordered messages fail.
     */
    private void assertSent(String... methodAndMessage) {
        String[] expected = new String[methodAndMessage.length];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = "IVRTouchPad/" + methodAndMessage[i];
        }
        assertEquals(Arrays.asList(expected), UnityPlayer.messages);
    }

    @Test
    public void tapAndDoubleTap() {
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(MotionEvent.ACTION_UP, 100, 100, 50);
        touch(MotionEvent.ACTION_DOWN, 100, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100, 50);
        // The second down comes 100 ms after the first up, inside the double-tap window.
        // onSingleTap comes before OnPressUp on the first up, and onDoubleTap before OnPressDown
        // on the second down.
        assertSent("OnPressDown/", "onSingleTap/", "OnPressUp/", "onDoubleTap/", "OnPressDown/", "OnPressUp/");
    }

    @Test
    public void longPress() {
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        // Waiting 100 ms past the long-press timeout lets the long press fire while the finger is
        // still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertSent("OnPressDown/", "onLongPress/");
    }

    @Test
    public void scrollSendsTheNegatedStepPer128Pixels() {
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(MotionEvent.ACTION_MOVE, 36, 132, 20);
        // The finger moved -64, +32 pixels, so GestureDetector's scroll distance, last minus
        // current, is 64, -32. Negated and scaled by 1000 per 128 pixels, 64/128*1000, that gives
        // -500,250.
        assertSent("OnPressDown/", "onMove/-500,250");
    }

    @Test
    public void flingDirections() {
        // Each row is a total move of 100 pixels over 20 ms. The expected codes, in row order, are
        // 0 for +y, 1 for -y, 2 for +x and 3 for -x.
        float[][] moves = {{0, 100}, {0, -100}, {100, 0}, {-100, 0}};
        for (float[] move : moves) {
            // A 1000 ms gap before each down keeps the gestures apart.
            touch(MotionEvent.ACTION_DOWN, 200, 200, 1000);
            touch(MotionEvent.ACTION_MOVE, 200 + move[0] / 2, 200 + move[1] / 2, 10);
            touch(MotionEvent.ACTION_UP, 200 + move[0], 200 + move[1], 10);
        }
        String[] swipes = new String[4];
        int i = 0;
        // Only OnSwip messages are kept. More than four would overflow swipes and fail with an
        // index error.
        for (String message : UnityPlayer.messages) {
            if (message.startsWith("IVRTouchPad/OnSwip/")) {
                swipes[i++] = message.substring("IVRTouchPad/OnSwip/".length());
            }
        }
        assertEquals(Arrays.asList("0", "1", "2", "3"), Arrays.asList(swipes));
    }

    @Test
    public void keysReachUnity() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Key codes arrive as decimal numbers; DPAD_CENTER is 23.
        assertSent("onKeyDown/23", "onKeyUp/23");
    }
}
