/*
 * Bridges Java and the native albenoPlugin library. It declares the native entry points and feeds
 * each display vsync timestamp to native code. It also offers helpers for fullscreen, thread
 * priority, screen size in meters and systrace sections. The library loads first, then the last
 * static block creates the mySelfe instance that serves as the frame callback. startNativeSync
 * must run before stopNativeSync, because only it assigns choreographerObject.
 */
package com.albeno.vr;

import android.app.Activity;
import android.os.Trace;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Choreographer;
import android.view.WindowManager;
import android.widget.Toast;

public class NativeInterface  implements Choreographer.FrameCallback{
	public static final String TAG = "NativeInterface";
	
	static {System.loadLibrary("albenoPlugin");}
	
	public static native void sendQuatef(float q1, float q2, float q3, float q4);
	
	public static native void nativeSensor( float[] Accelerometer,float[] Gyroscope,float[] Compass,float[] poseState, long timestamp);
	public static native void getPredictedSensorPose(float[] tracker);
	public static native void SetLigthON(boolean f);
	public static native int getPlatform();
	
	/*********************************************vysnc******************************/
	public static native void nativeVsync(long time);
	
	public static Choreographer choreographerObject;
	/**
	 * Choreographer callbacks fire once, so posting again here keeps nativeVsync running every
	 * frame until stopNativeSync removes it.
	 */
	public void doFrame(long frameTimeNanos) {
		nativeVsync(frameTimeNanos);
		choreographerObject.postFrameCallback(this);
	}
	
	public static NativeInterface mySelfe;
	
	public static void setMyFullscreen(Activity activity)
    {
		final Activity a = activity;
	    a.runOnUiThread(new Runnable() {
	      public void run()
	      {
	        a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      }
	    });
    }
	
	public static int setThredOrder(Activity activity,int tid,int ptop)
    {
		Log.d(TAG,"VRManager 1 setSchedFifoStatic tid:"+tid+" pto:"+ptop);
	
		// Maps ptop onto Android's niceness scale, where lower means higher priority: ptop 0 gives
		// -17 and ptop 1 gives -18.
		int pto = -19 + 2 -ptop;
		
		int pid = android.os.Process.myPid();
		Log.d(TAG,"VRManager 2 setSchedFifoStatic pid:"+pid+" tid:"+tid+" pto:"+ptop);
		
		int rt = -1;
		try {
			android.os.Process.setThreadPriority(tid, pto);
			int N = 1;
			for (int i = 0; i < N; i++) {
				rt = 0;
				if (rt < 0)
					break;
			}
			// Reaching this point means setThreadPriority did not throw, and rt is 0 here, so the
			// method returns 0.
			if (rt >= 0) {
				Log.d(TAG,"VRManager set thread priority to " + ptop + "rt:"+rt);
				return 0;
			} else {
				Log.d(TAG,"VRManager failed to set thread priority rt:"+rt);
				return -1;
			}
			
		} catch (NoSuchMethodError e) {
			// A missing API returns -2. A SecurityException instead shows a toast, waits, and then
			// falls through to -3.
			Log.d(TAG,"VRManager Thread priority API does not exist");
			return -2;
		} catch (SecurityException s) {
			Log.d(TAG,"VRManager Thread priority security exception");

			final Activity mActivity = activity;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast
							.makeText(mActivity.getApplicationContext(),
									"VRManager Security exception: make sure your application is signed for VR.",
									Toast.LENGTH_LONG);
					toast.show();
				}
			});
			// Busy-wait for 5 seconds before returning
			long sleeptime = System.currentTimeMillis();
			while (System.currentTimeMillis() - sleeptime < 5000) {
			}
		}
		
		return -3;
		
    }
	
	public static int[] getDevicesLevels(Activity activity)
    {
		// Returns four fixed levels, all 2, whatever activity is passed.
		int[] levels = new int[4];
		levels[0] = 2;
		levels[1] = 2;
		levels[2] = 2;
		levels[3] = 2;
		return levels;
    }
	
	public static int[] setDevicesLevels(Activity activity,int cpu,int gpu)
    {
		// Returns the fixed levels {2, 2, 1, 1}; cpu and gpu do not affect the result.
		int[] levels = new int[4];
		levels[0]=2;
		levels[1]=2;
		levels[2]=1;
		levels[3]=1;
		return levels;
    }
	
	public static float getMyScreenWidth(Activity activity)
    {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 final float METERS_PER_INCH = 0.0254f;
		// Pixels divided by dots per inch give inches, which are then scaled to meters: 1440 px at
		// 480 dpi is 3 in, about 0.0762 m.
		float wid = metrics.widthPixels /
                metrics.xdpi * METERS_PER_INCH;
		return  wid;
    }
	
	public static float getMyScreenHeight(Activity activity)
    {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 final float METERS_PER_INCH = 0.0254f;
		// Same conversion on the vertical axis, using ydpi.
		float hid = metrics.heightPixels /
                metrics.ydpi * METERS_PER_INCH;
		return hid;
    }
	
	 public static void startNativeSync(Activity act)
	 {
		 final Activity a=act;
		 a.runOnUiThread(new Runnable(){
   		   public void run(){
   			   // getInstance returns the Choreographer of the calling looper thread, which is why
   			   // this runs on the UI thread. Removing the callback before posting keeps repeated
   			   // starts from queuing it twice.
   			   choreographerObject = Choreographer.getInstance();
   			   choreographerObject.removeFrameCallback(mySelfe);
   			   choreographerObject.postFrameCallback(mySelfe);
   		   }
		   });
	 }
	 
	 public static void stopNativeSync(Activity act)
	 {
		 final Activity a=act;
		 a.runOnUiThread(new Runnable(){
  		   public void run(){
  			 // Relies on the Choreographer that startNativeSync stored.
  			 choreographerObject.removeFrameCallback(mySelfe);
  		   }
		   });
	 }
	 
	 public static void TraceMethodStart(String methodname)
	 {
		 // Each begin must be matched by TraceMethodEnd on the same thread.
		 Trace.beginSection(methodname);
	 }
	 
	 public static void TraceMethodEnd()
	 {
		 Trace.endSection();
	 }
	 
	 public static void TraceMethodCounter(String fpsName, int value)
	 {
		 Trace.traceCounter(0,fpsName,  value);
	 }
	 
	 static {
		 // Runs after the loadLibrary block, because static initializers run in source order.
		 mySelfe = new NativeInterface();
     }
}
