package com.minobex.trafficmanager.bo.me;

import java.util.List;

/**
 * Groups AttendanceItemInfo entries under one class number. MyAttendanceFromHttp lists the same
 * item type directly.
 */
public class AttendancePeriodInfo {

    /**
     * The class number of my study period.
     * 我的课时的编号
     */
    private String ClassNo;

    /**
     * The list of class item
     * 我课时的课程安排list
     */
    private List<AttendanceItemInfo> XCClass;

    public String getClassNo() {
        return ClassNo;
    }

    public void setClassNo(String classNo) {
        ClassNo = classNo;
    }

    /**
     * Returns the stored list itself, or null if never set. Changes made through it alter this
     * object.
     */
    public List<AttendanceItemInfo> getXCClass() {
        return XCClass;
    }

    public void setXCClass(List<AttendanceItemInfo> XCClass) {
        this.XCClass = XCClass;
    }
}
