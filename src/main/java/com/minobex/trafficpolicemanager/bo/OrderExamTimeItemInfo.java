/*
 * Holds one bookable exam date as text in Content, read only through getContent.
 */
package com.minobex.trafficpolicemanager.bo;

/**
 * 可预约的考试日期
 */
public class OrderExamTimeItemInfo {
    private String Content;

    public String getContent() {
        return Content;
    }
}
