/*
 * Mutable holder for a driver's profile strings and a password, each with a getter and setter.
 * Unlike most holders in this package, it does not implement Serializable, so it cannot be placed
 * in an Intent or Bundle as a Serializable extra.
 */
package com.minobex.trafficpolicemanager.bo;

public class LoginItemInfo {

    private String DriverName;
    private String DriverCard;
    private String DriverType;
    private String DriverArea;
	/**
	 * The three time values are kept as strings, and no parsing or format check happens here.
	 */
	private String DriverStudytime;
	private String DriverXYStudytime;
	private String DriverYCtime;
	/**
	 * Lower-case, unlike the other fields. Any name-based JSON mapping such as Gson must use a key
	 * with exactly this case.
	 */
	private String password;

	public String getDriverYCtime() {
		return DriverYCtime;
	}

	public void setDriverYCtime(String driverYCtime) {
		DriverYCtime = driverYCtime;
	}


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDriverStudytime() {
		return DriverStudytime;
	}

	public void setDriverStudytime(String driverStudytime) {
		DriverStudytime = driverStudytime;
	}

	public String getDriverXYStudytime() {
		return DriverXYStudytime;
	}

	public void setDriverXYStudytime(String driverXYStudytime) {
		DriverXYStudytime = driverXYStudytime;
	}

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
}
