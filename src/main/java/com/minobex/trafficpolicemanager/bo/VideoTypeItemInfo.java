/*
 * Holds one video type as a code string and a name string, read and written through plain
 * accessors with no checks; the class is Serializable, so Java serialization can write an instance
 * whole.
 */
package com.minobex.trafficpolicemanager.bo;

import java.io.Serializable;

public class VideoTypeItemInfo implements Serializable{
    private String Video_Code ;
    private String Video_Name ;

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
