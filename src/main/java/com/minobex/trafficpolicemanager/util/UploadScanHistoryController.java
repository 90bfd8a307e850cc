/*
 * Reports one scan event to the ScanHistory endpoint as a form POST. start builds the parameters
 * from AppUtil.getNameCardParam plus skanid and type, then queues the request on the Volley queue
 * shared by MyApplication. Both listeners are empty, so the reply and any error are discarded.
 */
package com.minobex.trafficpolicemanager.util;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minobex.trafficpolicemanager.ui.CommonActivity;

import java.util.Map;

public class UploadScanHistoryController {
    private static final String uploadUrl = "https://traffic-app.example/PhoneApp/OnlineLearn.asmx/ScanHistory";
    private CommonActivity mContext;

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
    private String type;
    private String skanid;

    public UploadScanHistoryController(CommonActivity context, String type, String skanid) {
        this.mContext = context;
        this.type = type;
        this.skanid = skanid;
    }

    public void start() {
        // The activity's Application must be MyApplication, or this cast throws
        // ClassCastException.
        RequestQueue queue = ((MyApplication) mContext.getApplication()).getQueue();
        Map<String, String> param = AppUtil.getNameCardParam(mContext.getApplicationContext());
        // These two keys are put after the base parameters, so they replace any same-named entries
        // from getNameCardParam.
        param.put("skanid", skanid);
        param.put("type", type);
        PostStringRequest request = new PostStringRequest(uploadUrl, successListener, errorListener, param);
        queue.add(request);
    }
}
