/*
 * Wraps a code string, an info string and a list of face picture entries, each pairing a driver
 * card with an image string. The list is held by reference and is null until set.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.util.List;

public class FacePicFromHttp {

    private String Msg_Code;
    private String Msg_Info;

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

    public List<FacePicItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<FacePicItemInfo> Msg_Data) {
        this.Msg_Data = Msg_Data;
    }

    private List<FacePicItemInfo> Msg_Data;


}
