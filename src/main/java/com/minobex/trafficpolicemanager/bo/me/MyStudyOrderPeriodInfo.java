/*
 * Describes a study order period through Class_Code, Class_AreaName, Class_AreaBusLine,
 * Class_AreaPhone and Class_markedwords strings, plus the list of class sessions it contains.
 * Every value is stored as given with no validation, and the session list is kept by reference, so
 * changes made through either holder are seen by both.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.io.Serializable;
import java.util.List;

public class MyStudyOrderPeriodInfo implements Serializable {

    private String Class_Code;
    private String Class_AreaName;
    private String Class_AreaBusLine;
    private String Class_AreaPhone;
    private String Class_markedwords;

    /**
     * Each entry is a MyStudyOrderClassItemInfo. Java serialization of this object also needs the
     * list instance to be serializable, and a null list is stored without complaint.
     */
    private List<MyStudyOrderClassItemInfo> XCClass_Detail;

    public String getClass_Code() {
        return Class_Code;
    }

    public void setClass_Code(String Class_Code) {
        this.Class_Code = Class_Code;
    }

    public String getClass_AreaName() {
        return Class_AreaName;
    }

    public void setClass_AreaName(String Class_AreaName) {
        this.Class_AreaName = Class_AreaName;
    }

    public String getClass_AreaBusLine() {
        return Class_AreaBusLine;
    }

    public void setClass_AreaBusLine(String Class_AreaBusLine) {
        this.Class_AreaBusLine = Class_AreaBusLine;
    }

    public String getClass_AreaPhone() {
        return Class_AreaPhone;
    }

    public void setClass_AreaPhone(String Class_AreaPhone) {
        this.Class_AreaPhone = Class_AreaPhone;
    }

    public String getClass_markedwords() {
        return Class_markedwords;
    }

    public void setClass_markedwords(String Class_markedwords) {
        this.Class_markedwords = Class_markedwords;
    }

    public List<MyStudyOrderClassItemInfo> getXCClass_Detail() {
        return XCClass_Detail;
    }

    public void setXCClass_Detail(List<MyStudyOrderClassItemInfo> XCClass_Detail) {
        this.XCClass_Detail = XCClass_Detail;
    }



}
