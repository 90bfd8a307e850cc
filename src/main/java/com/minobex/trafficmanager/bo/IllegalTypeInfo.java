/*
 * Pairs a code with its name as two String properties. The setters store values unchecked, so
 * empty, null or duplicate codes pass through unchanged.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public class IllegalTypeInfo implements Serializable{//违法类型对象
	
	private String Illegal_Code;
	private String Illegal_Name;
	public String getIllegal_Code() {
		return Illegal_Code;
	}
	public void setIllegal_Code(String illegal_Code) {
		Illegal_Code = illegal_Code;
	}
	public String getIllegal_Name() {
		return Illegal_Name;
	}
	public void setIllegal_Name(String illegal_Name) {
		Illegal_Name = illegal_Name;
	}
	
	
	
}
