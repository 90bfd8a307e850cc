package com.minobex.trafficpolicemanager.util;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The body passes through AppUtil.removeHtmlLabel before the JSON parse. setServerTime is called
 * only when both steps give non-null; a body that is not JSON is ignored.
 */
public abstract class ServerTimeSuccessResult implements Response.Listener<String> {
    @Override
    public void onResponse(String s) {
        String r = AppUtil.removeHtmlLabel(s);
        if (r != null) {
            TimeResult result;
            try {
                result = new Gson().fromJson(r, TimeResult.class);
            } catch (JsonSyntaxException e) {
                return;
            }
            if (result != null) {

                setServerTime(result.getMsg_Time());
            }

        }
    }


    public abstract void setServerTime(String time);

    class TimeResult {
        /**
         * Gson fills this by field name, so it must stay "Msg_Time".
         */
        String Msg_Time;

        public String getMsg_Time() {
            return Msg_Time;
        }

        public void setMsg_Time(String msg_Time) {
            Msg_Time = msg_Time;
        }
    }
}
