/*
 * Carries one exam question: its identifying and descriptive strings, up to six option texts, the
 * answer and analysis strings and an answer count. It also holds mutable answering state: whether
 * it was clicked, which option was chosen, whether it scored, its position and a time flag. Every
 * member is a plain field behind accessors with no validation, so callers keep any link between
 * them, such as between hasClicked and clickedItem. Every field is a String, int or boolean, so
 * Java serialization of the object needs nothing extra.
 */
package com.minobex.trafficmanager.bo.exam;

import java.io.Serializable;

/**
 * The basic information of exam.
 */

public class ExamItemInfo implements Serializable {

    /**
     * test correct or not.
     * 试题的正确与否
     */
    private boolean getPoint = false;

    /**
     * if this item has user clicked or not
     * 当前题目是否有点击作答过
     */
    private boolean hasClicked = false;

    /**
     * if has clicked,what does it get?
     * 当前题目点击题目作答的答案
     */
    private int clickedItem;

    /**
     * the id of exam
     */
    private String Id;

    /**
     * the number of exam
     */
    private String ExamNo;

    /**
     * the title of exam
     */
    private String ExamTitle;

    /**
     * the type of driver license
     */
    private String LicenseType;

    /**
     * the type of exam
     */
    private int ExamType;

    /**
     * Option texts sit in six separate fields rather than a list. A field never set stays null,
     * and nothing here counts how many are filled or checks them against AnswerCount.
     */
    private String Options1;

    private String Options2;

    private String Options3;

    private String Options4;

    private String Options5;

    private String Options6;

    /**
     * the correct answers list
     */
    private String Answers;

    /**
     * the correct analysis list
     */
    private String Resolves;

    /**
     * the file path of exam
     */
    private String FilePath;

    /**
     * the type of exam illegal
     */
    private String IllegalType;

    /**
     * the number of answers
     */
    private int AnswerCount;

    /**
     * CreateTime is kept as a String, so no date parsing or format check happens here.
     */
    private String CreateTime;

    private String CreateUser;

    /**
     * the position of item
     */
    private int position;

    /**
     * Position is an int that defaults to 0, so an item whose position was never set cannot be
     * told apart from one explicitly set to 0.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Starts true, unlike the other boolean flags, which start false. It stays true until
     * setIsTimeAvaliable(false) is called.
     */
    private boolean isTimeAvaliable = true;

    public boolean isTimeAvaliable() {
        return isTimeAvaliable;
    }

    public void setIsTimeAvaliable(boolean timeAvaliable) {
        isTimeAvaliable = timeAvaliable;
    }

    public boolean isHasClicked() {
        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    /**
     * clickedItem defaults to 0 and is set independently of hasClicked. A 0 here means nothing
     * unless hasClicked is true, since nothing in this class ties the two together.
     */
    public int getClickedItem() {
        return clickedItem;
    }

    public void setClickedItem(int clickedItem) {
        this.clickedItem = clickedItem;
    }

    /**
     * getPoint is only a stored flag. Nothing in this class compares clickedItem with Answers to
     * compute it, so whoever checks the answer must set it.
     */
    public boolean isGetPoint() {
        return getPoint;
    }

    public void setGetPoint(boolean getPoint) {
        this.getPoint = getPoint;
    }



    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getExamNo() {
        return ExamNo;
    }

    public void setExamNo(String examNo) {
        ExamNo = examNo;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public String getLicenseType() {
        return LicenseType;
    }

    public void setLicenseType(String licenseType) {
        LicenseType = licenseType;
    }


    public int getExamType() {
        return ExamType;
    }

    public void setExamType(int examType) {
        ExamType = examType;
    }

    public String getOptions1() {
        return Options1;
    }

    public void setOptions1(String options1) {
        Options1 = options1;
    }

    public String getOptions2() {
        return Options2;
    }

    public void setOptions2(String options2) {
        Options2 = options2;
    }

    public String getOptions3() {
        return Options3;
    }

    public void setOptions3(String options3) {
        Options3 = options3;
    }

    public String getOptions4() {
        return Options4;
    }

    public void setOptions4(String options4) {
        Options4 = options4;
    }

    public String getOptions5() {
        return Options5;
    }

    public void setOptions5(String options5) {
        Options5 = options5;
    }

    public String getOptions6() {
        return Options6;
    }

    public void setOptions6(String options6) {
        Options6 = options6;
    }

    public String getAnswers() {
        return Answers;
    }

    public void setAnswers(String answers) {
        Answers = answers;
    }

    public String getResolves() {
        return Resolves;
    }

    public void setResolves(String resolves) {
        Resolves = resolves;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getIllegalType() {
        return IllegalType;
    }

    public void setIllegalType(String illegalType) {
        IllegalType = illegalType;
    }

    public int getAnswerCount() {
        return AnswerCount;
    }

    /**
     * AnswerCount is stored separately from Answers and is neither derived from nor checked
     * against that string.
     */
    public void setAnswerCount(int answerCount) {
        AnswerCount = answerCount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(String createUser) {
        CreateUser = createUser;
    }
}
