/*
 * Wraps a code, an info string and a list of completed course entries, each holding an accept time
 * and an audit state.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.io.Serializable;
import java.util.List;

public class MyCompleteCourseFromHttp implements Serializable{

    private String Msg_Code;
    private String Msg_Info;

    /**
     * Java serialization also needs the list instance itself to be serializable, since only the
     * element class is declared so.
     */
    private List<MyCompleteCourseItemInfo> Msg_Data;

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

    public List<MyCompleteCourseItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<MyCompleteCourseItemInfo> Msg_Data) {
        this.Msg_Data = Msg_Data;
    }


}
