/*
 * Serializable record of one study content entry: a category name, images, a URL, an id, body text
 * and a title. Every field is a string with a plain getter and setter.
 */
package com.minobex.trafficpolicemanager.bo;

import java.io.Serializable;

public class StudyItemInfo implements Serializable {

    private String ContentCateName;
    /**
     * A single string; nothing in this class splits it into separate images.
     */
    private String ContentImages;
    private String ContentUrl;
    /**
     * A string, not a number, so ids must be compared with equals.
     */
    private String ContentId;
    private String ContentText;
    private String ContentTitle;

    public String getContentCateName() {
        return ContentCateName;
    }

    public void setContentCateName(String contentCateName) {
        ContentCateName = contentCateName;
    }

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

    public String getContentId() {
        return ContentId;
    }

    public void setContentId(String contentId) {
        ContentId = contentId;
    }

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
