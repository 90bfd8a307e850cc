/*
 * Shows the text of one message. The text is read from the "webcontent" extra of the starting
 * Intent into a TextView that ViewUtils injects.
 */
package com.minobex.trafficpolicemanager.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;

public class MyMsgDetailActivity extends CommonActivity {
	@ViewInject(R.id.msgdetailTxtv)
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msg_detail);
		// Runs after setContentView so that the view with msgdetailTxtv exists when it is injected
		// into tv.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		initBackActionBar("消息");
		if (intent != null) {
			String content = intent.getStringExtra("webcontent");
			tv.setText(content);
		}
	}
}
