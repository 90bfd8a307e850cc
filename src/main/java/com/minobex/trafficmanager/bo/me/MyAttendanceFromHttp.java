/*
 * Outer reply for attendance: a code string, an info string and a list of AttendanceItemInfo
 * records. The setter keeps the given list itself and the getter hands back that same list, so
 * changes made through either reference are shared.
 */
package com.minobex.trafficmanager.bo.me;

import java.util.List;

/**
 * 我上课出勤信息的最外层类
 */
public class MyAttendanceFromHttp {

    private String Msg_Code;

    private String Msg_Info;

    private List<AttendanceItemInfo> Msg_Data;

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

    public List<AttendanceItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<AttendanceItemInfo> msg_Data) {
        Msg_Data = msg_Data;
    }
}
