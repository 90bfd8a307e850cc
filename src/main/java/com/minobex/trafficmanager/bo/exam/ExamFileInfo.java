/*
 * Holds a reply made of three strings, a code, a data payload and an info message, each read and
 * written through plain accessors with no checks. Any field left unset stays null.
 */
package com.minobex.trafficmanager.bo.exam;

/**
 * The file info of exam
 */
public class ExamFileInfo {

    private String Msg_Code;

    private String Msg_Data;

    private String Msg_Info;

    public String getMsg_Code() {
        return Msg_Code;
    }

    public void setMsg_Code(String msg_Code) {
        Msg_Code = msg_Code;
    }

    public String getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(String msg_Data) {
        Msg_Data = msg_Data;
    }

    public String getMsg_Info() {
        return Msg_Info;
    }

    public void setMsg_Info(String msg_Info) {
        Msg_Info = msg_Info;
    }
}
