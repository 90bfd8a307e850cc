/*
 * Outer reply for exam bookings: a code string, an info string and a list of MyExamOrderItemInfo.
 * Unlike the study order reply, it does not implement Serializable, so Java serialization rejects
 * it as it stands.
 */
package com.minobex.trafficmanager.bo.me;

import java.util.List;

/**
 * The origin data of my exam order
 */
public class MyExamOrderFromHttp {

    private String Msg_Code;

    private String Msg_Info;

    private List<MyExamOrderItemInfo> Msg_Data;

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

    public List<MyExamOrderItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<MyExamOrderItemInfo> msg_Data) {
        Msg_Data = msg_Data;
    }
}
