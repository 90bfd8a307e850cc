/*
 * Describes a newer app version: a description text and a download URL, each exposed only through
 * a getter.
 */
package com.minobex.trafficpolicemanager.bo;

/**
 * 新版本信息
 */
public class UpdateInfo {
    private String Appdes;
    private String Url;

    public String getAppdes() {
        return Appdes;
    }

    public String getUrl() {
        return Url;
    }
}
