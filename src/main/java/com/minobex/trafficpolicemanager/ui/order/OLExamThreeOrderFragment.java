/*
 * Loads a driver's details and an exam time for an online exam booking, checks the form, and
 * submits the booking after the user confirms. getData queues two independent POST requests on the
 * application's shared Volley queue. The user-info reply fills the read-only labels, and the
 * exam-time reply sets examTimeStr and its label. commit validates the form in a fixed order and,
 * once the user confirms, commitData2Server posts the booking and closes the host activity on
 * success. The queue field is assigned in getData, so commitData2Server depends on getData having
 * run first, which onActivityCreated ensures.
 */
package com.minobex.trafficpolicemanager.ui.order;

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
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.exam.ExamUserInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OLExamThreeOrderFragment extends BaseFragment {

    /**
     * Shared application queue, stored in getData and reused by commitData2Server.
     */
    private RequestQueue queue;

    @ViewInject(R.id.nameTxtv)
    private TextView nameTxtv;
    @ViewInject(R.id.identityTxtv)
    private TextView identityTxtv;
    @ViewInject(R.id.drivetypeTxtv)
    private TextView driveTypeTxtv;
    @ViewInject(R.id.examtimeShowTxtv)
    private TextView examTimeShowTxtv;

    @ViewInject(R.id.examtimeSpinner)
    private Spinner examDateSpinner;
    @ViewInject(R.id.areaTxtv)
    private TextView areaTxtv;
    @ViewInject(R.id.phoneEdit)
    private EditText phoneEdit;
    @ViewInject(R.id.gradetimeTxtv)
    private TextView gradeTxtv;
    @ViewInject(R.id.illegaltypeTxtv)
    private TextView illegalTypeTxtv;

    /**
     * Name and identity are first read from AppConfig, then re-read from their text views in
     * commit before being sent.
     */
    private String nameStr;
    private String identityStr;

    private DatePickerDialog dateDialog;
    private CommonActivity mContext;

    /**
     * Three endpoints are used here: user info, booking submission and exam time. All are POSTed
     * with form parameters through PostStringRequest.
     */
    private String userInfoUrl = "https://exam-app.example/PhoneApp/OnlineLearn.asmx/GetUserInfo";
    private String commitUrl = "https://exam-app.example/PhoneApp/OnlineLearn.asmx/SaveBookExam3";

    private String gradeTimeStr;
    private String examTimeUrl = "https://exam-app.example/PhoneApp/OnlineLearn.asmx/GetThrTestTime";
    private Date formatDate = new Date();
    /**
     * Stays empty until the exam-time reply returns code "001". commit refuses to go on while it
     * is empty, so a failed or missing reply blocks booking until the page is reopened.
     */
    private String examTimeStr = "";
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a CommonActivity, or this cast throws; the loading dialog and the
        // finish() call both go through this reference.
        mContext = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ol_exam_three_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the @ViewInject fields through the host activity. It has to come before
        // setFragView, which writes to nameTxtv and identityTxtv.
        ViewUtils.inject(this, getActivity());
        setFragView();
        getData();
    }

    private void getData() {
        // One loading dialog covers both requests, but only the user-info listeners hide it; the
        // exam-time listeners leave it as it is.
        queue = ((MyApplication) getActivity().getApplication()).getQueue();
        mContext.showMyDialog(R.string.loading);
        Map<String, String> param = AppUtil.getNameCardParam(getActivity());
        PostStringRequest userInfoQuest = new PostStringRequest(userInfoUrl, userInfoSuccessListener, falseListener, param);
        queue.add(userInfoQuest);

        // A fresh parameter map is built for the second request instead of sharing the first one.
        Map<String, String> examTimeParam = AppUtil.getNameCardParam(getActivity());
        PostStringRequest examtimeQuest = new PostStringRequest(examTimeUrl, examTimeSuccessListener, examTimeFalseListener, examTimeParam);
        queue.add(examtimeQuest);

    }

    /**
     * Builds 60 year strings counting back from the current year: for a current year Y the list is
     * Y, Y-1, … Y-59.
     */
    private List<String> getDate() {
        List<String> dateLst = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 60; i++) {
            dateLst.add((year - i) + "");
        }
        return dateLst;
    }

    private void setFragView() {
        // Prefills the labels from the stored driver name and card number; commit later reads
        // whatever the text views hold.
        nameStr = AppConfig.getInstance(getActivity().getApplicationContext()).getDriveName();
        identityStr = AppConfig.getInstance(getActivity().getApplicationContext()).getDriveCard();

        nameTxtv.setText(nameStr);
        identityTxtv.setText(identityStr);


    }

    @Override
    public void commit() {
        super.commit();
        // Checks run in order and stop at the first failure with a toast: name, identity presence,
        // identity length, exam time, then phone.
        nameStr = nameTxtv.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            CommUtil.showToast(getActivity(), "姓名不能为空");
        } else {
            identityStr = identityTxtv.getText().toString();
            if (TextUtils.isEmpty(identityStr)) {
                CommUtil.showToast(getActivity(), "身份证号码不能为空");
            } else {
                // The trimmed identity must be exactly 18 or 12 characters, so 17 fails. A value
                // with surrounding spaces passes if its trimmed length fits, but the untrimmed
                // string is what gets sent.
                if (identityStr.trim().length() != 18 && identityStr.trim().length() != 12) {
                    CommUtil.showToast(getActivity(), "身份证号码/档案编号位数不对");
                } else {
                    if (TextUtils.isEmpty(examTimeStr)) {
                        CommUtil.showToast(getActivity(), "考试时间获取失败，请重新进入该页面获取");
                    } else {
                        // Phone is only checked for being non-empty. It is final so the dialog
                        // callback can capture it.
                        final String phone = phoneEdit.getText().toString();
                        if (TextUtils.isEmpty(phone)) {
                            CommUtil.showToast(getActivity(), "请填写手机号码");
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("提示");
                            // The confirmation shows the server-supplied exam time. Only the
                            // positive button submits; the negative one just dismisses the dialog.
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
        }
    }

    private void commitData2Server(String phone) {
        mContext.showMyDialog(R.string.loading);
        // The booking parameters come from the name and identity validated in commit plus the
        // phone. The exam time is not among the arguments, and the fourth argument is passed as
        // empty.
        Map<String, String> param = AppUtil.getOLExamThreeOrderParam(nameStr, identityStr, phone, "");
        PostStringRequest request = new PostStringRequest(commitUrl, commitSuccessListener, commitFalseListener, param);
        queue.add(request);
    }

    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The dialog is hidden before parsing, so it closes whether or not parsing succeeds.
            mContext.hideMyDialog();
            try {
                // Markup around the JSON body is stripped before Gson parses it. Any exception
                // here, including a null info, ends in the parse-error toast.
                String json = AppUtil.removeHtmlLabel(response);
                LogUtil.e("commitresult", json);
                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(json, CommonFromHttp.class);
                // Code "001" counts as success. The server message is shown as a long toast
                // through the application context, which does not depend on the activity finished
                // on the next line.
                if (TextUtils.equals("001", info.getMsg_Code())) {
                    Toast.makeText(getActivity().getApplicationContext(), info.getMsg_Info(), Toast.LENGTH_LONG).show();
                    mContext.finish();
                } else {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }

            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }

    };

    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };


    /**
     * Error handler for the user-info request. Unlike examTimeFalseListener, it hides the shared
     * loading dialog.
     */
    private Response.ErrorListener falseListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    private Response.Listener<String> examTimeSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            try {
                String json = AppUtil.removeHtmlLabel(s);
                LogUtil.e("result", json);
                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(json, CommonFromHttp.class);
                if (TextUtils.equals(info.getMsg_Code(), "001")) {
                    // Storing the time here is what unlocks commit.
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

    private Response.ErrorListener examTimeFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            CommUtil.showToast(getActivity(), R.string.net_not_connected);

        }
    };

    private Response.Listener<String> userInfoSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            try {

                String json = AppUtil.removeHtmlLabel(s);
                LogUtil.e("result", json);
                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(json, CommonFromHttp.class);
                if (TextUtils.equals(info.getMsg_Code(), "001")) {
                    // Msg_Data holds a second JSON document that is parsed separately into
                    // ExamUserInfo. A null data field leaves the labels unchanged and shows no
                    // message.
                    String data = info.getMsg_Data();
                    if (data != null) {
                        try {
                            ExamUserInfo userInfo = new Gson().fromJson(data, ExamUserInfo.class);
                            if (userInfo != null) {
                                driveTypeTxtv.setText(userInfo.getDriveType());
                                illegalTypeTxtv.setText(userInfo.getIllegalType());
                                areaTxtv.setText(userInfo.getExamAddress());
                                gradeTxtv.setText(userInfo.getGraduTime());
                                gradeTimeStr = userInfo.getGraduTime();
                            }
                        } catch (Exception e) {
                            CommUtil.showToast(getActivity(), R.string.parse_error);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), info.getMsg_Info(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }

        }
    };
}
