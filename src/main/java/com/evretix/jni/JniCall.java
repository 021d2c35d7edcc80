package com.evretix.jni;

import android.util.Log;

import hdp.settings.AppConfig;
import app.http.MyApp;

import org.json.JSONObject;

public class JniCall {
	
	public static String GetUpkey()
	{
		return AppConfig.getConfig().GetUpkey();
	}
	
	public static String getTumd5()
	{
		return AppConfig.getConfig().getTumd5();
	}
	
	
	public static String getTime(){
		long long_time = 0;
		try
		{
			// Asks a public time service for server time; a network or parse failure is logged,
			// not thrown.
			String json = MyApp.executeHttpGet("http://api.letv.com/time",true);
			JSONObject jsonObj = new JSONObject(json);
			 long_time = jsonObj.getLong("stime");
		}catch(Exception e)
		{
			Log.e("error", Log.getStackTraceString(e));
		}
		// Returns "0" when the request or the JSON parsing failed, so callers must treat "0" as no
		// time.
		return String.valueOf(long_time);
	}
}
