/*
 * Serializable record of one video, made of id, title, URL and image path strings, each with a
 * getter and setter.
 */
package com.minobex.trafficpolicemanager.bo;

import java.io.Serializable;

public class VideoListItemInfo implements Serializable {

    private String Video_Id;
    private String Video_Title;
    /**
     * Not read by VideoListAdapter, which shows only the title and image of each video.
     */
    private String Video_Url;
    /**
     * VideoListAdapter appends this directly to a host prefix, so it must be a path that starts
     * with a slash.
     */
    private String Video_Img;

    public String getVideo_Id() {
        return Video_Id;
    }

    public void setVideo_Id(String video_Id) {
        Video_Id = video_Id;
    }

    public String getVideo_Title() {
        return Video_Title;
    }

    public void setVideo_Title(String video_Title) {
        Video_Title = video_Title;
    }

    public String getVideo_Url() {
        return Video_Url;
    }

    public void setVideo_Url(String video_Url) {
        Video_Url = video_Url;
    }

    public String getVideo_Img() {
        return Video_Img;
    }

    public void setVideo_Img(String video_Img) {
        Video_Img = video_Img;
    }
}
