/*
 * Wraps a code, an info string and a single study order period rather than a list, so Msg_Data
 * here is one nested object.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.io.Serializable;

public class MyStudyOrderFromHttp implements Serializable{

    private String Msg_Code;
    private String Msg_Info;

    /**
     * Null until set; its type is Serializable, so the whole object can be written only when the
     * period's session list is serializable too.
     */
    private MyStudyOrderPeriodInfo Msg_Data;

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

    public MyStudyOrderPeriodInfo getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(MyStudyOrderPeriodInfo Msg_Data) {
        this.Msg_Data = Msg_Data;
    }
}
