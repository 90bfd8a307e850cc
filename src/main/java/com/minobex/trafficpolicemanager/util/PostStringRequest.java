/*
 * A Volley StringRequest that is always sent as POST, with its form fields taken from the map
 * given to the constructor.
 */
package com.minobex.trafficpolicemanager.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class PostStringRequest extends StringRequest {
    private Map<String, String> params;

    public PostStringRequest(String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, Map<String, String> p) {
        super(Method.POST, url, listener, errorListener);
        this.params = p;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

}
