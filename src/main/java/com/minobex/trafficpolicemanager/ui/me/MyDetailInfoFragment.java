/*
 * Loads the logged-in user's class sign-ups from a web service and shows each one as an inflated
 * row with a cancel button. Cancelling posts that row's class code to a second endpoint and, on
 * code "100", reloads the whole list. onAttach keeps the host as a CommonActivity for the loading
 * dialog. onActivityCreated binds views, takes the application's shared Volley queue and then
 * sends the first request. Both success listeners pass the body through AppUtil.removeHtmlLabel,
 * parse a CommonFromHttp envelope and toast on any exception, while one error listener serves both
 * requests.
 */
package com.minobex.trafficpolicemanager.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.StudyOrderItemInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.widget.CircleImageView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MyDetailInfoFragment extends BaseFragment {
	private CircleImageView faceImgv;
	private LinearLayout studyOrderContainerLinl;

	private String orderDataUrl = "https://traffic-edu.example/PhoneApp/weixin/focuslearnreg.asmx/GetSelectClass";
	private String cancelOrderUrl = "https://traffic-edu.example/PhoneApp/weixin/focuslearnreg.asmx/DoCancelOrder";

	private RequestQueue queue;
	private CommonActivity mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast needs the host to be a CommonActivity, or attaching throws a
		// ClassCastException; mContext shows and hides the loading dialog for every request here.
		mContext = (CommonActivity) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_detail_info, container,
				false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() is only non-null after onCreateView, and setFragView uses faceImgv, so the
		// views must be looked up here and first.
		getFragView();

		setFragView();

		// The queue must be set before getOrderData, which adds its request to it.
		queue = ((MyApplication) mContext.getApplication()).getQueue();

		getOrderData();

	}

	private void getOrderData() {
		// When not logged in, no request is sent and the container keeps whatever rows it already
		// has, which is none on first load.
		if (AppConfig.getInstance(getActivity().getApplicationContext())
				.hasLogined()) {
			// This dialog is hidden by whichever listener answers, success or error.
			mContext.showMyDialog(R.string.loading);
			Map<String, String> param = AppUtil
					.getNameCardParam(getActivity().getApplicationContext());
			PostStringRequest request = new PostStringRequest(orderDataUrl,
					orderListSuccessListener, falseListener, param);
			queue.add(request);
		}

	}

	private Response.Listener<String> orderListSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String s) {
			mContext.hideMyDialog();
			String json = AppUtil.removeHtmlLabel(s);
			try {
				CommonFromHttp info = new Gson().fromJson(json,
						CommonFromHttp.class);
				// Code "100" carries the list in Msg_Data, and "000" clears the rows. Any other
				// code leaves the rows as they are and shows nothing.
				if (TextUtils.equals("100", info.getMsg_Code())) {
					// The anonymous TypeToken subclass keeps the generic List<StudyOrderItemInfo>
					// type, which Gson needs to build typed items.
					Type type = new TypeToken<List<StudyOrderItemInfo>>() {
					}.getType();
					List<StudyOrderItemInfo> data = new Gson().fromJson(
							info.getMsg_Data(), type);
					initStudyOrderView(data);
				} else if (TextUtils.equals("000", info.getMsg_Code())) {
					studyOrderContainerLinl.removeAllViews();
				}

			} catch (Exception e) {
				CommUtil.showToast(getActivity(), R.string.parse_error);
			}
		}
	};

	/**
	 * 初始化报名的学友
	 * 
	 * @param data
	 */
	private void initStudyOrderView(final List<StudyOrderItemInfo> data) {
		// Clearing first keeps a reload after a cancel from adding duplicate rows.
		studyOrderContainerLinl.removeAllViews();
		for (int i = 0; i < data.size(); i++) {
			// Final so each row's click listener captures its own item and sends that item's class
			// code.
			final StudyOrderItemInfo item = data.get(i);
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.view_myinfo_study_order, null);
			TextView periodTxtv = (TextView) v.findViewById(R.id.periodTxtv);
			TextView timeTxtv = (TextView) v.findViewById(R.id.timeTxtv);
			TextView areaTxtv = (TextView) v.findViewById(R.id.areaTxtv);
			Button cancelBtn = (Button) v.findViewById(R.id.cancelorderBtn);
			periodTxtv.setText(item.getClass_Name());
			timeTxtv.setText(item.getClass_Date());
			areaTxtv.setText("地址：" + item.getClass_Area_Name());

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mContext.showMyDialog(R.string.loading);
					Map<String, String> param = AppUtil.getNameCardNumParam(
							getActivity().getApplicationContext(),
							item.getClass_Code());
					PostStringRequest request = new PostStringRequest(
							cancelOrderUrl, cancelOrderSuccessListener,
							falseListener, param);
					queue.add(request);
				}
			});

			studyOrderContainerLinl.addView(v);
		}
	}

	private Response.Listener<String> cancelOrderSuccessListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
			mContext.hideMyDialog();
			String json = AppUtil.removeHtmlLabel(s);
			try {
				CommonFromHttp info = new Gson().fromJson(json,
						CommonFromHttp.class);
				if (TextUtils.equals("100", info.getMsg_Code())) {
					CommUtil.showToast(getActivity(), info.getMsg_Info());
					// Reloading shows the loading dialog again and rebuilds every row from the
					// server's current list.
					getOrderData();
				} else {
					CommUtil.showToast(getActivity(), info.getMsg_Info());
				}
			} catch (Exception e) {
				CommUtil.showToast(getActivity(), R.string.parse_error);
			}
		}
	};

	private Response.ErrorListener falseListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			mContext.hideMyDialog();
			CommUtil.showToast(getActivity(), R.string.net_not_connected);
		}
	};

	private void setFragView() {
		faceImgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 * Must run after onCreateView, because getView() returns the inflated layout only from then
	 * on.
	 */
	private void getFragView() {
		View v = getView();
		faceImgv = (CircleImageView) v.findViewById(R.id.detailfaceImgv);
		studyOrderContainerLinl = (LinearLayout) v
				.findViewById(R.id.studyordercontainerLinl);

	}
}
