/*
 * Records one attendance session as seven strings: a class number, then for both start and end a
 * scheduled time, a current time and a state. Every value is kept as text with plain accessors, so
 * comparing times or reading states is left to callers.
 */
package com.minobex.trafficpolicemanager.bo.me;

public class AttendanceItemInfo {

    private String XCClassNo;
    private String ClassStartTime;
    /**
     * ClassStartTimeNow sits beside ClassStartTime, as ClassEndTimeNow does beside ClassEndTime;
     * the class neither compares them nor derives the state fields from them.
     */
    private String ClassStartTimeNow;
    private String ClassStartState;
    private String ClassEndTime;
    private String ClassEndTimeNow;
    private String ClassEndState;

    public String getXCClassNo() {
        return XCClassNo;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to assign the field rather
     * than the parameter.
     */
    public void setXCClassNo(String XCClassNo) {
        this.XCClassNo = XCClassNo;
    }

    public String getClassStartTime() {
        return ClassStartTime;
    }

    public void setClassStartTime(String ClassStartTime) {
        this.ClassStartTime = ClassStartTime;
    }

    public String getClassStartTimeNow() {
        return ClassStartTimeNow;
    }

    public void setClassStartTimeNow(String ClassStartTimeNow) {
        this.ClassStartTimeNow = ClassStartTimeNow;
    }

    public String getClassStartState() {
        return ClassStartState;
    }

    public void setClassStartState(String ClassStartState) {
        this.ClassStartState = ClassStartState;
    }

    public String getClassEndTime() {
        return ClassEndTime;
    }

    public void setClassEndTime(String ClassEndTime) {
        this.ClassEndTime = ClassEndTime;
    }

    public String getClassEndTimeNow() {
        return ClassEndTimeNow;
    }

    public void setClassEndTimeNow(String ClassEndTimeNow) {
        this.ClassEndTimeNow = ClassEndTimeNow;
    }

    public String getClassEndState() {
        return ClassEndState;
    }

    public void setClassEndState(String ClassEndState) {
        this.ClassEndState = ClassEndState;
    }
}
