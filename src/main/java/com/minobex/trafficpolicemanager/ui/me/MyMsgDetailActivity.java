package com.minobex.trafficpolicemanager.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;

public class MyMsgDetailActivity extends CommonActivity {
	private ActionBar actionbar;
	@ViewInject(R.id.msgdetailTxtv)
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msg_detail);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		initBackActionBar("消息");
		if (intent != null) {
			String content = intent.getStringExtra("webcontent");
			tv.setText(content);
		}
	}
	
	@Override
	public void initBackActionBar(String title) {
		actionbar = getSupportActionBar();
		View v = LayoutInflater.from(this).inflate(
				R.layout.actionbar_common, null);
		Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
		TextView titleTxtv = (TextView) v.findViewById(R.id.actionbartitleTxtv);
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
}
