/*
 * POST variant of Volley's StringRequest whose form fields come from the map given to the
 * constructor; Volley calls getParams when it builds the request body.
 */
package com.minobex.trafficmanager.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class PostStringRequest extends StringRequest{

	private Map<String, String> params;
	public PostStringRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener,Map<String, String> p) {
		super(Method.POST, url, listener, errorListener);
		params = p;
	}
	  @Override 
	    public Map<String, String> getParams () { 
	        return params; 
	  } 
}
