/*
 * Plain serializable record of an area: a code and a name, plus an E-prefixed group of code,
 * address, phone, bus-line and points strings. Each field has a matching getter and setter, with
 * no checks or conversion.
 */
package com.minobex.trafficpolicemanager.bo;

import java.io.Serializable;

public class AreaInfo implements Serializable {
    private String Area_Code;
    private String Area_Name;
    /**
     * The E-prefixed code is kept apart from Area_Code, and nothing here links the two values.
     */
    private String Area_E_code;

	public String getArea_E_code() {
		return Area_E_code;
	}

	public void setArea_E_code(String area_E_code) {
		Area_E_code = area_E_code;
	}

	public String getArea_Code() {
		return Area_Code;
	}

	public void setArea_Code(String area_Code) {
		Area_Code = area_Code;
	}

	public String getArea_Name() {
		return Area_Name;
	}

	public void setArea_Name(String area_Name) {
		Area_Name = area_Name;
	}

	public String getArea_E_Address() {
		return Area_E_Address;
	}

	public void setArea_E_Address(String area_E_Address) {
		Area_E_Address = area_E_Address;
	}

	public String getArea_E_Phone() {
		return Area_E_Phone;
	}

	public void setArea_E_Phone(String area_E_Phone) {
		Area_E_Phone = area_E_Phone;
	}

	public String getArea_E_BusLine() {
		return Area_E_BusLine;
	}

	public void setArea_E_BusLine(String area_E_BusLine) {
		Area_E_BusLine = area_E_BusLine;
	}

	public String getArea_E_Points() {
		return Area_E_Points;
	}

	public void setArea_E_Points(String area_E_Points) {
		Area_E_Points = area_E_Points;
	}

	/**
	 * Declared after the accessors that use them, which Java allows anywhere in a class body.
	 */
	private String Area_E_Address;
	private String Area_E_Phone;
	private String Area_E_BusLine;
	private String Area_E_Points;
}
