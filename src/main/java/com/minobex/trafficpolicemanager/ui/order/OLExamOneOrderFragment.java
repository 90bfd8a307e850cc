/*
 * Shows a booking form for the first exam and submits it. Name and ID come from stored config,
 * driving details from a user-info service, and a spinner of exam times from a time service.
 * onActivityCreated injects the annotated views, fills in name and ID, then getData sends both
 * requests on the shared queue. Their listeners fill the labels and the spinner and set examTime.
 * commit, an override of BaseFragment, reads the fields, checks them in order and asks for
 * confirmation; commitData2Server then posts name, ID, phone and examTime, and a successful reply
 * finishes the host activity. queue is only set in getData, so a submit relies on getData having
 * run.
 */
package com.minobex.trafficpolicemanager.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.OrderExamTimeItemInfo;
import com.minobex.trafficpolicemanager.bo.exam.ExamUserInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.Const;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @description 考试一预约
 */

public class OLExamOneOrderFragment extends BaseFragment{

	/**
	 * These annotated fields are filled by ViewUtils.inject in onActivityCreated and are null
	 * until then.
	 */
	@ViewInject(R.id.nameTxtv)
	private TextView nameTxtv;
	@ViewInject(R.id.identityTxtv)
	private TextView identityTxtv;	
	@ViewInject(R.id.drivetypeTxtv)
	private TextView driveTypeTxtv;
	@ViewInject(R.id.illegaltypeTxtv)
	private TextView illegalTypeTxtv;
	
	@ViewInject(R.id.areaTxtv)
	private TextView areaTxtv;
	
	@ViewInject(R.id.gradetimeTxtv)
	private TextView gradeTxtv;

	/**
	 * Stays empty until the time service returns at least one entry.
	 */
	@ViewInject(R.id.examtimeSpinner)
	private Spinner examDateSpinner;
	@ViewInject(R.id.phoneEdit)
	private EditText phoneEdit;
	
	private CommonActivity mContext;
	private DatePickerDialog dateDialog;
	private ArrayAdapter examDateAdapter;
	/**
	 * Set in getData and reused by commitData2Server.
	 */
	private RequestQueue queue;
	
	private String userInfoUrl = "https://trafficedu.example/PhoneApp/OnlineLearn.asmx/GetUserInfo";
	private String commitUrl = "https://trafficedu.example/PhoneApp/OnlineLearn.asmx/SaveBookExam";
	private String timeUrl = "https://trafficedu.example/PhoneApp/Validate.asmx/GetTestTime";
	private String nameStr;
	private String identityStr;
	private String gradeTimeStr;
	/**
	 * Null until the time list arrives; then the first entry, and afterwards whatever the spinner
	 * has selected. commit refuses to continue while it is null.
	 */
	private String examTime;
	private Date formatDate = new Date();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (CommonActivity) activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ol_exam_one_order, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must come first, since setFragView writes to the injected TextViews.
		ViewUtils.inject(this,getActivity());
		setFragView();
		getData();
	}
	private void getData()
	{
		queue = ((MyApplication)getActivity().getApplication()).getQueue();
		mContext.showMyDialog(R.string.loading);
		// The user-info request posts the name-card parameters, while the time request below is a
		// plain GET with no body; both report failures through falseListener.
		Map<String,String> param = AppUtil.getNameCardParam(getActivity());
		PostStringRequest userInfoQuest = new PostStringRequest(userInfoUrl, userInfoSuccessListener, falseListener,param);
		queue.add(userInfoQuest);
		mContext.showMyDialog(R.string.loading);
		StringRequest timeQuest = new StringRequest(Request.Method.GET, timeUrl, timeSuccessListener, falseListener);
		queue.add(timeQuest);
	}
	private Response.Listener<String> timeSuccessListener = new Response.Listener<String>() {
		
		@Override
		public void onResponse(String response) {
			mContext.hideMyDialog();
			try 
			{
				String jsonStr = AppUtil.removeHtmlLabel(response);
				CommonFromHttp commonObj = new Gson().fromJson(jsonStr, CommonFromHttp.class);
				String data = commonObj.getMsg_Data();
				// Null or empty data leaves the spinner empty and examTime null, which later
				// blocks commit.
				if (!TextUtils.isEmpty(data)) 
				{
					Type type = new TypeToken<ArrayList<OrderExamTimeItemInfo>>(){}.getType();
					ArrayList<OrderExamTimeItemInfo> examTimeLst = new Gson().fromJson(data, type);
					if (examTimeLst!=null && examTimeLst.size()>0) 
					{
						List<String> content = new ArrayList<String>();
						for(int i=0;i<examTimeLst.size();i++)
						{
							content.add(examTimeLst.get(i).getContent());
						}
						examDateAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,content);
						// Preset to the first entry so commit has a value even before the spinner
						// reports a selection.
						examTime = content.get(0);
						examDateSpinner.setAdapter(examDateAdapter);
						examDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position,
									long id) {
								// Keeps the displayed text itself; commit later parses this same
								// string as a date.
								examTime = (String)parent.getAdapter().getItem(position);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
					}
				}
			} 
			catch (Exception e) 
			{
				CommUtil.showToast(getActivity(), R.string.parse_error);
			}
			
		}
	};
	private Response.ErrorListener falseListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			mContext.hideMyDialog();
			CommUtil.showToast(getActivity(), R.string.net_not_connected);
		}
	};
	private Response.Listener<String> userInfoSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			mContext.hideMyDialog();
			try 
			{
				String jsonStr = AppUtil.removeHtmlLabel(response);
				LogUtil.e("result",jsonStr);
				CommonFromHttp commonObj = new Gson().fromJson(jsonStr, CommonFromHttp.class);
				// For this service code "001" is the success branch; any other code shows the
				// server's message in a plain short Toast.
				if(TextUtils.equals(commonObj.getMsg_Code(), "001"))
				{
					String userInfoStr = commonObj.getMsg_Data();
					// A null payload leaves the labels as they were. The nested try reports a bad
					// payload without reaching the outer handler.
					if (userInfoStr!=null) 
					{
						try 
						{
							ExamUserInfo userInfo = new Gson().fromJson(userInfoStr, ExamUserInfo.class);
							if (userInfo != null) {
								driveTypeTxtv.setText(userInfo.getDriveType());
								illegalTypeTxtv
										.setText(userInfo.getIllegalType());
								areaTxtv.setText(userInfo.getExamAddress());
								gradeTxtv.setText(userInfo.getGraduTime());
								gradeTimeStr = userInfo.getGraduTime();
							}
						} 
						catch (Exception e) 
						{
							CommUtil.showToast(getActivity(), R.string.parse_error);
						}

					}
				}
				else 
				{
					Toast.makeText(getActivity(), commonObj.getMsg_Info(), Toast.LENGTH_SHORT).show();
				}
				
			} 
			catch (Exception e) 
			{
				CommUtil.showToast(getActivity(), R.string.parse_error);
			}
		}
	};
	private List<String> getDate()
	{
		List<String> dateLst = new ArrayList<String>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for(int i=0;i<60;i++)
		{
			dateLst.add((year-i)+"");
		}
		
		return dateLst;
	}
	private void setFragView()
	{
		// Name and ID come from local config rather than from the server reply; commit reads them
		// back from the TextViews.
		nameStr = AppConfig.getInstance(getActivity().getApplicationContext()).getDriveName();
		identityStr = AppConfig.getInstance(getActivity().getApplicationContext()).getDriveCard();
		nameTxtv.setText(nameStr);
		identityTxtv.setText(identityStr);
	}
	
	/**
	 * 提交到服务器
	 */
	@Override
	public void commit() {
		super.commit();
		nameStr = nameTxtv.getText().toString();
		 if(TextUtils.isEmpty(nameStr))
		 {
			 CommUtil.showToast(getActivity(), "姓名不能为空");
			 return;
		 }
		 identityStr = identityTxtv.getText().toString();
		 if(TextUtils.isEmpty(identityStr))
		 {
			 CommUtil.showToast(getActivity(), "身份证号码不能为空");
			 return;
		 }
		 // Checks the trimmed length, so 18 or 12 characters pass and, for example, 17 is
		 // rejected; the value later posted is the untrimmed text.
		 if(identityStr.trim().length()!=18 && identityStr.trim().length()!=12)
		 {
			 CommUtil.showToast(getActivity(), "身份证号码/档案编号位数不对");
			 return;
		 }
		 if(examTime==null)
		 {
			 CommUtil.showToast(getActivity(), "考试时间不能为空");
			 return;
		 }
		 Date curDate = new Date();
		 long curTimel = curDate.getTime();
		 long examTimel;
		try {
			// Parsed with Const.dateFormat and compared with the current instant, so a time before
			// now is rejected. Text that does not parse skips this check and goes on to the phone
			// field.
			examTimel = Const.dateFormat.parse(examTime).getTime();
			 if(curTimel>examTimel)
			 {
				 CommUtil.showToast(getActivity(), "请选择今天之后的考试时间");
				 return;
			 }
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// final so the dialog callback can pass it on; only emptiness is checked.
		final String phone = phoneEdit.getText().toString();
		 if(TextUtils.isEmpty(phone))
		 {
			 CommUtil.showToast(getActivity(), "请填写手机号码");
			 return;
		 }
		 
		 // Only the positive button submits; the negative button just closes the dialog.
		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		 builder.setTitle("提示");
		 builder.setMessage("确定在【"+examTime+"】参加考试？");
		 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commitData2Server(phone);
			}
		});
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		 AlertDialog dialog = builder.create();
		 dialog.show();
	}
	private void commitData2Server(final String phone) {
		mContext.showMyDialog(R.string.loading);
		// Uses nameStr and identityStr as refreshed by commit, together with the examTime
		// currently selected.
		Map<String,String> param = AppUtil.getOLExamOneOrderParam(nameStr,identityStr,phone,examTime);
		PostStringRequest request = new PostStringRequest(commitUrl, commitSuccessListener, commitFalseListener, param);
		queue.add(request);
	}
	private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			mContext.hideMyDialog();
			try 
			{
				String resultStr = AppUtil.removeHtmlLabel(response);
				LogUtil.e("commitresult",resultStr);
				CommonFromHttp commonFromHttp = new Gson().fromJson(resultStr, CommonFromHttp.class);
				// On code "001" the message is shown twice, once through CommUtil and once as a
				// long centred Toast built on the application context, and then the host activity
				// finishes.
				if (TextUtils.equals("001", commonFromHttp.getMsg_Code())) 
				{
					CommUtil.showToast(getActivity().getApplicationContext(), commonFromHttp.getMsg_Info());
					Toast toast = Toast.makeText(getActivity().getApplicationContext(), commonFromHttp.getMsg_Info(), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mContext.finish();
				}else {
					CommUtil.showToast(getActivity(),commonFromHttp.getMsg_Info());
				}
			} 
			catch (Exception e) 
			{
				CommUtil.showToast(getActivity(), R.string.parse_error);
			}
		}
	};
	
	/**
	 * Kept separate from falseListener for the submit request, though it behaves the same way: it
	 * closes the dialog and shows the network toast.
	 */
	private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			mContext.hideMyDialog();
			CommUtil.showToast(getActivity(), R.string.net_not_connected);
		}
	};
}
