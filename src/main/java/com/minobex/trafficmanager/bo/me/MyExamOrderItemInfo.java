/*
 * Holds one exam booking as four strings: a notice text, a test id, a test time and a test
 * address. None of them is parsed or checked, so the time is whatever text was set, and any field
 * left unset is null.
 */
package com.minobex.trafficmanager.bo.me;

/**
 * The info of my exam order
 */
public class MyExamOrderItemInfo {
    private String Attention;

    private String TestId;

    private String TestTime;

    private String TestAddress;

    public String getAttention() {
        return Attention;
    }

    public void setAttention(String attention) {
        Attention = attention;
    }

    public String getTestId() {
        return TestId;
    }

    public void setTestId(String testId) {
        TestId = testId;
    }

    public String getTestTime() {
        return TestTime;
    }

    public void setTestTime(String testTime) {
        TestTime = testTime;
    }

    public String getTestAddress() {
        return TestAddress;
    }

    public void setTestAddress(String testAddress) {
        TestAddress = testAddress;
    }
}
