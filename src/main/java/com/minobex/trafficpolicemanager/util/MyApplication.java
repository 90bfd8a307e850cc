/*
 * Sets up process-wide services at startup: JPush is initialised and its registration ID cached,
 * one Volley RequestQueue is created for getQueue to share, and, unless debug is true, MyException
 * becomes the default handler for uncaught exceptions.
 */
package com.minobex.trafficpolicemanager.util;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;

public class MyApplication extends Application {
    private RequestQueue queue;
    private HttpUtils hUtils;
    private String registrationId;
    private boolean debug = false;

    @Override
    public void onCreate() {
        super.onCreate();
        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // The ID can still be empty this early, so getRegistrationId asks JPush again whenever the
        // cached value is null or empty.
        this.registrationId = JPushInterface.getRegistrationID(this.getApplicationContext());

        queue = Volley.newRequestQueue(this);

        if (!debug) {
            Thread.setDefaultUncaughtExceptionHandler(new MyException(this));

        }
    }

    public String getRegistrationId() {
        if (registrationId == null || TextUtils.isEmpty(registrationId))
            registrationId = JPushInterface.getRegistrationID(this.getApplicationContext());
        return registrationId;
    }

    public RequestQueue getQueue() {
        return queue;
    }

    public HttpUtils getHttpUtils() {
        if (hUtils == null)
            hUtils = new HttpUtils();
        return hUtils;
    }
}
