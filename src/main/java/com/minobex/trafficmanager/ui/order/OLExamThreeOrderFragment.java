/*
 * Runs a booking form for the third exam. Once the host activity is created, it injects the views,
 * fills in the name and identity from stored app configuration, and posts two requests on the
 * application-wide Volley queue: one for the user's exam details and one for the offered exam
 * time. Their listeners fill the read-only fields and keep the exam time in examTimeStr. commit()
 * checks the form and asks the user to confirm that time before posting the booking. A "001" reply
 * then finishes the host activity.
 */
package com.minobex.trafficmanager.ui.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.exam.ExamUserInfo;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OLExamThreeOrderFragment extends BaseFragment {
    @ViewInject(R.id.areaTxtv)
    private TextView areaTxtv;
    private DatePickerDialog dateDialog;
    @ViewInject(R.id.drivetypeTxtv)
    private TextView driveTypeTxtv;
    @ViewInject(R.id.examtimeSpinner)
    private Spinner examDateSpinner;
    @ViewInject(R.id.examtimeShowTxtv)
    private TextView examTimeShowTxtv;
    @ViewInject(R.id.gradetimeTxtv)
    private TextView gradeTxtv;
    @ViewInject(R.id.identityTxtv)
    private TextView identityTxtv;
    @ViewInject(R.id.illegaltypeTxtv)
    private TextView illegalTypeTxtv;
    @ViewInject(R.id.nameTxtv)
    private TextView nameTxtv;
    @ViewInject(R.id.phoneEdit)
    private EditText phoneEdit;
    /**
     * Set in onAttach by casting the attaching activity, so any host that is not a CommonActivity
     * fails there with a ClassCastException; it shows and hides the loading dialog and finishes
     * the screen after a successful booking.
     */
    private CommonActivity mContext;
    /**
     * Assigned in getData and reused by commitData2Server, so a booking can only be sent after
     * getData has run, which onActivityCreated ensures before the user can act.
     */
    private RequestQueue queue;

    private String userInfoUrl = "https://traffic-study.example/PhoneApp/OnlineLearn.asmx/GetUserInfo";

    /**
     * nameStr and identityStr are first filled from AppConfig in setFragView and are overwritten
     * from the text views in commit, so the booking sends whatever those views show at that
     * moment.
     */
    private String nameStr, identityStr, gradeTimeStr;

    private String commitUrl = "https://traffic-study.example/PhoneApp/OnlineLearn.asmx/SaveBookExam3";
    
    private String examTimeUrl = "https://traffic-study.example/PhoneApp/OnlineLearn.asmx/GetThrTestTime";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_ol_exam_three_order,
                        container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before setFragView, because the @ViewInject fields stay null until injection
        // has run.
        ViewUtils.inject(OLExamThreeOrderFragment.this, getActivity());
        setFragView();
        getData();
    }

    private void getData() {
        queue = ((MyApplication) getActivity().getApplication()).getQueue();
        // Only the user-info listeners hide this dialog; the exam-time listeners never touch it,
        // so the dialog closes when the user-info request ends, whether it succeeds or fails.
        mContext.showMyDialog(R.string.loading);
        // Each request gets its own parameter map; both are queued back to back and may complete
        // in either order, since they fill separate fields.
        Map<String, String> param = AppUtil.getNameCardParam(getActivity());
        PostStringRequest userInfoQuest = new PostStringRequest(userInfoUrl,
                userInfoSuccessListener, falseListener, param);
        queue.add(userInfoQuest);

        Map<String, String> examTimeParam = AppUtil.getNameCardParam(getActivity());
        PostStringRequest examtimeQuest = new PostStringRequest(examTimeUrl, examTimeSuccessListener, examTimeFalseListener, examTimeParam);
        queue.add(examtimeQuest);
    }

    private List<String> getDate() {
        List<String> dateLst = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 60; i++) {
            dateLst.add("" + (year - i));
        }
        return dateLst;
    }

    private void setFragView() {
        // Name and identity come from locally stored configuration, not from the server reply, so
        // they are shown even if both requests fail.
        nameStr = AppConfig.getInstance(getActivity().getApplicationContext())
                .getDriveName();
        identityStr = AppConfig.getInstance(getActivity().getApplicationContext())
                .getDriveCard();
        nameTxtv.setText(nameStr);
        identityTxtv.setText(identityStr);
    }

    private Response.Listener<String> userInfoSuccessListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                // The reply is stripped of its HTML wrapper before Gson parsing; a malformed body,
                // or an empty one that Gson turns into null, throws here or at getMsg_Code and
                // lands in the outer catch as a parse-error toast.
                response = AppUtil.removeHtmlLabel(response);
                LogUtil.e("result", response);
                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(response,
                        CommonFromHttp.class);
                // Only code "001" counts as success; any other code shows the server's Msg_Info
                // text as a toast.
                if (TextUtils.equals(info.getMsg_Code(), "001")) {
                    String msgData = info.getMsg_Data();
                    // A "001" reply without Msg_Data leaves the detail fields blank and shows no
                    // message.
                    if (msgData != null) {
                        try {
                            // Msg_Data is itself a JSON string, so it is decoded in a second Gson
                            // pass into ExamUserInfo.
                            ExamUserInfo eui = new Gson().fromJson(msgData,
                                    ExamUserInfo.class);
                            if (eui != null) {
                                driveTypeTxtv.setText(eui.getDriveType());
                                illegalTypeTxtv.setText(eui.getIllegalType());
                                areaTxtv.setText(eui.getExamAddress());
                                gradeTxtv.setText(eui.getGraduTime());
                                gradeTimeStr = eui.getGraduTime();
                            }
                        } catch (Exception e) {
                            CommUtil.showToast(getActivity(),
                                    R.string.parse_error);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), info.getMsg_Info(),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                response = AppUtil.removeHtmlLabel(response);
                LogUtil.e("commitresult", response);
                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(response,
                        CommonFromHttp.class);
                // The application context is used for this toast because the activity is finished
                // on the next line, and the message must outlive it.
                if (TextUtils.equals("001", info.getMsg_Code())) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            info.getMsg_Info(), Toast.LENGTH_LONG).show();
                    mContext.finish();
                } else {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    @Override
    public void commit() {
        super.commit();
        // The values are read again from the views instead of reusing the ones loaded in
        // setFragView.
        nameStr = nameTxtv.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            CommUtil.showToast(getActivity(), "姓名不能为空");
        } else {
            identityStr = identityTxtv.getText().toString();
            if (TextUtils.isEmpty(identityStr)) {
                CommUtil.showToast(getActivity(), "身份证号码不能为空");
            } else if (identityStr.trim().length() != 18 && identityStr.trim().length() != 12) {
                CommUtil.showToast(getActivity(), "身份证号码/档案编号位数不对");
            } else if(TextUtils.isEmpty(examTimeStr)) {
                CommUtil.showToast(getActivity(), "考试时间获取失败，请重新进入该页面获取");
            } else {
                // Declared final so the dialog's click listener can capture it; only emptiness is
                // checked, not the number's format.
                final String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    CommUtil.showToast(getActivity(), "请填写手机号码");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    // Nothing is posted until the user presses the positive button; the negative
                    // button just dismisses the dialog.
                    builder.setMessage("确定在【" + examTimeStr + "】参加考试？");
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
                    builder.create().show();
                }
            }
        }
    }

    private void commitData2Server(String phone) {
        mContext.showMyDialog(R.string.loading);
        // The parameters come from the name and identity just checked in commit, the phone
        // captured by the dialog, and an empty fourth argument.
        Map<String, String> param = AppUtil.getOLExamThreeOrderParam(nameStr,
                identityStr, phone, "");
        PostStringRequest request = new PostStringRequest(commitUrl,
                commitSuccessListener, commitFalseListener, param);
        queue.add(request);
    }

    private Response.Listener<String> examTimeSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                response = AppUtil.removeHtmlLabel(response);
                LogUtil.e("result", response);
                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(response, CommonFromHttp.class);
                if(TextUtils.equals(info.getMsg_Code(), "001")) {
                    // Unlike the user-info reply, the exam time is read from Msg_Info rather than
                    // Msg_Data.
                    examTimeStr = info.getMsg_Info();
                    examTimeShowTxtv.setText(examTimeStr);
                } else {
                    Toast.makeText(getActivity(), info.getMsg_Info(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    /**
     * Starts as "" so that commit's empty check blocks booking until a time has arrived; declaring
     * it below its first use is legal in Java.
     */
    private String examTimeStr = "";
    private Date formatDate = new Date();

    private Response.ErrorListener examTimeFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Does not hide the loading dialog, which belongs to the user-info request.
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    private Response.ErrorListener falseListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The form is left as it was, so the user can press commit again to retry.
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };


}
