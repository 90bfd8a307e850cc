/*
 * Acts as the uncaught-exception handler that MyApplication installs; an uncaught exception on any
 * thread leads to ExitApplication's exit. It also holds a crash-report path. getExceptionInfo
 * builds text with device, OS, app version and stack traces. uploadExceptionInfo passes that text
 * as message 1 to a handler on the Worker's looper, which POSTs it to the log endpoint. That
 * handler then sends message 2 to a handler on the constructing thread, which calls exit.
 */
package com.minobex.trafficmanager.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.minobex.trafficmanager.util.common.ExitApplication;
import com.minobex.trafficmanager.util.common.HttpUtil;
import com.minobex.trafficmanager.util.common.Worker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyException extends Exception implements Thread.UncaughtExceptionHandler {

	private Context mContext;
	private Worker worker;

	private Handler wHandler, mHandler;

	public MyException(Context c) {
		mContext = c;
		worker = new Worker("upload_bug");
		// wHandler runs on the Worker's looper, so the network call in WorkHandler happens off the
		// thread that built this object.
		wHandler = new WorkHandler(worker.getLooper());
		// This handler is built without a looper, so it binds to the calling thread's looper.
		// MyApplication builds this object in onCreate, so message 2 is handled on the main
		// thread.
		mHandler = new MainHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ExitApplication.getInstance().exit();
	}

	private void uploadExceptionInfo(String exceptionInfo) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = exceptionInfo;
		wHandler.sendMessage(msg);
	}

	private String getExceptionInfo(Thread thread, Throwable ex) {
		// Stays null when ex is null, so callers get null rather than an empty report.
		String report = null;
		if (ex != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("DeviceInfo:" + getMobileInfo() + "\r\n");
			sb.append("OSInfo:" + getOSInfo() + "\r\n");
			sb.append("AppVersion:" + getAppVersionInfo() + "\r\n");
			String message = ex.getMessage();
			if (message != null) {
				sb.append(message + "\r\n");
			}
			sb.append(thread.getName() + "\r\n");
			sb.append("Trace:\r\n");
			StackTraceElement[] elements = ex.getStackTrace();
			if (elements != null) {
				int length = elements.length;
				for (int k = 0; k < length; k++) {
					StackTraceElement element = elements[k];
					String elementText = element.toString();
					if (elementText != null) {
						sb.append(elementText);
					}
					sb.append("\r\n");
				}
			}
			// Only the direct cause is written out; the cause's own cause is not followed.
			sb.append("Cause:");
			Throwable theCause = ex.getCause();
			if (theCause != null) {
				String causeText = theCause.toString();
				if (causeText != null) {
					sb.append(causeText + "\r\n");
				}
				sb.append("causeStack:");
				elements = theCause.getStackTrace();
				int length = elements.length;
				for (int i = 0; i < length; i++) {
					StackTraceElement element = elements[i];
					String elementText = element.toString();
					if (elementText != null) {
						sb.append(elementText);
					}
					sb.append("\r\n");
				}
			}
			report = sb.toString();
		}
		return report;
	}

	private String getMobileInfo() {
		StringBuilder s = new StringBuilder();
		// Build's static fields are read by reflection with a null receiver. A field whose value
		// is null throws in toString; the catch then ends the loop and returns the name=value
		// pairs gathered so far.
		Field[] fields = Build.class.getDeclaredFields();
		try {
			for (Field f : fields) {
				f.setAccessible(true);
				String name = f.getName();
				String value = f.get(null).toString();
				s.append(name + "=" + value);
				s.append(",");
			}
		} catch (Exception e) {
		}
		return s.toString();
	}

	private String getOSInfo() {
		return "model=" + Build.MODEL + ",sdk=" + Build.VERSION.SDK_INT
				+ ",version=" + Build.VERSION.RELEASE + "  .";
	}

	private String getAppVersionInfo() {
		PackageManager manager = mContext.getPackageManager();
		// Fallback text returned when the package lookup throws NameNotFoundException.
		String s = "操作系统版本未知";
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(),
					0);
			s = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return s;
	}

	private class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the report string in obj, as set by uploadExceptionInfo.
			switch (msg.what) {
			case 1:
				String content = (String) msg.obj;
				List<BasicNameValuePair> lst = new ArrayList<BasicNameValuePair>();
				lst.add(new BasicNameValuePair("Content", content));
				String action = "SaveLog.ashx";
				String url = "https://app.example/PhoneApp/"
						+ action;
				String result = HttpUtil.getJsonByPost(lst, url, mContext);
				// A null or blank reply sends nothing, so MainHandler's exit follows only a
				// non-empty reply. Both a successful parse and a failed one send message 2.
				if (result != null && !result.trim().equals("")) {
					try {
						new Gson().fromJson(result, ErrorLogInfo.class);
						MyException.this.mHandler.sendEmptyMessage(2);
					} catch (Exception e) {
						MyException.this.mHandler.sendEmptyMessage(2);
					}
				}
				break;
			}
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

	class ErrorLogInfo {
	}
}
