/*
 * Login screen. The button handler checks the name, ID card and password fields in that order and
 * stops at the first empty one with a toast. Otherwise it shows the loading dialog and posts the
 * three values plus the push registration id to the login service. The success listener acts on
 * the server's message code, saving the login info and finishing with RESULT_OK on success; the
 * error listener only hides the dialog and reports no connection.
 */
package com.minobex.trafficpolicemanager.ui;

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
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.LoginItemInfo;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;
import com.minobex.trafficpolicemanager.widget.ClearInputView;

import java.util.Map;

public class LoginActivity extends CommonActivity {
	
	private String url="https://traffic-edu.example/PhoneApp/Validate.asmx/ValidateLogin";
	private Gson gson=new Gson();
	/**
	 * Set from the password field when the button is pressed; the success listener later stores it
	 * with the returned login info.
	 */
	private String passwordStr;//将密码保存至内存中
	
	@ViewInject(R.id.nameInput)
	private ClearInputView nameView;
	@ViewInject(R.id.identitycardinput)
	private ClearInputView identityView;
	@ViewInject(R.id.passwordInput)
	private ClearInputView passwordView;
	@ViewInject(R.id.loginBtn)
	private Button loginBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before ViewUtils.inject so the annotated views can be found, and
		// initView needs those injected fields to be non-null.
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		initBackActionBar("登录");
		initView();
	}
	
	public static void actionStart(Context c){
		Intent intent=new Intent(c,LoginActivity.class);
		c.startActivity(intent);
	}
	
	/**
	 * The fragment's onActivityResult gets RESULT_OK with this request code only after a
	 * successful login; leaving with Back returns the default cancelled result.
	 */
	public static void actionStartWithResultFromFragment(Fragment fragment,int reqCode){
		Intent intent=new Intent(fragment.getActivity(),LoginActivity.class);
		fragment.startActivityForResult(intent, reqCode);
	}
	
	private void initView() {
		loginBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String nameStr=nameView.getText().toString();
				if(TextUtils.isEmpty(nameStr)){
					CommUtil.showToast(getApplicationContext(), "姓名栏不能为空");
				}else{
					String identityStr=identityView.getText().toString();
					if(TextUtils.isEmpty(identityStr)){
						CommUtil.showToast(getApplicationContext(), "身份证栏不能为空");
					}else{
						passwordStr=passwordView.getText().toString();
						if(TextUtils.isEmpty(passwordStr)){
							CommUtil.showToast(getApplicationContext(), "密码栏不能为空");
						}else{
							showMyDialog("正在登录，请稍候...");
							String jpushRegistId=((MyApplication)getApplication()).getRegistrationId();
							Map<String,String> param=AppUtil.getLoginParam(nameStr, identityStr, passwordStr,jpushRegistId);
							PostStringRequest request=new PostStringRequest(url, successListener, falureListener, param);
							((MyApplication)getApplication()).getQueue().add(request);
						}
					}
				}
			}
		});
	}
	
	//登录成功监听器
	private Response.Listener<String> successListener=new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
			hideMyDialog();
			String str=AppUtil.removeHtmlLabel(s);//去掉HTML标签
			LogUtil.e("登录", str);
			try {
				CommonFromHttp fromInfo=gson.fromJson(str, CommonFromHttp.class);
				// Gson returns null for an empty body, and this branch reports that as a plain
				// login failure.
				if(fromInfo==null){
					CommUtil.showToast(getApplicationContext(), "登录失败");
				}else{
					// Code "100" is success: Msg_Data is parsed as LoginItemInfo, the remembered
					// password is attached, and AppConfig saves the result before the activity
					// closes. Code "300" shows Msg_Info in a dialog whose OK button only closes
					// it; any other code shows Msg_Info as a toast.
					if(TextUtils.equals(fromInfo.getMsg_Code(), "100")){
						//登录成功
						LoginItemInfo itemInfo=gson.fromJson(fromInfo.getMsg_Data(), LoginItemInfo.class);
						itemInfo.setPassword(passwordStr);
						AppConfig.getInstance(getApplicationContext()).saveLoginInfo(itemInfo);
						CommUtil.showToast(getApplicationContext(), "登录成功");
						setResult(RESULT_OK);//登录成功后设置返回结果
						finish();
					}else if(TextUtils.equals(fromInfo.getMsg_Code(), "300")){
						AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this);
						builder.setTitle("提示");
						builder.setMessage(fromInfo.getMsg_Info());
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						AlertDialog dialog =builder.create();
						dialog.show();
					}else{
						CommUtil.showToast(getApplicationContext(), fromInfo.getMsg_Info());
					}
				}
			} catch (Exception e) {
				// Malformed JSON, or a success code whose Msg_Data parses to null, ends here with
				// a parse-error toast and no result set.
				CommUtil.showToast(getApplicationContext(),R.string.parse_error);
			}
		}
	};
	
	//登陆失败监听器
	private Response.ErrorListener falureListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Only the dialog is hidden and a toast shown; the activity stays open for another
			// attempt.
			hideMyDialog();
			CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);
		}
	};
	
}
