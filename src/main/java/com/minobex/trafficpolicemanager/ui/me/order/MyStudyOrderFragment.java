/*
 * Fetches the logged-in user's study reservations from a web service, draws one row per
 * reservation into a container, and lets each row cancel its own reservation. onAttach keeps the
 * host activity. onActivityCreated looks up the views, takes the shared Volley queue from the
 * application and sends the list request. The list listener parses the reply and either builds
 * rows or shows the empty-state text. A row's cancel button posts that row's class code, and a
 * successful cancel calls getOrderData again so the list is redrawn. Each request opens the host's
 * loading dialog, and each listener, including the shared error listener, closes it.
 */
package com.minobex.trafficpolicemanager.ui.me.order;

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

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * @description 学习预约列表
 */

public class MyStudyOrderFragment extends BaseFragment{
	/**
	 * Host activity, used to show and hide the loading dialog from the request and listener code.
	 */
	private CommonActivity mContext;
	private RequestQueue queue;
	private LinearLayout studyOrderContainerLinl;
	private TextView nodataTxtv;
	/**
	 * The list request posts the name-card parameter map; the cancel request below posts the card
	 * number together with a class code.
	 */
	private String orderDataUrl = "https://trafficedu.example/PhoneApp/focuslearnreg.asmx/GetSelectClass";
	private String cancelOrderUrl = "https://trafficedu.example/PhoneApp/focuslearnreg.asmx/DoCancelOrder";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CommonActivity, otherwise this cast throws ClassCastException.
		mContext = (CommonActivity) activity;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_study_order, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up before any request is sent, because every listener writes to them.
		getFragView();
		// The queue must be set before getOrderData, which adds its request to it.
		queue = ((MyApplication)mContext.getApplication()).getQueue();
		getOrderData();
	}
	private void getFragView()
	{
		View v = getView();
		studyOrderContainerLinl = (LinearLayout)v.findViewById(R.id.studyordercontainerLinl);
		nodataTxtv = (TextView)v.findViewById(R.id.nodataTxtv);
	}
	private void getOrderData()
	{
		// When nobody is logged in, no request is sent and the layout stays as inflated.
		if (AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) 
		{
			mContext.showMyDialog(R.string.loading);
			Map<String,String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
			PostStringRequest request = new PostStringRequest(orderDataUrl, orderListSuccessListener, falseListener, param);
			queue.add(request);
		}
	}
	private Response.Listener<String> orderListSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			mContext.hideMyDialog();
			// HTML is stripped before Gson parsing; any parse error or null field ends in the
			// catch below with a parse_error toast.
			String jsonStr = AppUtil.removeHtmlLabel(response);
			try 
			{
				CommonFromHttp commonObj = new Gson().fromJson(jsonStr, CommonFromHttp.class);
				// Code "100" carries list data, code "000" empties the view, and any other code
				// shows the server's own message.
				if (TextUtils.equals("100",commonObj.getMsg_Code()))
				{
					Type type = new TypeToken<List<StudyOrderItemInfo>>(){}.getType();
					List<StudyOrderItemInfo> orderLst = new Gson().fromJson(commonObj.getMsg_Data(), type);
					// A null list throws here and is reported as a parse error.
					if (orderLst.size()>0) 
					{
						initStudyOrderView(orderLst);
					}else {
						studyOrderContainerLinl.setVisibility(View.INVISIBLE);
						nodataTxtv.setVisibility(View.VISIBLE);
					}
				}else if (TextUtils.equals("000",commonObj.getMsg_Code())) {
					// Clearing first keeps rows from an earlier load from lingering once the list
					// becomes empty, for example after the last cancel.
					studyOrderContainerLinl.removeAllViews();
					studyOrderContainerLinl.setVisibility(View.INVISIBLE);
					nodataTxtv.setVisibility(View.VISIBLE);
				}else {
					CommUtil.showToast(getActivity(), commonObj.getMsg_Info());
				}
			} catch (Exception e) {
				CommUtil.showToast(getActivity(),R.string.parse_error);
			}
		}
	};
	private Response.Listener<String> cancelOrderSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			mContext.hideMyDialog();
			String jsonStr = AppUtil.removeHtmlLabel(response);
			try 
			{
				CommonFromHttp commonObj = new Gson().fromJson(jsonStr, CommonFromHttp.class);
				if (TextUtils.equals("100",commonObj.getMsg_Code())) 
				{
					CommUtil.showToast(getActivity(), commonObj.getMsg_Info());
					// Reloading after a successful cancel is what removes the cancelled row.
					getOrderData();
				}else {
					CommUtil.showToast(getActivity(), commonObj.getMsg_Info());
				}
			} catch (Exception e) {
				CommUtil.showToast(getActivity(),R.string.parse_error);
			}
		}
	};
	private void initStudyOrderView(List<StudyOrderItemInfo> orderLst) {
		// Clearing first makes a reload replace the rows rather than append to them.
		studyOrderContainerLinl.removeAllViews();
		for(int i=0;i<orderLst.size();i++)
		{
			// final so the click listener below captures this row's own class code.
			final StudyOrderItemInfo item = orderLst.get(i);
			// With a null parent, the row root's layout params are not applied; addView then gives
			// it the container's defaults.
			View orderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_myinfo_study_order, null);
			TextView periodTxtv = (TextView)orderView.findViewById(R.id.periodTxtv);
			TextView timeTxtv = (TextView)orderView.findViewById(R.id.timeTxtv);
			TextView areaTxtv = (TextView)orderView.findViewById(R.id.areaTxtv);
			Button cancelBtn = (Button)orderView.findViewById(R.id.cancelorderBtn);
			periodTxtv.setText(item.getClass_Name());
			timeTxtv.setText(item.getClass_Date());
			areaTxtv.setText("地址："+item.getClass_Area_Name());
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.showMyDialog(R.string.loading);
					Map<String,String> param = AppUtil.getNameCardNumParam(getActivity().getApplicationContext() ,item.getClass_Code());
					PostStringRequest request = new PostStringRequest(cancelOrderUrl, cancelOrderSuccessListener, falseListener, param);
					queue.add(request);
					
				}
			});
			studyOrderContainerLinl.addView(orderView);
		}
	}
	
	/**
	 * Shared by both the list and cancel requests.
	 */
	private Response.ErrorListener falseListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
				mContext.hideMyDialog();
				CommUtil.showToast(getActivity(),R.string.net_not_connected);
		}
	};

}
