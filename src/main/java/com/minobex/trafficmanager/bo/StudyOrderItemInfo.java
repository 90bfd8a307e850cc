/*
 * Describes one class booking entry as eleven String properties. Four describe the area: code,
 * name, address and phone. The rest cover the class name, code and date, plus seat counts, a
 * number and a state. Nothing ties the fields together. The object never checks that seats left
 * fit within the limit, or that a class belongs to the area stored with it.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public class StudyOrderItemInfo implements Serializable{//预约缴费item
	
	private String Class_Area_Code;//地区代码
	
	public String getClass_Area_Code() {
		return Class_Area_Code;
	}
	public void setClass_Area_Code(String class_Area_Code) {
		Class_Area_Code = class_Area_Code;
	}
	private String Class_Area_Name;//地区名称
	public String getClass_Area_Name() {
		return Class_Area_Name;
	}
	public void setClass_Area_Name(String class_Area_Name) {
		Class_Area_Name = class_Area_Name;
	}
	private String Class_Area_Address;//地址
	
	public String getClass_Area_Address() {
		return Class_Area_Address;
	}
	public void setClass_Area_Address(String class_Area_Address) {
		Class_Area_Address = class_Area_Address;
	}
	private String Class_Area_Phone;//手机号
	
	public String getClass_Area_Phone() {
		return Class_Area_Phone;
	}
	public void setClass_Area_Phone(String class_Area_Phone) {
		Class_Area_Phone = class_Area_Phone;
	}
	private String Class_Name;//课程名称
	
	public String getClass_Name() {
		return Class_Name;
	}
	public void setClass_Name(String class_Name) {
		Class_Name = class_Name;
	}
	private String Class_Code;//课程代码
	
	public String getClass_Code() {
		return Class_Code;
	}
	public void setClass_Code(String class_Code) {
		Class_Code = class_Code;
	}
	/**
	 * The seat count is kept as a String, so a caller comparing it with Class_LimitNum must parse
	 * both first. Compared as text, "10" sorts before "9".
	 */
	private String Class_LeftNum;//名额
	
	public String getClass_LeftNum() {
		return Class_LeftNum;
	}
	public void setClass_LeftNum(String class_LeftNum) {
		Class_LeftNum = class_LeftNum;
	}
	/**
	 * The date stays in whatever text format it was set with, because no parsing happens here.
	 */
	private String Class_Date;//时间
	
	public String getClass_Date() {
		return Class_Date;
	}
	public void setClass_Date(String class_Date) {
		Class_Date = class_Date;
	}
	private String Class_LimitNum;//限制人数
	public String getClass_LimitNum() {
		return Class_LimitNum;
	}
	public void setClass_LimitNum(String class_LimitNum) {
		Class_LimitNum = class_LimitNum;
	}
	private String Class_SelectNum;//id编号
	public String getClass_SelectNum() {
		return Class_SelectNum;
	}
	public void setClass_SelectNum(String class_SelectNum) {
		Class_SelectNum = class_SelectNum;
	}
	/**
	 * The state is free text. This class defines no allowed values, so any String is stored.
	 */
	private String Class_SelectState;//状态
	
	public String getClass_SelectState() {
		return Class_SelectState;
	}
	public void setClass_SelectState(String class_SelectState) {
		Class_SelectState = class_SelectState;
	}
	
	
	
	
}
