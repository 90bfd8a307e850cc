/*
 * Queues a GET to the server-time endpoint on the caller's Volley queue. The raw response string
 * or the error goes to the caller's listeners, such as a ServerTimeSuccessResult subclass that
 * parses the Msg_Time field.
 */
package com.minobex.trafficmanager.util;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class ServiceTimeGet {

	private final static String serviceTimeUrl = "https://app.example/PhoneApp/OnlineLearn.asmx/GetTimeNow";
	
	public static void getServerTime( RequestQueue queue,Response.Listener<String> successListener,Response.ErrorListener falseListener){
		StringRequest request = new StringRequest(Request.Method.GET, serviceTimeUrl, successListener, falseListener);
		queue.add(request);
	}
}
