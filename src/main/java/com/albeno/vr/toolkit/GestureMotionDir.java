/*
 * Turns raw touch events into callbacks on one OnGestureDirListener. OnTouchEvent feeds each event
 * to an Android GestureDetector, which calls back into this object, and then reports the raw down
 * and up itself. Taps, double taps, long presses and show-press are forwarded as they are. Scrolls
 * are scaled by the fixed touchpad size, and flings are sorted into one of four directions by
 * their dominant axis.
 */
package com.albeno.vr.toolkit;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureMotionDir implements android.view.GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    // 触屏事件回调
    public interface OnGestureDirListener {

        void onPressDown(MotionEvent e);

        void onPressUp(MotionEvent e);

        void onScroll(float x, float y);

        void onSwip(int type);

        void onDoubleTap(MotionEvent e);

        void onSingleTap(MotionEvent e);

        void onPress(MotionEvent e);

        void onLongPress(MotionEvent e);
    }

    // 滑动事件类型
    public enum SwipEnum {
        /**
         * Listeners receive the ordinal, not the constant, so reordering these values changes the
         * numbers sent.
         */
        MOVE_FOWRAD, MOVE_BACK, MOVE_UP, MOVE_DOWN
    }

    // 手势事件处理类
    private GestureDetector               mGestureDetector;
    private static final String           TAG      = "GestureMotionDir";
    private OnGestureDirListener          mListener;

    private float                         mLastPressY;
    private float                         mLastPressX;

    /**
     * Touchpad extent in pixels, used to normalise scroll distances; a 128-pixel move maps to 1.0.
     */
    private float TOUCHPAD_Y    = 128.0f;
    private float TOUCHPAD_X    = 128.0f;
    private float TOUCH_ARGER   = 6.0f;

    private boolean  handeScroll = false;

    public GestureMotionDir(Context context, OnGestureDirListener listener) {
        mGestureDetector = new GestureDetector(context, this);
        mListener = listener;
    }

    public void OnTouchEvent(MotionEvent event) {
        // The detector runs first, so callbacks it fires while handling this event, such as
        // onSingleTapUp on the up, reach the listener before onPressUp.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handeScroll = false;
                mListener.onPressDown(event);
                mLastPressY = event.getY();
                mLastPressX = event.getX();
                Log.d(TAG, "OnPressDown x:" + mLastPressX + " Y:" + mLastPressY);
                break;
            case MotionEvent.ACTION_MOVE:
                Log.v(TAG, "ACTION_MOVE");
                break;

            case MotionEvent.ACTION_UP:
                mListener.onPressUp(event);
                Log.d(TAG, "OnPressUp X:" + event.getX() + " Y:" + event.getY());
                break;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.d(TAG, "onDoubleTap");
        mListener.onDoubleTap(e);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.d(TAG, "onDoubleTapEvent");
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        mListener.onPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, "onSingleTap " + e.getX() + "," + e.getY());
        mListener.onSingleTap(e);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        handeScroll = true;
        if (e1 == null || e2 == null) return false;
        Log.d(TAG, "MotionEvent  e1X=" + e1.getX() + "  e1Y" + e1.getY() + " e2X=" + e2.getX()
                        + " e2Y=" + e2.getY() );
        Log.d(TAG, "onScroll distanceX=" + distanceX + "  distanceY" + distanceY );
        // distanceX and distanceY are the previous position minus the current one, so a 64-pixel
        // move to the right between calls gives distanceX = -64 and x = -0.5.
        mListener.onScroll(distanceX/TOUCHPAD_X, distanceY/TOUCHPAD_Y);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d(TAG, "onLongPress");
        mListener.onLongPress(e);
    }


    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d(TAG, "onFling");
        handeScroll = true;

        if (e1 == null || e2 == null) return false;

        Log.d(TAG, "onFling MotionEvent  e1X=" + e1.getX() + "  e1Y=" + e1.getY() + " e2X="
                        + e2.getX() + " e2Y=" + e2.getY());
        Log.d(TAG, "onFling velocityX=" + velocityX + "  velocityY=" + velocityY);

        float dis_Y = e2.getY() - e1.getY();
        float dis_X = e2.getX() - e1.getX();

        // Angle from the vertical axis in degrees: dx = 30, dy = 100 gives about 16.7, a vertical
        // swipe, and dx = 100, dy = -30 gives about 73.3, a horizontal one. With dy = 0 the
        // division gives infinity and so 90 degrees. With both at zero it gives NaN, which fails
        // the test below and matches neither inner branch, so no swipe is sent.
        double angle = Math.atan(Math.abs(dis_X) / Math.abs(dis_Y)) * 180 / Math.PI;

        Log.d(TAG, "angle = " + angle);
        // 判断滑动上下
        if (angle < 45) {
            if (dis_Y > 0) {
                Log.v(TAG, "TYPE:MOVE_FOWRAD");
                mListener.onSwip(SwipEnum.MOVE_FOWRAD.ordinal());
            }
            if (dis_Y < 0) {
                Log.v(TAG, "TYPE:MOVE_BACK");
                mListener.onSwip(SwipEnum.MOVE_BACK.ordinal());
            }
        } else {
            if (dis_X > 0) {
                Log.v(TAG, "TYPE:MOVE_UP");
                mListener.onSwip(SwipEnum.MOVE_UP.ordinal());
            }
            if (dis_X < 0) {
                Log.v(TAG, "TYPE:MOVE_DOWN");
                mListener.onSwip(SwipEnum.MOVE_DOWN.ordinal());
            }
        }

        return false;
    }

}
