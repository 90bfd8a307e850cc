/*
 * Serves as the default uncaught-exception handler installed by MyApplication, and on any uncaught
 * throwable it exits the app through ExitApplication. It also holds a two-thread reporting path.
 * uploadExceptionInfo posts a report string as message 1 to WorkHandler on the Worker's looper.
 * WorkHandler uploads the report over HTTP and, on a non-blank reply, sends message 2 to
 * MainHandler, which exits. getExceptionInfo assembles such a report from getMobileInfo,
 * getOSInfo, getAppVersionInfo, the thread name and the stack traces.
 */
package com.minobex.trafficpolicemanager.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.minobex.trafficpolicemanager.util.common.ExitApplication;
import com.minobex.trafficpolicemanager.util.common.HttpUtil;
import com.minobex.trafficpolicemanager.util.common.Worker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用于捕获系统自动抛出的异常
 *
 */


public class MyException extends Exception implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private Worker worker;
    private Handler wHandler;
    private Handler mHandler;

    /**
     * WorkHandler runs on the looper of the Worker named "upload_bug". MainHandler is built with
     * no looper, so it binds to the looper of the thread that constructs this object.
     */
    public MyException(Context context) {
        this.mContext = context;
        worker = new Worker("upload_bug");
        wHandler = new WorkHandler(worker.getLooper());
        mHandler = new MainHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        ExitApplication.getInstance().exit();
    }

    /**
     * Passes the report to the worker thread as message what=1, so the network upload does not run
     * on the calling thread.
     */
    private void uploadExceptionInfo(String errorInfo) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = errorInfo;
        wHandler.sendMessage(msg);
    }

    private String getExceptionInfo(Thread t, Throwable e) {

        // Returns null when e is null. Otherwise it returns CRLF-separated lines: device fields,
        // OS, app version, the message if any, the thread name and each stack frame. Then comes
        // "Cause:", which is always written; the cause and its frames follow only when a cause
        // exists.
        String report = null;
        if (e != null) {

            StringBuilder sb = new StringBuilder();
            sb.append("DeviceInfo:" + getMobileInfo() + "\r\n");
            sb.append("OSInfo:" + getOSInfo() + "\r\n");
            sb.append("AppVersion:" + getAppVersionInfo() + "\r\n");

            String msg = e.getMessage();
            if (msg != null)
                sb.append(msg + "\r\n");
            sb.append(t.getName() + "\r\n");
            sb.append("Trace:\r\n");
            StackTraceElement[] stackArray = e.getStackTrace();
            if (stackArray != null) {
                for (StackTraceElement element : stackArray) {
                    String elementText = element.toString();
                    if (elementText != null)
                        sb.append(elementText);
                    sb.append("\r\n");

                }
            }
            sb.append("Cause:");
            Throwable cause = e.getCause();
            if (cause != null) {
                String causeText = cause.toString();
                if (causeText != null)
                    sb.append(causeText + "\r\n");
                sb.append("causeStack:");
                StackTraceElement[] causeStack = cause.getStackTrace();
                for (StackTraceElement element : causeStack) {
                    String elementText = element.toString();
                    if (elementText != null)
                        sb.append(elementText);
                    sb.append("\r\n");
                }
            }
            report = sb.toString();
        }
        return report;
    }

    private String getMobileInfo() {
        StringBuilder sb = new StringBuilder();
        Field[] fields = android.os.Build.class.getDeclaredFields();
        try {

            for (Field f : fields) {
                f.setAccessible(true);
                String name = f.getName();
                // f.get(null) can read only static fields. An instance field or a null value
                // throws, the empty catch ends the loop, and the pairs gathered so far are
                // returned.
                String value = f.get(null).toString();
                sb.append(name + "=" + value);
                sb.append(",");
            }
        } catch (Exception e) {
        }
        return sb.toString();

    }

    class ErrorLogInfo {
    }

    private class WorkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String content = (String) msg.obj;
                    List<BasicNameValuePair> lst = new ArrayList<BasicNameValuePair>();
                    lst.add(new BasicNameValuePair("Content", content));
                    String action = "SaveLog.ashx";
                    String url = "https://traffic-app.example/PhoneApp/" + action;
                    String result = HttpUtil.getJsonByPost(lst, url, mContext);
                    // Any non-blank reply sends what=2, so the main handler exits the app, whether
                    // or not it parses into the empty ErrorLogInfo. A null or blank reply sends
                    // nothing.
                    if (result != null && !result.trim().equals("")) {
                        try {
                            new Gson().fromJson(result, ErrorLogInfo.class);
                            mHandler.sendEmptyMessage(2);

                        }catch (Exception e){
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                    break;
            }
        }

        public WorkHandler(Looper looper) {
            super(looper);
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ExitApplication.getInstance().exit();
                    break;
            }
        }
    }


    private String getOSInfo() {
        return "model=" + android.os.Build.MODEL + ",sdk=" + Build.VERSION.SDK_INT + ",version=" + android.os.Build.VERSION.RELEASE + "  .";
    }

    private String getAppVersionInfo() {
        PackageManager pm = mContext.getPackageManager();
        // This fallback text is returned when the package lookup throws NameNotFoundException;
        // otherwise versionName is returned as it is.
        String version = "操作系统版本未知";
        try {
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return version;
    }

}
