/*
 * Holds one class session of a study booking: a session code plus start and end times, all as
 * strings. It implements Serializable, which MyStudyOrderPeriodInfo's list of these needs for that
 * class to serialize fully.
 */
package com.minobex.trafficmanager.bo.me;

import java.io.Serializable;

/**
 * The section of my study order
 * 我的上课索引（每次上课）
 */
public class MyStudyOrderClassItemInfo implements Serializable {

    /**
     * 课时编号
     */
    private String XCClass_Code;

    /**
     * 开始时间
     */
    private String XCClass_starttime;

    /**
     * 结束时间
     */
    private String XCClass_endtime;

    public String getXCClass_Code() {
        return XCClass_Code;
    }

    public void setXCClass_Code(String XCClass_Code) {
        this.XCClass_Code = XCClass_Code;
    }

    /**
     * Start and end are separate strings, with no check that the end follows the start.
     */
    public String getXCClass_starttime() {
        return XCClass_starttime;
    }

    public void setXCClass_starttime(String XCClass_starttime) {
        this.XCClass_starttime = XCClass_starttime;
    }

    public String getXCClass_endtime() {
        return XCClass_endtime;
    }

    public void setXCClass_endtime(String XCClass_endtime) {
        this.XCClass_endtime = XCClass_endtime;
    }

}
