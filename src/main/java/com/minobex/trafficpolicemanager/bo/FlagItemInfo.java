package com.minobex.trafficpolicemanager.bo;

import java.io.Serializable;

/**
 * Serializable pair of a title and a URL string, the element type of FlagFromHttp's data list.
 */
public class FlagItemInfo implements Serializable {

    private String SignScan_Title;
    /**
     * Stored as plain text; nothing here checks that it forms a valid address.
     */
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
