/*
 * Loads debug settings in two separate ways. A background thread started by the constructor reads
 * a JSON file from external storage. It posts the text to a main-looper handler, which parses the
 * "debug" and "server" keys into fields. Separately, isDebug and serverType read system properties
 * on every call and do not use the parsed file values.
 */
package com.albeno.vr.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugController {
	public static final int READOVER = 0x10;
	public static final int EXCEPTION = 0x20;

	private static final String LOGPATH = "/sdcard/debugconfig.txt";
	private Handler mHandler = null;

	public static boolean debug = false;
	private int serverType = 0;

	public DebugController(Context context){
		// The handler is bound to the main looper, so obtainfile runs on the main thread and not
		// on the reader thread.
		mHandler=new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
				switch(msg.what){
					case READOVER:
						obtainfile((String)msg.obj);
                     	break;
				}
            }
        };

        new Thread(new ReadLogThread()).start();    		
	}   

	private void obtainfile(String json){
		// Empty text, from a missing file or a failed read, leaves both values as they were.
		if(TextUtils.isEmpty(json)){
			return;
		}

		try{
			JSONObject object=new JSONObject(json);
			debug=object.getBoolean("debug");
			serverType=object.getInt("server");
		}catch(JSONException err){
			err.printStackTrace();
		}
	}

	//debug模式打开识别
    class ReadLogThread implements Runnable{
    	@Override
		public void run(){
			String filejson="";
			try {
				filejson=readSDFile(LOGPATH);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(EXCEPTION);
			}

			// READOVER is sent even after an IOException; it carries the empty string, which
			// obtainfile ignores.
			Message msg=mHandler.obtainMessage(READOVER);
			msg.obj=filejson;
			mHandler.sendMessage(msg);
		}
	}

	private String readSDFile(String fileName) throws IOException{
		String json="";

		File file = new File(fileName);
		if(file.exists()){
			FileInputStream fis = new FileInputStream(file);
			int length = fis.available();
			byte [] buffer = new byte[length];
			fis.read(buffer); 

	    	json = new String(buffer, "UTF-8");
	    	fis.close();
		}
		return json;
	}

	public boolean isDebug(){
		boolean debug = SystemProperties.getBoolean("debug.unity",false);

		Log.d("debugconfig", SystemProperties.get("debug.unity"));

		return debug;
	}

	public int serverType(){
		// Resetting the field first means a failure in getInt returns 0.
		serverType = 0;
		try {
			serverType = SystemProperties.getInt("debug.unity.servertype",0);
			Log.d("debugconfig", SystemProperties.get("debug.unity.servertype"));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return serverType;
	}
}
