/*
 * One page of study items: Total holds a count returned with the page, and Rows holds the items on
 * this page.
 */
package com.minobex.trafficpolicemanager.bo;

import java.util.List;

/**
 * 一页学习内容
 */
public class StudyDataFromHttp {
    private int Total;
    private List<StudyItemInfo> Rows;

    public int getTotal() {
        return Total;
    }

    public List<StudyItemInfo> getRows() {
        return Rows;
    }
}
