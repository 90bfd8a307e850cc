/*
 * Base activity that the app's screens extend. It registers each instance with ExitApplication in
 * onCreate and removes it in onDestroy. It also builds custom action bars with a back button, owns
 * one reusable loading dialog, and runs the version check. checkUpdate shows the loading dialog,
 * records whether to report outcomes, and posts the version parameters on the application's shared
 * Volley queue. The success or error listener then hides the dialog and, when the server reports a
 * newer version, opens a prompt that sends the user to a browser.
 */
package com.minobex.trafficpolicemanager.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.UpdateInfo;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.ExitApplication;
import com.minobex.trafficpolicemanager.widget.MyDialog;

import java.util.Map;

public class CommonActivity extends ActionBarActivity {

	/**
	 * Created lazily by the first showMyDialog call and reused afterwards; it is null until then,
	 * which is why hideMyDialog and onDestroy check it.
	 */
	private MyDialog dialog;
	private ActionBar actionbar;

	//检查更新相关
	private boolean showToast=false;
	private String versionUrl="https://traffic-edu.example/PhoneApp/Validate.asmx/CheckVersion";
	/**
	 * Assigned in showUpdateDialog before show, so it is set by the time either button handler
	 * dismisses it.
	 */
	private AlertDialog updateDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		Log.d("CommonActivity", getClass().getSimpleName());
	}

	public MyDialog getMydialog() {
		return dialog;
	}

	/**
	 * 初始化带后退按钮的
	 * @param title
	 */
	public void initBackActionBar(String title) {
		// Both action bar helpers inflate the same actionbar_common layout, and the back button
		// finishes the activity. DISPLAY_SHOW_CUSTOM replaces the other display options, so only
		// the inflated view appears.
		actionbar = getSupportActionBar();
		View v = LayoutInflater.from(this).inflate(
				R.layout.actionbar_common, null);
		Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
		TextView titleTxtv = (TextView) v
				.findViewById(R.id.actionbartitleTxtv);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		titleTxtv.setText(title);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	/**
	 * 初始化带后退按钮和提交按键的actionbar
	 * @param title
	 * @param commitListener
	 */
	public void initBackCommitActionBar(String title, View.OnClickListener commitListener) {
		actionbar = getSupportActionBar();
		View v = LayoutInflater.from(this).inflate(
				R.layout.actionbar_common, null);
		Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
		TextView titleTxtv = (TextView) v
				.findViewById(R.id.actionbartitleTxtv);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxtv.setText(title);

		Button commitBtn = (Button) v.findViewById(R.id.commitBtn);
		commitBtn.setVisibility(View.VISIBLE);
		commitBtn.setOnClickListener(commitListener);

		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	/**
	 * 检查并弹出更新对话框
	 * @param showToast    是否提示信息
	 */
	public void checkUpdate(boolean showToast){
		// The loading dialog goes up before the request is queued, and each listener hides it, so
		// it stays until Volley reports either outcome.
		showMyDialog(R.string.loading);
		RequestQueue queue=((MyApplication)getApplication()).getQueue();
		this.showToast=showToast;
		Map<String,String> param=AppUtil.getUpdateVersion(getApplicationContext());
		PostStringRequest request=new PostStringRequest(versionUrl,updateSuccessListener,updateFalseListener,param);
		queue.add(request);
	}
	//检查更新成功回调
	private Response.Listener<String> updateSuccessListener=new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
			hideMyDialog();
			// The response passes through removeHtmlLabel before Gson parses it. Only message code
			// "1" means an update exists; any other code counts as up to date. An empty body makes
			// Gson return null, so getMsg_Code throws and the catch below handles it.
			String str= AppUtil.removeHtmlLabel(s);
			try {
				CommonFromHttp fromInfo=new Gson().fromJson(str,CommonFromHttp.class);
				if(TextUtils.equals("1",fromInfo.getMsg_Code())){
					final UpdateInfo updateInfo=new Gson().fromJson(fromInfo.getMsg_Data(),UpdateInfo.class);
					showUpdateDialog(updateInfo);
				}else {
					if(showToast){
						CommUtil.showToast(CommonActivity.this,"当前版本最新");
					}
				}
			} catch (Exception e) {
				if(showToast){
					CommUtil.showToast(CommonActivity.this,R.string.parse_error);
				}
			}

		}
	};
	//检查更新失败回调
	private Response.ErrorListener updateFalseListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			hideMyDialog();
			if(showToast){
				CommUtil.showToast(CommonActivity.this,R.string.net_not_connected);
			}
		}
	};

	private void showUpdateDialog(final UpdateInfo updateInfo){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("发现新版本");
		builder.setMessage(updateInfo.getAppdes());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				updateDialog.dismiss();
				// The URL from UpdateInfo is appended to the server host, so it must be a path.
				// ACTION_VIEW hands the result to whatever app handles the link.
				Uri uri=Uri.parse("https://traffic-edu.example"+updateInfo.getUrl());
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("暂不更新",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateDialog.dismiss();
			}
		});
		updateDialog=builder.create();
		updateDialog.show();
	}

	/**
	 * 显示加载中dialog
	 * 
	 * @param title
	 */
	public void showMyDialog(String title) {
		// The key listener and the non-cancelable flag are set once, when the dialog is created.
		// Because the dialog cannot be cancelled, Back does not simply close it: the first Back
		// press (repeat count 0) finishes the whole activity, and held-key repeats are ignored.
		if (dialog == null) {
			dialog = MyDialog.getInstance(this);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean b = false;
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						if (dialog != null) {
							finish();
							b=true;
						}
					}
					return b;
				}
			});
			dialog.setCancelable(false);
		}
		dialog.setDialogTitle(title);
		dialog.show();
	}

	/**
	 * Resolves the string resource and delegates, so both overloads share the same dialog
	 * instance.
	 */
	public void showMyDialog(int resId) {
		String title = getResources().getString(resId);
		showMyDialog(title);
	}

	public void hideMyDialog() {
		if (dialog != null && dialog.isShowing()) {
			// hide keeps the dialog object so a later showMyDialog can show it again; only
			// onDestroy cancels it.
			dialog.hide();
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.cancel();
		}
		// Pairs with the addActivity call in onCreate.
		ExitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
