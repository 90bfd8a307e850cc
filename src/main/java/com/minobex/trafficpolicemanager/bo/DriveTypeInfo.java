/*
 * Serializable code-and-name pair for one driving type, with a plain getter and setter for each
 * field.
 */
package com.minobex.trafficpolicemanager.bo;

import java.io.Serializable;

public class DriveTypeInfo implements Serializable {
	private String DriveType_Code;
    private String DriveType_Name;

	public String getDriveType_Code() {
		return DriveType_Code;
	}

	public void setDriveType_Code(String driveType_Code) {
		DriveType_Code = driveType_Code;
	}

	public String getDriveType_Name() {
		return DriveType_Name;
	}

	public void setDriveType_Name(String driveType_Name) {
		DriveType_Name = driveType_Name;
	}
}
