/*
 * Describes one study content entry as six String properties that are set and read independently:
 * category name, images, URL, id, text and title. Nothing here derives one value from another.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public class StudyItemInfo implements Serializable{//知识item
	
	private String ContentCateName;//类别名称
	
	public String getContentCateName() {
		return ContentCateName;
	}
	public void setContentCateName(String contentCateName) {
		ContentCateName = contentCateName;
	}
	private String ContentImages;//图片
	
	public String getContentImages() {
		return ContentImages;
	}
	public void setContentImages(String contentImages) {
		ContentImages = contentImages;
	}
	public String getContentUrl() {
		return ContentUrl;
	}
	public void setContentUrl(String contentUrl) {
		ContentUrl = contentUrl;
	}
	/**
	 * ContentUrl is declared below its accessors, which has no effect on behaviour.
	 */
	private String ContentUrl;
	private String ContentId;
	public String getContentId() {
		return ContentId;
	}
	public void setContentId(String contentId) {
		ContentId = contentId;
	}
	/**
	 * ContentText and ContentTitle are separate properties, so setting one never fills the other.
	 */
	private String ContentText;
	private String ContentTitle;
	public String getContentText() {
		return ContentText;
	}
	public void setContentText(String contentText) {
		ContentText = contentText;
	}
	public String getContentTitle() {
		return ContentTitle;
	}
	public void setContentTitle(String contentTitle) {
		ContentTitle = contentTitle;
	}
	
	
	
}
