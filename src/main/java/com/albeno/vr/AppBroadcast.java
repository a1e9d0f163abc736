/*
 * Tracks whether the device screen is interactive and switches a vendor USB function on or off.
 * The constructor seeds a static flag from PowerManager. Once registBroadcast has registered the
 * inner receiver, the receiver keeps that flag current, and getScreenOn reads it.
 * unregistBraodcast must follow a matching registBroadcast.
 */
package com.albeno.vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.PowerManager;
import android.util.Log;

@SuppressLint("NewApi") 
public class AppBroadcast {
	
	private PowerManager m_powermanager;
	
	/**
	 * Static, so all instances and receivers share one value; it stays false only until a
	 * constructor runs.
	 */
	private static boolean screenOn =false; 
	/********************************ScreenState***************************/
	class MonitorSysReceiver extends BroadcastReceiver {  
		 @Override   
		 public void onReceive(Context context, Intent intent) {    
			 // Any other action leaves the flag unchanged, and the filter admits only these two.
			 if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {             
				 screenOn = false;   
				 Log.d("MonitorSysReceiver","screenOn:"+screenOn);
			 } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {    
				 screenOn = true;   
				 Log.d("MonitorSysReceiver","screenOn:"+screenOn);
			 }    
		 }
	 }

	private Activity m_context;
	
private MonitorSysReceiver screenstate = new MonitorSysReceiver();
	
	public AppBroadcast(Activity context)
	{
		m_context	= context;	
		m_powermanager = (PowerManager) m_context.getSystemService(Context.POWER_SERVICE);
		
		// Seeds the flag so getScreenOn is correct before the first screen broadcast arrives.
		screenOn = m_powermanager.isInteractive();
    	Log.d("OnApplication","screenOn:"+screenOn);
    	
    	mUsbManager = (UsbManager) m_context.getSystemService(Context.USB_SERVICE);	
	}
	
	public void registBroadcast()
	{
		IntentFilter filter = new IntentFilter(); 
		filter.addAction(Intent.ACTION_SCREEN_OFF); 
		filter.addAction(Intent.ACTION_SCREEN_ON); 
		// Screen on/off broadcasts reach only receivers registered at runtime, so this call is
		// what keeps the flag updated.
		m_context.registerReceiver(screenstate, filter);
	}
	
	public void unregistBraodcast()
	{
		m_context.unregisterReceiver(screenstate);
	}
	
	public boolean getScreenOn()
	{
		return screenOn;
	}
	
	/********************************USB*********************************/
	private UsbManager mUsbManager;
	public void openLeapmotion() {
		// If the method does not exist on this device, the exception is printed and the call does
		// nothing.
		try {
			// Vendor-specific UsbManager method, looked up reflectively
			UsbManager.class.getMethod("openLeapmotion").invoke(mUsbManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void closeLeapmotion() {
		try {
			// Vendor-specific UsbManager method, looked up reflectively
			UsbManager.class.getMethod("closeLeapmotion").invoke(mUsbManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	    	
}
