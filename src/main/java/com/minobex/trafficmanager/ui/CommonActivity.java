/*
 * A base activity for the app's screens. Each instance is registered with ExitApplication in
 * onCreate and removed again in onDestroy. It also offers a custom action bar with a back button
 * and an optional commit button, one reusable loading dialog, and a version check. checkUpdate
 * shows the loading dialog and posts a request through the application's shared Volley queue. Both
 * listeners hide the dialog, and on code "1" the success listener opens an update prompt. The
 * showToast flag, set on each call, decides whether the other outcomes are reported to the user.
 */
package com.minobex.trafficmanager.ui;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.UpdateInfo;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.ExitApplication;
import com.minobex.trafficmanager.widget.MyDialog;

import java.util.Map;

public class CommonActivity extends ActionBarActivity {
	private ActionBar actionbar;
	/**
	 * Created on the first showMyDialog call and reused afterwards, so getMydialog returns null
	 * until then.
	 */
	private MyDialog dialog;
	/**
	 * Written by each checkUpdate call and read later by both listeners, so a second call made
	 * before the first reply arrives overwrites it for both replies.
	 */
	private boolean showToast = false;
	private String versionUrl = "https://traffic-learning.example/PhoneApp/Validate.asmx/CheckVersion";
	private AlertDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so ExitApplication only holds activities that
		// have not yet been destroyed.
		ExitApplication.getInstance().addActivity(this);
		
		Log.d("CommonActivity", this.getClass().getSimpleName());

	}

	public MyDialog getMydialog() {
		return this.dialog;
	}

	/**
	 * Replaces the action bar content with the inflated layout. Its back button only finishes this
	 * activity.
	 */
	public void initBackActionBar(String title) {
		actionbar = getSupportActionBar();
		View v = LayoutInflater.from(this).inflate(
				R.layout.actionbar_common, null);
		Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
		TextView titleTxtv = (TextView) v.findViewById(R.id.actionbartitleTxtv);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		titleTxtv.setText(title);
		// Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title
		// and home icon are hidden and only the custom view shows.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	/**
	 * Same layout as initBackActionBar, but also reveals the commit button and wires the caller's
	 * listener to it.
	 */
	public void initBackCommitActionBar(String title,
			View.OnClickListener commitListener) {
		actionbar = getSupportActionBar();
		View v = LayoutInflater.from(this).inflate(
				R.layout.actionbar_common, null);
		Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
		TextView titleTxtv = (TextView) v.findViewById(R.id.actionbartitleTxtv);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		titleTxtv.setText(title);
		Button commitBtn = (Button) v.findViewById(R.id.commitBtn);
		// initBackActionBar never touches this button, so there it keeps the visibility set in the
		// layout.
		commitBtn.setVisibility(View.VISIBLE);
		commitBtn.setOnClickListener(commitListener);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	public void checkUpdate(boolean showToast) {
		showMyDialog(R.string.loading);
		RequestQueue queue = ((MyApplication) getApplication()).getQueue();
		// Stored before the request is queued because the shared listener fields read it only when
		// the reply arrives.
		this.showToast = showToast;
		Map<String, String> param = AppUtil.getUpdateVersion(getApplicationContext());
		PostStringRequest request = new PostStringRequest(
				versionUrl, updateSuccessListener, updateFalseListener, param);
		queue.add(request);
	}

	private Response.Listener<String> updateSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			hideMyDialog();
			// The string returned by AppUtil.removeHtmlLabel is what gets parsed as the JSON
			// envelope.
			String json = AppUtil.removeHtmlLabel(response);
			try {
				CommonFromHttp commonFromHttp = new Gson().fromJson(json,
						CommonFromHttp.class);
				// Msg_Code "1" means an update exists. Msg_Data is itself a JSON string and is
				// parsed a second time into UpdateInfo.
				if (TextUtils.equals("1", commonFromHttp.getMsg_Code())) {
					UpdateInfo updateInfo = new Gson().fromJson(commonFromHttp.getMsg_Data(), UpdateInfo.class);
					showUpdateDialog(updateInfo);
				} else {
					if (showToast) {
						CommUtil.showToast(CommonActivity.this, "当前版本最新");
					}
				}
			} catch (Exception e) {
				if (showToast) {
					CommUtil.showToast(CommonActivity.this,
							R.string.parse_error);
				}
			}
		}
	};
	private Response.ErrorListener updateFalseListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			hideMyDialog();
			if (showToast) {
				CommUtil.showToast(CommonActivity.this,
						R.string.net_not_connected);
			}
		}
	};

	private void showUpdateDialog(final UpdateInfo updateInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发现新版本");
		builder.setMessage(updateInfo.getAppdes());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// updateDialog is assigned at creation below, before either button can be clicked.
				updateDialog.dismiss();
				
				// The relative path from UpdateInfo is appended to the server host and opened with
				// ACTION_VIEW, leaving the download to whatever app handles the link.
				Uri uri = Uri.parse("https://traffic-learning.example" + updateInfo.getUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateDialog.dismiss();
			}
		});
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * The first call builds the dialog, its key listener and the non-cancelable flag. Later calls
	 * only change the title and show it again.
	 */
	public void showMyDialog(String title) {
		if (dialog == null) {
			dialog = MyDialog.getInstance(this);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 返回键直接关闭页面

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// Because setCancelable(false) stops back from closing the dialog, the
							// first back press (repeat count 0) finishes the whole activity
							// instead. Returning true consumes the key.
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0
									&& dialog != null) {
								finish();
								return true;
							}
							return false;
						}
					});
			dialog.setCancelable(false);
		}
		dialog.setDialogTitle(title);
		dialog.show();
	}

	public void showMyDialog(int resId) {
		String title = getResources().getString(resId);
		showMyDialog(title);
	}

	public void hideMyDialog() {
		if (dialog != null && dialog.isShowing()) {
			// hide keeps the instance for the next showMyDialog call; it is finally released by
			// cancel in onDestroy.
			dialog.hide();
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			// The dialog is closed before the activity goes away so its window does not outlive
			// the activity.
			dialog.cancel();
		}
		ExitApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
