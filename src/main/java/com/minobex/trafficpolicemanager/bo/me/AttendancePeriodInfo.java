/*
 * Groups a class number with a list of attendance sessions. The list reference is stored and
 * returned as given, so callers share it and it may be null.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.util.List;

public class AttendancePeriodInfo {

    private String ClassNo;

    private List<AttendanceItemInfo> XCClass;

    public String getClassNo() {
        return ClassNo;
    }

    public void setClassNo(String ClassNo) {
        this.ClassNo = ClassNo;
    }

    public List<AttendanceItemInfo> getXCClass() {
        return XCClass;
    }

    public void setXCClass(List<AttendanceItemInfo> XCClass) {
        this.XCClass = XCClass;
    }


}
