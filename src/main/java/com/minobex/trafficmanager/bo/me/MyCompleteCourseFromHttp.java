/*
 * Outer reply for completed courses, pairing a code and an info string with a list of
 * MyCompleteCourseItemInfo. Being Serializable, it can go through Java serialization as long as
 * the list implementation is serializable too. The item class already is.
 */
package com.minobex.trafficmanager.bo.me;

import java.io.Serializable;
import java.util.List;

/**
 * The origin data of my complete
 * 我报名的课程的最外层数据
 */
public class MyCompleteCourseFromHttp implements Serializable {
    private String Msg_Code;

    private String Msg_Info;

    private List<MyCompleteCourseItemInfo> Msg_Data;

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

    public List<MyCompleteCourseItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<MyCompleteCourseItemInfo> msg_Data) {
        Msg_Data = msg_Data;
    }
}
