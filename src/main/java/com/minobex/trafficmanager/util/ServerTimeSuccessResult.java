package com.minobex.trafficmanager.util;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public abstract class ServerTimeSuccessResult implements Response.Listener<String>{

	@Override
	public void onResponse(String s) {
		// HTML tags are stripped first; what is left must be JSON with a "Msg_Time" field, or it is
		// ignored.
		String r = AppUtil.removeHtmlLabel(s);
		if(r!=null){
			TimeResult tResult;
			try {
				tResult = new Gson().fromJson(r, TimeResult.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if(tResult!=null){
				// Gets null if the JSON has no "Msg_Time" field.
				setServerTime(tResult.getMsg_Time());
			}
		}
	}
	public abstract void setServerTime(String s);
	
	class TimeResult{
		String Msg_Time;

		public TimeResult() {
		}

		public String getMsg_Time() {
			return Msg_Time;
		}

		public void setMsg_Time(String msg_Time) {
			Msg_Time = msg_Time;
		}
		
	}
}
