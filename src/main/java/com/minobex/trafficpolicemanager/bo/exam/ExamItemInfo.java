/*
 * Models one exam question together with the state of one attempt at it. The question content sits
 * beside per-attempt flags: whether the question was clicked, which option was chosen, whether a
 * point was earned and whether exam time remains. Content includes the number, title, license
 * type, type code, up to six option strings, the answer string, the explanation, the image path,
 * the answer count, and the creator and time. No setter cross-checks any other value, so the
 * caller must keep them consistent. Every field is a primitive or a String, so Java serialization
 * can write an instance whole.
 */
package com.minobex.trafficpolicemanager.bo.exam;

import java.io.Serializable;

/**
 * 考试题目
 */

public class ExamItemInfo implements Serializable{

    /**
     * Starts false; nothing in this class compares clickedItem with Answers, so the caller must
     * decide correctness and set this flag itself.
     */
    private boolean getPoint = false ;//是否得分，被点击并选择正确选项后得分
    private boolean hasClicked = false ;//是否被点击
    /**
     * Starts true, so a new question counts as having time left until setIsTimeAvaliable(false) is
     * called.
     */
    private boolean isTimeAvaliable = true;//考试时间剩余是否可用
    private String Id ;//试题编号
    /**
     * Kept apart from Id and ExamNo and defaults to 0, so items whose position was never set all
     * report position 0.
     */
    private int position ;//试题位置

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }



    public boolean isTimeAvaliable() {
        return isTimeAvaliable;
    }
    /**
     * 实时更新考试时间是否可用
     * @param timeAvaliable
     */
    public void setIsTimeAvaliable(boolean timeAvaliable) {
        this.isTimeAvaliable = timeAvaliable;
    }

    public boolean isHasClicked() {
        return hasClicked;
    }

    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    public int getClickedItem() {
        return clickedItem;
    }

    public void setClickedItem(int clickedItem) {
        this.clickedItem = clickedItem;
    }
    /**
     * 点击时自己定义的第几个选项
     */
    private int clickedItem ;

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

    private String ExamNo;//题目编号
    private String ExamTitle;//考题问题
    private String LicenseType;//驾照类型
    private int ExamType;//试题类型
    /**
     * Options1 to Options6 are independent fields, and any option a question lacks stays null.
     */
    private String Options1;//选项1
    private String Options2;//选项2
    private String Options3;//选项3
    private String Options4;//选项4
    private String Options5;//选项5
    private String Options6;//选项6
    /**
     * Held as one unparsed string; AnswerCount is stored separately and never derived from it, so
     * both must be set to agree.
     */
    private String Answers;//答案
    private String Resolves;//解析
    private String FilePath;//图片地址
    private String IllegalType;
    private int AnswerCount;//正确答案数
    private String CreateTime;//创建时间
    private String CreateUser;//创建人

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
