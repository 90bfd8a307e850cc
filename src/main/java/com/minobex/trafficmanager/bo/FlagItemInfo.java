/*
 * Describes one entry of the list carried by FlagFromHttp: a title string and a URL string. Both
 * are stored as given, with no format check on the URL.
 */
package com.minobex.trafficmanager.bo;

import java.io.Serializable;

public class FlagItemInfo implements Serializable{//标识item
	
	private String SignScan_Title;
	private String SignScan_Url;
	public String getSignScan_Title() {
		return SignScan_Title;
	}
	public void setSignScan_Title(String signScan_Title) {
		SignScan_Title = signScan_Title;
	}
	public String getSignScan_Url() {
		return SignScan_Url;
	}
	public void setSignScan_Url(String signScan_Url) {
		SignScan_Url = signScan_Url;
	}
	
	
	
}
