/*
 * Fixes the two choices of a true/false question as constants, each carrying a zero-based index, a
 * letter, a label, a one-letter code and a message. OPTION1's message names B and OPTION2's names
 * A, so each constant's correctDes points at the other option.
 */
package com.minobex.trafficmanager.bo.exam;

/**
 * 考试中判断题的枚举类
 */
public enum ExamTrueFalseOptions {

    /**
     * 1. true
     * 2. false
     */
    OPTION1(0, "A", "正确", "Y", "正确答案为:B  错误"),
    OPTION2(1, "B", "错误", "N", "正确答案为: A  正确");

    private int index;

    private String indexStr;

    private String optionDes;

    private String correctStr;

    private String correctDes;

    public int getIndex() {
        return index;
    }

    /**
     * Enum constants are single shared instances, so any setter call changes that value for every
     * user of the constant for the rest of the process.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }

    public String getOptionDes() {
        return optionDes;
    }

    public void setOptionDes(String optionDes) {
        this.optionDes = optionDes;
    }

    public String getCorrectStr() {
        return correctStr;
    }

    public void setCorrectStr(String correctStr) {
        this.correctStr = correctStr;
    }

    public String getCorrectDes() {
        return correctDes;
    }

    public void setCorrectDes(String correctDes) {
        this.correctDes = correctDes;
    }

    ExamTrueFalseOptions(int index, String indexStr, String optionDes, String correctStr, String correctDes) {
        this.index = index;
        this.indexStr = indexStr;
        this.optionDes = optionDes;
        this.correctStr = correctStr;
        this.correctDes = correctDes;
    }
}
