/*
 * Application subclass that sets up process-wide services in onCreate. It starts JPush and reads
 * its registration ID, and it builds the shared Volley RequestQueue that other classes get through
 * getQueue. It also installs MyException as the default uncaught-exception handler.
 */
package com.minobex.trafficmanager.util;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;

public class MyApplication extends Application {

	private String registrationId;
	private boolean debug = false;
	private RequestQueue queue;
	private HttpUtils hUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		registrationId = JPushInterface.getRegistrationID(getApplicationContext());
		queue = Volley.newRequestQueue(this);
		if (debug == false) {
			Thread.setDefaultUncaughtExceptionHandler(new MyException(this));
		}
	}

	public String getRegistrationId() {
		// The ID read in onCreate can be null or empty, so each call asks JPush again until a
		// non-empty value is cached.
		if (registrationId == null || TextUtils.isEmpty(registrationId)) {
			registrationId = JPushInterface
					.getRegistrationID(getApplicationContext());
		}
		return registrationId;
	}

	public RequestQueue getQueue() {
		return queue;
	}
	
	public HttpUtils getHttpUtils(){
		// HttpUtils is created on the first call and the same instance is returned on every later
		// call.
		if(hUtils==null){
			hUtils = new HttpUtils();
		}
		return hUtils;
	}
}
