/*
 * Wraps a code, an info string and a list of exam order entries, each holding a test id, a time,
 * an address and an attention text.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.util.List;

public class MyExamOrderFromHttp {

    private String Msg_Code;
    private String Msg_Info;

    /**
     * Held by reference and null until set, so check it before iterating.
     */
    private List<MyExamOrderItemInfo> Msg_Data;

    public String getMsg_Code() {
        return Msg_Code;
    }

    public void setMsg_Code(String Msg_Code) {
        this.Msg_Code = Msg_Code;
    }

    public String getMsg_Info() {
        return Msg_Info;
    }

    public void setMsg_Info(String Msg_Info) {
        this.Msg_Info = Msg_Info;
    }

    public List<MyExamOrderItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<MyExamOrderItemInfo> Msg_Data) {
        this.Msg_Data = Msg_Data;
    }


}
