/*
 * Describes one study period: its code, the training area's name, bus line and phone, a notice
 * text, and the list of individual sessions as MyStudyOrderClassItemInfo. It serves as the payload
 * of MyStudyOrderFromHttp. The session list is the same reference passed to the setter, so edits
 * made to that list show up here.
 */
package com.minobex.trafficmanager.bo.me;

import java.io.Serializable;
import java.util.List;

/**
 * The period of my study order
 * 我的上课信息（课时）
 */
public class MyStudyOrderPeriodInfo implements Serializable {


    /**
     * 课时编号
     */
    private String Class_Code;

    /**
     * 场地的名称
     */
    private String Class_AreaName;

    /**
     * 场地的巴士线路
     */
    private String Class_AreaBusLine;

    /**
     * 场地的电话号码
     */
    private String Class_AreaPhone;

    /**
     * 提示语
     */
    private String Class_markedwords;



    /**
     * 每次上课的情况
     */
    private List<MyStudyOrderClassItemInfo> XCClass_Detail;

    public String getClass_Code() {
        return Class_Code;
    }

    public void setClass_Code(String class_Code) {
        Class_Code = class_Code;
    }

    public String getClass_AreaName() {
        return Class_AreaName;
    }

    public void setClass_AreaName(String class_AreaName) {
        Class_AreaName = class_AreaName;
    }

    public String getClass_AreaBusLine() {
        return Class_AreaBusLine;
    }

    public void setClass_AreaBusLine(String class_AreaBusLine) {
        Class_AreaBusLine = class_AreaBusLine;
    }

    /**
     * The phone number is a String, so leading zeros and separators are kept exactly as given.
     */
    public String getClass_AreaPhone() {
        return Class_AreaPhone;
    }

    public void setClass_AreaPhone(String class_AreaPhone) {
        Class_AreaPhone = class_AreaPhone;
    }

    public String getClass_markedwords() {
        return Class_markedwords;
    }

    public void setClass_markedwords(String class_markedwords) {
        Class_markedwords = class_markedwords;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers must handle null before
     * iterating.
     */
    public List<MyStudyOrderClassItemInfo> getXCClass_Detail() {
        return XCClass_Detail;
    }

    public void setXCClass_Detail(List<MyStudyOrderClassItemInfo> XCClass_Detail) {
        this.XCClass_Detail = XCClass_Detail;
    }

}
