/*
 * Holds two strings for one completed course, a driver accept time and an audit state. Both stay
 * raw text, so any meaning of the state is left to the reader.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.io.Serializable;

public class MyCompleteCourseItemInfo implements Serializable{
    private String Driver_AccepTime;
    private String Driver_AuditState;

    public String getDriver_AccepTime() {
        return Driver_AccepTime;
    }

    public void setDriver_AccepTime(String Driver_AccepTime) {
        this.Driver_AccepTime = Driver_AccepTime;
    }

    public String getDriver_AuditState() {
        return Driver_AuditState;
    }

    public void setDriver_AuditState(String Driver_AuditState) {
        this.Driver_AuditState = Driver_AuditState;
    }
}
