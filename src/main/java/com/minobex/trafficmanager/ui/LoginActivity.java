/*
 * A login screen that checks the name, ID-card and password fields in that order and reports only
 * the first empty one. Once all are filled, it posts them along with the application's
 * registration id through the shared request queue. On code "100" the parsed login info, plus the
 * typed password, is saved through AppConfig, and the screen returns RESULT_OK and finishes. On
 * code "300" the server message appears in an alert and the user stays on the screen. Any other
 * code shows the message as a toast.
 */
package com.minobex.trafficmanager.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.LoginItemInfo;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;
import com.minobex.trafficmanager.widget.ClearInputView;

import java.util.Map;

public class LoginActivity extends CommonActivity {

	@ViewInject(R.id.nameInput)
	private ClearInputView nameView;
	@ViewInject(R.id.identitycardinput)
	private ClearInputView identityView;
	@ViewInject(R.id.passwordInput)
	private ClearInputView passwordView;
	@ViewInject(R.id.loginBtn)
	private Button loginBtn;
	private String url = "https://traffic-learning.example/PhoneApp/Validate.asmx/ValidateLogin";
	private Gson gson = new Gson();
	/**
	 * Captured when the button is clicked so the success listener can attach it to the saved login
	 * info later.
	 */
	private String passwordStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must follow setContentView so the annotated views exist; initView then uses those
		// injected fields, so this order is required.
		ViewUtils.inject(this);
		initBackActionBar("登录");
		initView();
	}
	
	public static void actionStart(Context c) {
		Intent intent = new Intent(c, LoginActivity.class);
		c.startActivity(intent);
	}
	
	/**
	 * Started through the fragment so the result reaches that fragment's onActivityResult with the
	 * given requestCode.
	 */
	public static void actionStartWithResultFromFragment(Fragment fragment, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	private void initView() {
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nameStr = nameView.getText().toString();
				// The nested checks stop at the first empty field, show its toast and send no
				// request.
				if (TextUtils.isEmpty(nameStr)) {
					CommUtil.showToast(getApplicationContext(), "姓名栏不能为空");
				} else {
					String identityStr = identityView.getText().toString();
					if (TextUtils.isEmpty(identityStr)) {
						CommUtil.showToast(getApplicationContext(),
								"身份证栏不能为空");
					} else {
						passwordStr = passwordView.getText().toString();
						if (TextUtils.isEmpty(passwordStr)) {
							CommUtil.showToast(getApplicationContext(),
									"密码栏不能为空");
						} else {
							// The dialog stays up until one of the two listeners calls
							// hideMyDialog.
							showMyDialog("正在登录，请稍候...");
							// The registration id held by the application is sent as part of the
							// login parameters.
							String registrationId = ((MyApplication)getApplication()).getRegistrationId();
							Map<String, String> param = AppUtil.getLoginParam(nameStr, identityStr, passwordStr, registrationId);
							PostStringRequest request = new PostStringRequest(url, successListener, falureListener, param);
							((MyApplication)getApplication()).getQueue().add(request);
						}
					}
				}
			}
		});
	}

	private Response.Listener<String> successListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			hideMyDialog();
			String json = AppUtil.removeHtmlLabel(response);
			LogUtil.e("登录", json);
			try {
				CommonFromHttp fromInfo = gson.fromJson(json, CommonFromHttp.class);
				if (fromInfo != null) {
					// Code "100" is success. Msg_Data is a nested JSON string parsed into
					// LoginItemInfo.
					if (TextUtils.equals(fromInfo.getMsg_Code(), "100")) {
						LoginItemInfo info = gson.fromJson(fromInfo.getMsg_Data(), LoginItemInfo.class);
						info.setPassword(passwordStr);
						AppConfig.getInstance(getApplicationContext()).saveLoginInfo(info);
						CommUtil.showToast(getApplicationContext(), "登录成功");
						// RESULT_OK is set only on this path. Leaving the screen any other way
						// gives the caller the default RESULT_CANCELED.
						setResult(Activity.RESULT_OK);
						finish();
					} else if (TextUtils.equals(fromInfo.getMsg_Code(), "300")) {
						// The alert's button does nothing beyond closing it, so the user can
						// correct the input and try again.
						AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
						builder.setTitle("提示");
						builder.setMessage(fromInfo.getMsg_Info());
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.create().show();
					} else {
						CommUtil.showToast(getApplicationContext(),
								fromInfo.getMsg_Info());
					}
				} else {
					CommUtil.showToast(getApplicationContext(), "登录失败");
				}
			} catch (Exception e) {
				CommUtil.showToast(getApplicationContext(),
						R.string.parse_error);
			}
		}
	};
	private Response.ErrorListener falureListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			hideMyDialog();
			// Any Volley error, including a server error status, is reported as no network
			// connection.
			CommUtil.showToast(getApplicationContext(),
					R.string.net_not_connected);
		}
	};
}
