/*
 * Wraps a video-list reply with a String code, String info and a typed list of VideoListItemInfo.
 * The getter returns the stored list itself, so changes made through it alter this object. The
 * list is null until set.
 */
package com.minobex.trafficmanager.bo;

import java.util.List;

public class VideoListFromHttp {//视频列表
	
	private String Msg_Code;//状态码
	
	private String Msg_Info;//文字说明
	
	private List<VideoListItemInfo> Msg_Data;//返回对象

	public String getMsg_Code() {
		return Msg_Code;
	}

	public void setMsg_Code(String msg_Code) {
		Msg_Code = msg_Code;
	}

	public String getMsg_Info() {
		return Msg_Info;
	}

	public void setMsg_Info(String msg_Info) {
		Msg_Info = msg_Info;
	}

	public List<VideoListItemInfo> getMsg_Data() {
		return Msg_Data;
	}

	public void setMsg_Data(List<VideoListItemInfo> msg_Data) {
		Msg_Data = msg_Data;
	}

	
	
}
