/*
 * Holds one class session's attendance record as seven strings: a session number, and for both the
 * start and the end of class a time, a countdown and an attendance state. Every value, including
 * times and countdowns, is kept as a String with no parsing, so any arithmetic or comparison on
 * them happens elsewhere. Unset fields stay null.
 */
package com.minobex.trafficmanager.bo.me;

/**
 * 我的课程考勤的item对象
 */
public class AttendanceItemInfo {
    /**
     * 课时编号
     */
    private String XCClassNo;

    /**
     * 上课时间点
     */
    private String ClassStartTime;

    /**
     * 上课倒计时
     */
    private String ClassStartTimeNow;

    /**
     * 上课考勤状态
     */
    private String ClassStartState;

    /**
     * 下课时间
     */
    private String ClassEndTime;

    /**
     * 下课倒计时
     */
    private String ClassEndTimeNow;

    /**
     * 下课考勤状态
     */
    private String ClassEndState;

    public String getXCClassNo() {
        return XCClassNo;
    }

    public void setXCClassNo(String XCClassNo) {
        this.XCClassNo = XCClassNo;
    }

    public String getClassStartTime() {
        return ClassStartTime;
    }

    public void setClassStartTime(String classStartTime) {
        ClassStartTime = classStartTime;
    }

    /**
     * The countdown is stored as given and is not recomputed from ClassStartTime, so it reflects
     * only the moment it was set. The same holds for ClassEndTimeNow.
     */
    public String getClassStartTimeNow() {
        return ClassStartTimeNow;
    }

    public void setClassStartTimeNow(String classStartTimeNow) {
        ClassStartTimeNow = classStartTimeNow;
    }

    public String getClassStartState() {
        return ClassStartState;
    }

    public void setClassStartState(String classStartState) {
        ClassStartState = classStartState;
    }

    public String getClassEndTime() {
        return ClassEndTime;
    }

    public void setClassEndTime(String classEndTime) {
        ClassEndTime = classEndTime;
    }

    public String getClassEndTimeNow() {
        return ClassEndTimeNow;
    }

    public void setClassEndTimeNow(String classEndTimeNow) {
        ClassEndTimeNow = classEndTimeNow;
    }

    public String getClassEndState() {
        return ClassEndState;
    }

    public void setClassEndState(String classEndState) {
        ClassEndState = classEndState;
    }
}
