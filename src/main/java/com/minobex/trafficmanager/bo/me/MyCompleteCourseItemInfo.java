/*
 * Holds a completion date and an audit state for one course, both as plain strings. The date is
 * not parsed and the state is not limited to any set of values, so callers interpret both.
 */
package com.minobex.trafficmanager.bo.me;

import java.io.Serializable;

/**
 * The info of my complete
 */
public class MyCompleteCourseItemInfo implements Serializable {
    /**
     * 课程完成的日期
     */
    private String Driver_AccepTime;

    /**
     * 审核状态
     */
    private String Driver_AuditState;

    public String getDriver_AccepTime() {
        return Driver_AccepTime;
    }

    public void setDriver_AccepTime(String driver_AccepTime) {
        Driver_AccepTime = driver_AccepTime;
    }

    public String getDriver_AuditState() {
        return Driver_AuditState;
    }

    public void setDriver_AuditState(String driver_AuditState) {
        Driver_AuditState = driver_AuditState;
    }
}
