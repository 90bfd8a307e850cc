/*
 * Outer reply for a study booking: a code string, an info string and a single
 * MyStudyOrderPeriodInfo rather than a list. It and its nested types all implement Serializable,
 * so the whole tree can go through Java serialization if the nested list is serializable.
 */
package com.minobex.trafficmanager.bo.me;

import java.io.Serializable;

/**
 * The origin data of my study order
 */
public class MyStudyOrderFromHttp implements Serializable {
    private String Msg_Code;

    private String Msg_Info;

    private MyStudyOrderPeriodInfo Msg_Data;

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

    public MyStudyOrderPeriodInfo getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(MyStudyOrderPeriodInfo msg_Data) {
        Msg_Data = msg_Data;
    }
}
