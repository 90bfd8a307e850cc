/*
 * Pairs a video category id with its name as two Strings. Instances are Serializable, and each
 * property holds null until its setter runs.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public class VideoTypeItemInfo implements Serializable{//视频类型对象
	
	private String Video_Code;//类型id
	private String Video_Name;//类型名称
	
	public String getVideo_Code() {
		return Video_Code;
	}
	public void setVideo_Code(String video_Code) {
		Video_Code = video_Code;
	}
	public String getVideo_Name() {
		return Video_Name;
	}
	public void setVideo_Name(String video_Name) {
		Video_Name = video_Name;
	}
	
	
}
