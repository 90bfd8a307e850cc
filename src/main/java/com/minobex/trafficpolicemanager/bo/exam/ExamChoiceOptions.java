/*
 * Pairs each of six choice-question options with its zero-based position and its letter, A for 0
 * through F for 5, so an option's index can be shown as a letter.
 */
package com.minobex.trafficpolicemanager.bo.exam;

/**
 * 枚举类，选择题选项
 */
public enum ExamChoiceOptions {
    OPTION1(0, "A"),
    OPTION2(1, "B"),
    OPTION3(2, "C"),
    OPTION4(3, "D"),
    OPTION5(4, "E"),
    OPTION6(5, "F");
    private int index;//第几个
    private String indexStr;//A、B、C、D

    ExamChoiceOptions(int index, String indexStr) {
        this.index = index;
        this.indexStr = indexStr;
    }

    public int getIndex() {
        return index;
    }

    public String getIndexStr() {
        return indexStr;
    }
}
