/*
 * One page of messages: Total holds a count returned with the page, and Rows holds the
 * MyMsgItemInfo entries on it.
 */
package com.minobex.trafficpolicemanager.bo.me;

import java.util.ArrayList;

/**
 * 一页消息
 */
public class MyMsgInfo {
    private int Total;
    private ArrayList<MyMsgItemInfo> Rows;

    public int getTotal() {
        return Total;
    }

    public ArrayList<MyMsgItemInfo> getRows() {
        return Rows;
    }
}
