/*
 * Describes one booked exam as four strings: an attention note, a test id, a test time and a test
 * address. The time stays as text, so parsing or comparing it is up to the caller, and no field is
 * checked when set.
 */
package com.minobex.trafficpolicemanager.bo.me;

public class MyExamOrderItemInfo {

    private String Attention;
    private String TestId;
    private String TestTime;
    private String TestAddress;

    public String getAttention() {
        return Attention;
    }

    public void setAttention(String Attention) {
        this.Attention = Attention;
    }

    public String getTestId() {
        return TestId;
    }

    public void setTestId(String TestId) {
        this.TestId = TestId;
    }

    public String getTestTime() {
        return TestTime;
    }

    public void setTestTime(String TestTime) {
        this.TestTime = TestTime;
    }

    public String getTestAddress() {
        return TestAddress;
    }

    public void setTestAddress(String TestAddress) {
        this.TestAddress = TestAddress;
    }
}
