/*
 * Holds a three-part reply of code, data and info, all as Strings. Because Msg_Data is plain text
 * here, any structure inside it is left for the caller to parse.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public  class CommonFromHttp implements Serializable{//返回对象
	
	private String Msg_Code;
	private String Msg_Data;
	private String Msg_Info;
	
	public String getMsg_Code() {
		return Msg_Code;
	}
	public void setMsg_Code(String msg_Code) {
		Msg_Code = msg_Code;
	}
	public String getMsg_Data() {
		return Msg_Data;
	}
	public void setMsg_Data(String msg_Data) {
		Msg_Data = msg_Data;
	}
	public String getMsg_Info() {
		return Msg_Info;
	}
	public void setMsg_Info(String msg_Info) {
		Msg_Info = msg_Info;
	}
	
	
}
