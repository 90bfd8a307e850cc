/*
 * Holds one session of a study order as a class code with start and end times, all as strings. It
 * is Serializable, so it can be written inside MyStudyOrderPeriodInfo, and nothing checks that the
 * end follows the start.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.io.Serializable;

public class MyStudyOrderClassItemInfo implements Serializable {

    private String XCClass_Code;
    private String XCClass_starttime;
    private String XCClass_endtime;

    public String getXCClass_Code() {
        return XCClass_Code;
    }

    public void setXCClass_Code(String XCClass_Code) {
        this.XCClass_Code = XCClass_Code;
    }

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
