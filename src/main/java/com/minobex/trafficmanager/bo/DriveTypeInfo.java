/*
 * Pairs a code with a display name as two String properties behind plain accessors. Both start
 * null, and the setters store whatever is passed, including null or empty values.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public class DriveTypeInfo implements Serializable{//车型id_名
	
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
