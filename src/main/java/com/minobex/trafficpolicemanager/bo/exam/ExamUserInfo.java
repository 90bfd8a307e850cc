/*
 * Holds four strings about an exam candidate: DriveType, IllegalType, ExamAddress and GraduTime.
 * None of them is validated, and GraduTime is kept as text, so any date meaning must be parsed by
 * the caller.
 */
package com.minobex.trafficpolicemanager.bo.exam;

public class ExamUserInfo {

    private String DriveType;
    private String IllegalType;
    private String ExamAddress;
    private String GraduTime;

    public String getDriveType() {
        return DriveType;
    }

    public void setDriveType(String driveType) {
        DriveType = driveType;
    }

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
