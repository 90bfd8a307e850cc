/*
 * Carries three strings: a code, a data value and an info text. Unlike the other wrappers here,
 * its data part is a single string rather than a list or a nested object, and no parsing is done
 * on it.
 */
package com.minobex.trafficpolicemanager.bo.exam;

public class ExamFileInfo {
    private String Msg_Code ;
    private String Msg_Data ;
    private String Msg_Info ;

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
