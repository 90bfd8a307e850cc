/*
 * Wraps a code, an info string and a list of attendance sessions, the same element type that
 * AttendancePeriodInfo nests under a class number.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.util.List;

/**
 * 我的签到信息
 */
public class MyAttendanceFromHttp {

    private String Msg_Code;
    private String Msg_Info;

    /**
     * Stored by reference and null until set.
     */
    private List<AttendanceItemInfo> Msg_Data;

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

    public List<AttendanceItemInfo> getMsg_Data() {
        return Msg_Data;
    }

    public void setMsg_Data(List<AttendanceItemInfo> Msg_Data) {
        this.Msg_Data = Msg_Data;
    }


}
