/*
 * Fixes the two answers of a true/false question as enum constants. Each constant carries a
 * zero-based index, a letter, a label, a Y or N answer code and a text that names the other option
 * as correct.
 */
package com.minobex.trafficpolicemanager.bo.exam;

/**
 * 枚举类，判断题选项
 */

public  enum  ExamTrueFalseOptions {
    /**
     * Each constant's correctDes names the opposite letter: B for OPTION1 and A for OPTION2.
     */
    OPTION1( 0,"A","正确","Y","正确答案为:B  错误"),
    OPTION2( 1,"B","错误","N","正确答案为: A  正确");
    private int index;//第几个
    private String indexStr;//A、B、C、D
    private String optionDes;//选项文字描述

    private String correctStr;//正确答案
    private String correctDes;//解析

    public int getIndex() {
        return index;
    }

    /**
     * An enum constant is one shared instance, so any setter call here changes the value for every
     * user of that constant in the process.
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

    ExamTrueFalseOptions( int index,String indexStr , String optionDes ,String correctStr,String correctDes){
        this.index = index ;
        this.indexStr = indexStr ;
        this.optionDes = optionDes ;

        this.correctStr = correctStr ;
        this.correctDes = correctDes ;
    }
}
