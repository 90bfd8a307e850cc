/*
 * Server reply whose data is a list of FlagItemInfo entries, unlike CommonFromHttp, where the data
 * is a single string.
 */
package com.minobex.trafficpolicemanager.bo;

import java.util.List;

public class FlagFromHttp {

    private String Msg_Code;
    private String Msg_Info;
    /**
     * Gson leaves this null when the reply has no data key, so callers must check it before
     * iterating.
     */
    private List<FlagItemInfo> Msg_Data;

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

    public List<FlagItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<FlagItemInfo> msg_Data) {
        Msg_Data = msg_Data;
    }
}
