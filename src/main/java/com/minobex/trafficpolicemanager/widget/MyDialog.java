/*
 * Title-less dialog using the dialog_my layout, whose only changeable part is its title text.
 * getInstance builds a new dialog on every call, and isLock reports loading as under way for as
 * long as the dialog is showing.
 */
package com.minobex.trafficpolicemanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.minobex.trafficpolicemanager.R;

/**
 * 加载中对话框
 */
public class MyDialog extends Dialog {
	private final TextView titleTxtv;

	private MyDialog(Context context) {
		super(context);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my);
		// The title view is looked up once, after the layout is set, and setDialogTitle writes to
		// it.
		titleTxtv = (TextView) findViewById(R.id.dialogtitleTxtv);
	}

	public static MyDialog getInstance(Context context) {
		return new MyDialog(context);
	}

	public void setDialogTitle(String title) {
		titleTxtv.setText(title);
	}

	/**
	 * 正在加载时为true
	 */
	public boolean isLock() {
		return isShowing();
	}
}
