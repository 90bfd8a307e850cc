/*
 * Sends one scan-history record to the server as a form POST. The constructor stores the activity,
 * type and scan ID, and start builds the request and adds it to the application's shared Volley
 * queue.
 */
package com.minobex.trafficmanager.util;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minobex.trafficmanager.ui.CommonActivity;

import java.util.Map;

public class UploadScanHistoryController {

	private CommonActivity mContext;
	private String type;
	private String skanid;
	
	private final static String uploadUrl = "https://app.example/PhoneApp/OnlineLearn.asmx/ScanHistory";
	
	
	private Response.Listener<String> successListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
		}
	};
	
	public UploadScanHistoryController(CommonActivity context,String type,String skanid){
		this.mContext = context;
		this.type = type;
		this.skanid = skanid;
	}
	
	public void start(){
		// The cast requires the activity's Application to be MyApplication, whose single
		// RequestQueue is reused here.
		RequestQueue queue = ((MyApplication)mContext.getApplication()).getQueue();
		Map<String, String> param = AppUtil.getNameCardParam(mContext.getApplicationContext());
		// These two keys are added after the name-card parameters from AppUtil, so they replace
		// any entries with the same names.
		param.put("skanid", skanid);
		param.put("type", type);
		PostStringRequest request = new PostStringRequest(uploadUrl, successListener, errorListener,param);
		queue.add(request);
	}
}
