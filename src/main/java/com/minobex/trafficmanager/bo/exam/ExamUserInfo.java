package com.minobex.trafficmanager.bo.exam;

/**
 * The user info in exam.
 */
public class ExamUserInfo {

    /**
     * the type of drive
     */
    private String DriveType;

    /**
     * the type of illegal
     */
    private String IllegalType;

    /**
     * the address of exam
     */
    private String ExamAddress;

    /**
     * the time of graduate
     */
    private String GraduTime;

    /**
     * All four fields are Strings and are null until set. GraduTime is stored as given, with no
     * date parsing.
     */
    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String driveType) {
        DriveType = driveType;
    }

    /**
     * IllegalType is a String here, the same type as ExamItemInfo's IllegalType.
     */
    public String getIllegalType() {
        return IllegalType;
    }

    public void setIllegalType(String illegalType) {
        IllegalType = illegalType;
    }

    public String getExamAddress() {
        return ExamAddress;
    }

    public void setExamAddress(String examAddress) {
        ExamAddress = examAddress;
    }

    public String getGraduTime() {
        return GraduTime;
    }

    public void setGraduTime(String graduTime) {
        GraduTime = graduTime;
    }
}
