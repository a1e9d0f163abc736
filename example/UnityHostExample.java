/*
 * The start: does what a Unity app and the headset do with this library, under Robolectric.
 * An Activity stands for Unity's player activity, with a focused player view; the launcher's
 * provider stand-in is registered; then each job is called once, as a Unity script would, and
 * what comes back is printed. Not a test: run it with `mvn -q test -Dtest=UnityHostExample`.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.albeno.vr.AppBroadcast;
import com.albeno.vr.NativeInterface;
import com.albeno.vr.debug.DebugController;
import com.albeno.vr.isdk.ISDKInfo;
import com.albeno.vr.isdk.ISDKProperty;
import com.albeno.vr.isdk.ISDKPropertyAdapter;
import com.albeno.vr.math.EulerAngles;
import com.albeno.vr.math.Quaternion;
import com.albeno.vr.sensor.SensorFusionInfo;
import com.albeno.vr.stubs.LauncherProvider;
import com.albeno.vr.stubs.ShadowNativeInterface;
import com.albeno.vr.toolkit.EyeMargin;
import com.albeno.vr.toolkit.TPCtr;
import com.albeno.vr.toolkit.UnityToast;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrace;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Runs under the Robolectric runner so the Android classes and shadows used below exist. Its one
 * test method is a single ordered walk through the library. Later sections rely on setup done at
 * its start.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Set at the start of run and read by touch. It is null before run begins, so touch can only
     * be used inside run.
     */
    private Activity player;

    /**
     * The result is joined by string concatenation, so a null prints as null and arrays must go
     * through Arrays.toString first.
     */
    private static void print(String job, Object result) {
        System.out.println("[" + job + "] " + result);
    }

    /**
     * Moves the main looper's simulated clock forward by ms and runs the tasks that fall due.
     * idle(0) only drains what is already queued, which is how broadcast receivers and posted
     * callbacks get to run here.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // A second pass runs tasks that the first pass posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits afterMs of simulated time before each event. The gaps between events are what decide
     * tap, double tap, long press and fling.
     */
    private void touch(int action, float x, float y, long afterMs) {
        idle(afterMs);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // A touchpad source is not a pointer source, so Android routes the event to the focused
        // view rather than by hit test. The focus requested on unityView in run is what lets it
        // arrive.
        event.setSource(InputDevice.SOURCE_TOUCHPAD);
        player.dispatchGenericMotionEvent(event);
    }

    /**
     * The sections share setup: the ISDK calls need the provider, the fusion calls need the
     * registered sensors, and the touchpad calls need the focused view.
     */
    @Test
    public void run() throws Exception {
        // The headset: Unity's player activity with its focused view, the launcher, the sensors.
        player = Robolectric.buildActivity(Activity.class).setup().get();
        View unityView = new View(player);
        // Focus in touch mode lets the view hold focus, so touchpad and key events go to it.
        unityView.setFocusableInTouchMode(true);
        player.setContentView(unityView);
        // Called after setContentView, because a view that is not attached cannot take focus.
        unityView.requestFocus();
        // Registers LauncherProvider under the authority that ISDKPropertyAdapter queries, so its
        // content resolver calls reach it.
        Robolectric.setupContentProvider(LauncherProvider.class, ISDKProperty.AUTHORITY);
        ShadowSensorManager sensors = shadowOf((SensorManager) player.getSystemService(Context.SENSOR_SERVICE));
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // The sensors are added before SensorFusionInfo is made and started, as its test also
        // does, so each of the three types has a sensor to listen on.
        sensors.addSensor(gyroscope);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetometer);

        AppBroadcast broadcast = new AppBroadcast(player);
        // The screen flag follows broadcasts only while registered; AppBroadcastTest shows a
        // SCREEN_OFF after unregistering leaves it unchanged.
        broadcast.registBroadcast();
        print("screen", "on at start: " + broadcast.getScreenOn());
        player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // sendBroadcast only queues delivery. Draining the looper runs the receiver before the
        // flag is read.
        idle(0);
        print("screen", "on after SCREEN_OFF: " + broadcast.getScreenOn());
        broadcast.unregistBraodcast();
        // Per AppBroadcastTest, neither call throws when UsbManager lacks the vendor methods; each
        // prints a NoSuchMethodException to standard error instead.
        broadcast.openLeapmotion();
        broadcast.closeLeapmotion();
        print("leapmotion", "open and close called; this UsbManager has no vendor method");

        // With the choreographer paused, a frame fires only when looper time moves by the 16 ms
        // delay. Each idle(16) below therefore yields one frame.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        NativeInterface.startNativeSync(player);
        for (int i = 0; i < 3; i++) {
            idle(16);
        }
        NativeInterface.stopNativeSync(player);
        // The 48 ms is three more frame periods. Per NativeInterfaceTest, none of them adds a
        // frame time once sync is stopped.
        idle(48);
        ShadowChoreographer.setPaused(false);
        // vsyncTimes is a static list on the shadow, in nanoseconds, so three frames 16 ms apart
        // differ by 16,000,000.
        print("vsync", "frame times handed to native: " + ShadowNativeInterface.vsyncTimes);

        NativeInterface.setMyFullscreen(player);
        print("fullscreen", (player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int tid = Process.myTid();
        // Per NativeInterfaceTest, level 2 returns 0 and leaves this thread at priority -19.
        print("setThredOrder", "result " + NativeInterface.setThredOrder(player, tid, 2)
                + ", priority " + Process.getThreadPriority(tid));
        print("getDevicesLevels", Arrays.toString(NativeInterface.getDevicesLevels(player)));
        // Per NativeInterfaceTest, these give 2,2,2,2 and then 2,2,1,1 for a request of 3, 3.
        print("setDevicesLevels", Arrays.toString(NativeInterface.setDevicesLevels(player, 3, 3)));
        // Each size is in metres: pixels divided by dpi, times 0.0254. For example, 720 px at 320
        // dpi is 2.25 in, which is 0.05715 m.
        print("screen size", NativeInterface.getMyScreenWidth(player) + " x "
                + NativeInterface.getMyScreenHeight(player) + " m");
        NativeInterface.TraceMethodStart("UnityFrame");
        NativeInterface.TraceMethodCounter("fps", 60);
        // Start pushes UnityFrame onto the trace section stack and the counter adds no section, so
        // one section is open until TraceMethodEnd pops it.
        print("trace", "open sections " + ShadowTrace.getCurrentSections());
        NativeInterface.TraceMethodEnd();
        print("trace", "open sections after end " + ShadowTrace.getCurrentSections());

        // A quarter turn about y, in x, y, z, w order. The shadow hands back the same four values
        // as the predicted pose.
        NativeInterface.sendQuatef(0f, 0.7071f, 0f, 0.7071f);
        float[] pose = new float[4];
        NativeInterface.getPredictedSensorPose(pose);
        print("predicted pose", Arrays.toString(pose));
        NativeInterface.SetLigthON(true);
        print("light", ShadowNativeInterface.lightOn);
        print("platform", NativeInterface.getPlatform());

        SensorFusionInfo fusion = new SensorFusionInfo(player);
        fusion.start();
        // The accelerometer and magnetometer events only update stored samples. The gyroscope
        // event goes last because it is the one that sends all three samples, and its timestamp,
        // to native.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.81f}).setTimestamp(1).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] {22f, -5f, -41f}).setTimestamp(2).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[] {0.01f, 0.02f, 0.03f}).setTimestamp(3_000_000L).build());
        // The values already sent stay in the shadow's static fields, so they can still be printed
        // after the listeners are removed.
        fusion.stop();
        print("sensors", "accelerometer " + Arrays.toString(ShadowNativeInterface.accelerometer)
                + ", gyroscope " + Arrays.toString(ShadowNativeInterface.gyroscope)
                + ", compass " + Arrays.toString(ShadowNativeInterface.compass)
                + ", at " + ShadowNativeInterface.sensorTimestamp + " ns");
        // Per SensorFusionInfoTest, each call gives a new Quaternion, and the Euler angles are
        // worked out from the current rotation matrix.
        Quaternion q = fusion.getQuaternion();
        EulerAngles angles = fusion.getEulerAngles();
        print("orientation", "matrix " + Arrays.toString(fusion.getRotationMatrix().matrix)
                + ", quaternion " + q.getX() + "," + q.getY() + "," + q.getZ() + "," + q.getW()
                + ", azimuth/pitch/roll " + angles.getAzimuth() + "," + angles.getPitch() + "," + angles.getRoll());

        // Made after the view has focus, as TPCtrTest does. idle(0) then runs anything the
        // constructor posted before the first event.
        new TPCtr(player);
        idle(0);
        touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
        touch(MotionEvent.ACTION_UP, 100, 100, 50);
        // A second down 100 ms after the first up falls in the double-tap window. Per TPCtrTest,
        // the two taps send OnPressDown, onSingleTap, OnPressUp, onDoubleTap, OnPressDown,
        // OnPressUp.
        touch(MotionEvent.ACTION_DOWN, 100, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100, 50);
        touch(MotionEvent.ACTION_DOWN, 100, 100, 1000);
        // The finger moves -64, +32 pixels. GestureDetector reports the distance as last minus
        // current, 64, -32, and TPCtrTest expects that negated and scaled by 1000 per 128 pixels:
        // onMove/-500,250. The quick up after it can read as a fling.
        touch(MotionEvent.ACTION_MOVE, 36, 132, 20);
        touch(MotionEvent.ACTION_UP, 0, 200, 10);
        touch(MotionEvent.ACTION_DOWN, 100, 100, 1000);
        // Holding for 1000 ms is well past the long-press timeout, so onLongPress is sent before
        // the up.
        idle(1000);
        touch(MotionEvent.ACTION_UP, 100, 100, 0);
        // Sent straight to the view rather than through the activity as TPCtrTest does.
        unityView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        unityView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        print("touchpad", "tap, double tap, scroll and fling, long press, back key sent");

        UnityToast toast = new UnityToast(player);
        toast.Show("Loading", Toast.LENGTH_SHORT);
        // Kept so the print can show whether the second Show reused the same Toast object.
        Toast first = ShadowToast.getLatestToast();
        toast.Show("Ready", Toast.LENGTH_SHORT);
        print("toast", ShadowToast.getTextOfLatestToast() + ", same toast: " + (first == ShadowToast.getLatestToast()));

        EyeMargin margin = new EyeMargin();
        margin.SetDuallcd(true);
        // Per EyeMarginTest, the margin is "-43" whether or not the dual-screen flag is set.
        print("eye margin", margin.getMargin());

        File sdcard = new File("/sdcard");
        // mkdirs returns true only if it created the directory. Only a directory made here is
        // removed afterwards.
        boolean madeSdcard = sdcard.mkdirs();
        File config = new File(sdcard, "debugconfig.txt");
        Files.write(config.toPath(), "{\"debug\":true,\"server\":2}".getBytes("UTF-8"));
        DebugController debug = new DebugController(player);
        // DebugController reads the file on its own thread and posts the result to the main
        // looper. This sleeps in real time, up to 5 s, until something is queued there, and
        // idle(0) then runs it.
        for (int waited = 0; shadowOf(Looper.getMainLooper()).isIdle() && waited < 5000; waited += 10) {
            Thread.sleep(10);
        }
        idle(0);
        config.delete();
        if (madeSdcard) {
            sdcard.delete();
        }
        print("debug file", "DebugController.debug = " + DebugController.debug);
        // isDebug and serverType read these properties on each call, so overriding them after
        // construction changes the answers.
        ShadowSystemProperties.override("debug.unity", "true");
        ShadowSystemProperties.override("debug.unity.servertype", "2");
        print("debug properties", "isDebug " + debug.isDebug() + ", serverType " + debug.serverType());

        ISDKPropertyAdapter isdk = new ISDKPropertyAdapter(player);
        // No user is stored yet, so this is expected to print false.
        print("InitISDK before any user", isdk.InitISDK());
        // SetUser returns the stored user's id. SetInfo takes it as a decimal string to tie the
        // info to that user.
        int userId = isdk.SetUser("vruser", "pa55", "cookie-1");
        print("SetUser", userId);
        print("SetInfo", isdk.SetInfo(Integer.toString(userId), "13800000000", "vr@example.org",
                "VR User", "u-1", "photo.png", "cover.png", "Home", "card"));
        // A fresh adapter, filled from the provider by InitISDK.
        ISDKPropertyAdapter loaded = new ISDKPropertyAdapter(player);
        print("InitISDK", loaded.InitISDK());
        // The GetUser indices are 0 for the id as text, 1 username, 2 password and 3 cookie.
        print("GetUser", loaded.GetUser(0) + ", " + loaded.GetUser(1) + ", " + loaded.GetUser(2) + ", " + loaded.GetUser(3));
        StringBuilder info = new StringBuilder();
        // GetInfo takes an INFO_INDEX ordinal. The values come back in the order of SetInfo's
        // arguments after the id.
        for (ISDKInfo.INFO_INDEX index : ISDKInfo.INFO_INDEX.values()) {
            info.append(index).append('=').append(loaded.GetInfo(index.ordinal())).append(' ');
        }
        print("GetInfo", info);
        // Per ISDKPropertyAdapterTest, both updates change the adapter's copy and the provider's
        // row and return true.
        print("UpdateCookie", loaded.UpdateCookie("cookie-2") + ", cookie " + loaded.GetUser(3));
        print("UpdateInfo", loaded.UpdateInfo("13900000000", "new@example.org", "New Name", "u-1",
                "p2.png", "c2.png", "Office", "cash") + ", name " + loaded.GetInfo(ISDKInfo.INFO_INDEX.NAME.ordinal()));
        // After DeleteUser removes the user and info rows, a new adapter's InitISDK finds nothing
        // and returns false.
        print("DeleteUser", loaded.DeleteUser() + ", InitISDK after " + new ISDKPropertyAdapter(player).InitISDK());
        // Per its test, this is Build.SERIAL.
        print("getDeviceID", loaded.getDeviceID());

        System.out.println("Messages that reached Unity:");
        // A static list of each message the library sent to Unity during the run, in order, as
        // object/method/argument strings.
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}
