/*
 * Keeps the logged-in driver's name, card, type, area and password in a private SharedPreferences
 * file. saveLoginInfo writes all five in one edit, and clearLoginInfo removes everything.
 * hasLogined treats a non-empty card as logged in.
 */
package com.minobex.trafficpolicemanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.minobex.trafficpolicemanager.bo.LoginItemInfo;

/**
 * 保存登录信息
 */
public class AppConfig {
    private static final String PREFS = "loginconfig";
    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // 数据都在SharedPreferences中，各实例读写同一份
    public static AppConfig getInstance(Context context) {
        // The application context is used, so an instance never holds on to an activity.
        return new AppConfig(context.getApplicationContext());
    }

    /**
     * After clearLoginInfo the card reads as null, so this returns false.
     */
    public boolean hasLogined() {
        return !TextUtils.isEmpty(getDriveCard());
    }

    public String getDriveName() {
        return prefs.getString("DriverName", null);
    }

    public String getDriveCard() {
        return prefs.getString("DriverCard", null);
    }

    public String getDriveType() {
        return prefs.getString("DriverType", null);
    }

    public String getDriveArea() {
        return prefs.getString("DriverArea", null);
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }

    public void saveLoginInfo(LoginItemInfo info) {
        // apply writes to disk in the background, but reads through any instance see the new
        // values at once.
        prefs.edit().putString("DriverName", info.getDriverName())
                .putString("DriverCard", info.getDriverCard())
                .putString("DriverType", info.getDriverType())
                .putString("DriverArea", info.getDriverArea())
                .putString("password", info.getPassword()).apply();
    }

    public void clearLoginInfo() {
        prefs.edit().clear().apply();
    }
}
