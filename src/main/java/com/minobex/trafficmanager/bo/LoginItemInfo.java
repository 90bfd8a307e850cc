/*
 * Collects driver details returned after login as eight plain String properties: name, card, type,
 * area, password and three time-named values. Each property is null until set. Unlike most of the
 * other objects here, this class does not implement Serializable.
 */
package com.minobex.trafficmanager.bo;

public class LoginItemInfo {// 登录后返回对象

	/**
	 * The time values are held as text, so any comparison or arithmetic on them needs parsing by
	 * the caller.
	 */
	private String DriverYCtime;

	public String getDriverYCtime() {
		return DriverYCtime;
	}

	public void setDriverYCtime(String driverYCtime) {
		DriverYCtime = driverYCtime;
	}

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private String DriverStudytime;

	public String getDriverStudytime() {
		return DriverStudytime;
	}

	public void setDriverStudytime(String driverStudytime) {
		DriverStudytime = driverStudytime;
	}

	private String DriverXYStudytime;

	public String getDriverXYStudytime() {
		return DriverXYStudytime;
	}

	public void setDriverXYStudytime(String driverXYStudytime) {
		DriverXYStudytime = driverXYStudytime;
	}

	private String DriverName;
	private String DriverCard;

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getDriverCard() {
		return DriverCard;
	}

	public void setDriverCard(String driverCard) {
		DriverCard = driverCard;
	}

	public String getDriverType() {
		return DriverType;
	}

	public void setDriverType(String driverType) {
		DriverType = driverType;
	}

	public String getDriverArea() {
		return DriverArea;
	}

	public void setDriverArea(String driverArea) {
		DriverArea = driverArea;
	}

	/**
	 * DriverType and DriverArea are declared after their accessors. Java allows this because the
	 * order of fields in a class does not affect which methods can use them.
	 */
	private String DriverType;
	private String DriverArea;

}
