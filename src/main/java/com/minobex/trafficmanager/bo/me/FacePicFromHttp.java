/*
 * Wraps a reply of a code string, an info string and a list of face picture items. The list is
 * stored and returned as the same reference, and it is null until set.
 */
package com.minobex.trafficmanager.bo.me;

import java.util.List;

public class FacePicFromHttp {

    private String Msg_Code;

    private String Msg_Info;

    private List<FacePicItemInfo> Msg_Data;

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

    public List<FacePicItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<FacePicItemInfo> msg_Data) {
        Msg_Data = msg_Data;
    }
}
