/*
 * Describes one video in the list carried by VideoListFromHttp, holding the id, title, video
 * address and image link as four Strings. Both links are stored unchanged, with no check that
 * either is a well-formed address.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public class VideoListItemInfo implements Serializable{//视频列表item
	
	private String Video_Id;//id
	
	public String getVideo_Id() {
		return Video_Id;
	}
	public void setVideo_Id(String video_Id) {
		Video_Id = video_Id;
	}
	private String Video_Title;//标题
	public String getVideo_Title() {
		return Video_Title;
	}
	public void setVideo_Title(String video_Title) {
		Video_Title = video_Title;
	}
	private String Video_Url;//地址
	
	public String getVideo_Url() {
		return Video_Url;
	}
	public void setVideo_Url(String video_Url) {
		Video_Url = video_Url;
	}
	private String Video_Img;//图片链接
	
	public String getVideo_Img() {
		return Video_Img;
	}
	public void setVideo_Img(String video_Img) {
		Video_Img = video_Img;
	}
	
	
}
