/*
 * Connects the activity's focused view to a Unity object named IVRTouchPad. Generic motion events
 * go through a GestureMotionDir, whose callbacks this class receives and relays as
 * UnitySendMessage calls. Key presses skip the detector and are relayed directly as onKeyDown or
 * onKeyUp with the key code. Each message carries its data as a string.
 */
package com.albeno.vr.toolkit;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class TPCtr implements GestureMotionDir.OnGestureDirListener {
    private String TAG = "TPCtr";
    private GestureMotionDir mGestureDetector;

    private View        mUnityPlayer;
    private Handler     mHandle;

    public TPCtr(final Activity player) {
        mHandle = new Handler(player.getMainLooper());

        // The detector is built later on the main looper's thread, so it may still be null when
        // the first motion events arrive.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                mGestureDetector = new GestureMotionDir(player, TPCtr.this);
            }
        });

        View root = player.getWindow().getDecorView().getRootView();
        // Listeners attach to whichever view holds focus at construction time.
        mUnityPlayer = root.findFocus();
        this.mUnityPlayer.setOnGenericMotionListener(new View.OnGenericMotionListener() {

            @Override
            public boolean onGenericMotion(View view, MotionEvent event) {
                // Events that arrive before the posted runnable has run are dropped.
                if (mGestureDetector == null) return false;

                android.util.Log.d(TAG, "onGenericMotion x:" + event.getX() + " Y:" + event.getY());
                mGestureDetector.OnTouchEvent(event);
                // Returning false leaves the event unconsumed, so the view keeps its own handling.
                return false;
            }
        });
        this.mUnityPlayer.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                android.util.Log.d(TAG, "setOnKeyListener onKey =" + keyCode);

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Other key actions send nothing. Method names here and below must match the
                    // Unity script exactly, including the capital O in OnPressDown, OnPressUp and
                    // OnSwip.
                    UnityPlayer.UnitySendMessage("IVRTouchPad", "onKeyDown", keyCode + "");
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    UnityPlayer.UnitySendMessage("IVRTouchPad", "onKeyUp", keyCode + "");
                }

                return false;
            }
        });
    }

    @Override
    public void onLongPress(MotionEvent e) {
        android.util.Log.d(TAG, "IVRTouchPad:onLongPress");
        UnityPlayer.UnitySendMessage("IVRTouchPad", "onLongPress", "");

    }

    @Override
    public void onDoubleTap(MotionEvent e) {
        android.util.Log.d(TAG, "IVRTouchPad:onDoubleTap");
        UnityPlayer.UnitySendMessage("IVRTouchPad", "onDoubleTap", "");
    }

    @Override
    public void onSingleTap(MotionEvent e) {
        android.util.Log.d(TAG, "IVRTouchPad:onSingleTap");
        UnityPlayer.UnitySendMessage("IVRTouchPad", "onSingleTap", "");
    }

    @Override
    public void onPress(MotionEvent e) {

    }

    @Override
    public void onScroll(float x, float y) {
        // Scroll values are negated, scaled by 1000 and truncated, so x = -0.5 and y = 0.25 give
        // 500,-250.
        String message = (int) (-x * 1000) + "," + (int) (-y * 1000);
        android.util.Log.d(TAG, "IVRTouchPad:onScroll  " + message);
        UnityPlayer.UnitySendMessage("IVRTouchPad", "onMove", message);
    }

    @Override
    public void onPressDown(MotionEvent e) {
        android.util.Log.d(TAG, "IVRTouchPad:onPressDown");

        UnityPlayer.UnitySendMessage("IVRTouchPad", "OnPressDown", "");
    }

    @Override
    public void onPressUp(MotionEvent e) {
        android.util.Log.d(TAG, "IVRTouchPad:onPressUp");

        UnityPlayer.UnitySendMessage("IVRTouchPad", "OnPressUp", "");
    }

    @Override
    public void onSwip(int type) {
        android.util.Log.d(TAG, "IVRTouchPad:OnSwip  " + type);
        // type is a SwipEnum ordinal, sent as its decimal string.
        UnityPlayer.UnitySendMessage("IVRTouchPad", "OnSwip", type + "");
    }
}
