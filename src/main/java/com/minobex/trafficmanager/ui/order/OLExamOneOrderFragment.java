/*
 * Booking form for the subject-one exam. Name and ID number come from AppConfig, while getData
 * sends two requests at the same time: a POST for the user's licence details and a GET for the
 * exam dates that can be chosen. The dates fill a spinner that keeps examTime current. commit
 * checks the fields and asks for confirmation, then commitData2Server posts the booking and closes
 * the host activity on success. nameStr, identityStr, examTime and queue are shared state. The
 * queue is only assigned in getData, so a submit can only be sent after it has run.
 */
package com.minobex.trafficmanager.ui.order;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.OrderExamTimeItemInfo;
import com.minobex.trafficmanager.bo.exam.ExamUserInfo;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.Const;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 在线考试-科目一预约考试
 */

public class OLExamOneOrderFragment extends BaseFragment {
    private CommonActivity mContext;    //上下文
    /**
     * These annotated views are filled by ViewUtils.inject in onActivityCreated and stay null
     * before it.
     */
    @ViewInject(R.id.nameTxtv)
    private TextView nameTxtv;  //姓名
    @ViewInject(R.id.identityTxtv)
    private TextView identityTxtv;  //身份证号码
    @ViewInject(R.id.drivetypeTxtv)
    private TextView driveTypeTxtv;  //准驾车型
    @ViewInject(R.id.gradetimeTxtv)
    private TextView gradeTxtv;   //毕业日期
    @ViewInject(R.id.illegaltypeTxtv)
    private TextView illegalTypeTxtv;   //违法类型
    @ViewInject(R.id.areaTxtv)
    private TextView areaTxtv;  //考试地点
    @ViewInject(R.id.examtimeSpinner)
    private Spinner examDateSpinner;    //考试时间
    @ViewInject(R.id.phoneEdit)
    private EditText phoneEdit; //手机号码

    //隐藏在View后面的控件、参数
    private DatePickerDialog dateDialog;    //日期选择框
    private ArrayAdapter examDateAdapter;   //考试时间数组
    private String nameStr;         //姓名
    private String identityStr;     //身份证号码
    private String gradeTimeStr;    //毕业日期
    /**
     * Null until the date list arrives. It is then set to the first date and updated on each
     * spinner selection, and commit refuses to submit while it is null.
     */
    private String examTime;        //考试时间

    /**
     * Assigned in getData and later reused by commitData2Server for the booking request.
     */
    private RequestQueue queue;
    private String userInfoUrl = "https://traffic-edu.example/PhoneApp/OnlineLearn.asmx/GetUserInfo";   //用户信息查询Url
    private String commitUrl = "https://traffic-edu.example/PhoneApp/OnlineLearn.asmx/SaveBookExam";  //提交考试预约URL
    private String timeUrl = "https://traffic-edu.example/PhoneApp/Validate.asmx/GetTestTime";  //查询考试日期URL
    private Date formatDate = new Date();


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);//系统自带
        mContext = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ol_exam_one_order, container, false);//加载子fragment
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come before setFragView, which writes to the injected TextViews.
        ViewUtils.inject(this, getActivity());

        setFragView();//设置界面控件数据
        getData();//从服务器端获取需要的数据
    }

    /**
     * 获取用户信息和可选的考试日期
     */
    private void getData() {
        queue = ((MyApplication) getActivity().getApplication()).getQueue();    //获取请求队列
        // Each of the two requests shows the loading dialog, and each response or error listener
        // calls hideMyDialog.
        mContext.showMyDialog(R.string.loading);
        Map<String, String> param = AppUtil.getNameCardParam(getActivity());
        PostStringRequest userInfoQuest = new PostStringRequest(userInfoUrl, userInfoSuccessListener, falseListener, param);
        queue.add(userInfoQuest);

        mContext.showMyDialog(R.string.loading);
        // A plain GET with no parameters. Its failure goes to the shared falseListener.
        StringRequest timeQuest = new StringRequest(Request.Method.GET, timeUrl, timeSuccessListener, falseListener);
        queue.add(timeQuest);
    }

    /**
     * 获取从今年起往前60年的年份列表
     */
    private List<String> getDate() {
        // Builds 60 entries counting down from the current year: if the year is Y, the list is Y,
        // Y-1, …, Y-59.
        List<String> dateLst = new ArrayList<String>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 60; i++) {
            dateLst.add("" + (year - i));
        }
        return dateLst;
    }

    /**
     * 设置界面控件数据
     */
    private void setFragView() {
        // Stored values are shown at once. commit later re-reads them from the TextViews.
        nameStr = AppConfig.getInstance(getActivity().getApplicationContext()).getDriveName();
        identityStr = AppConfig.getInstance(getActivity().getApplicationContext()).getDriveCard();
        nameTxtv.setText(nameStr);
        identityTxtv.setText(identityStr);
    }

    /**
     * 点击提交预约
     */
    @Override
    public void commit() {
        super.commit();
        nameStr = nameTxtv.getText().toString();
        // Checks run in order and stop at the first failure, so only one toast is shown per
        // attempt.
        if (TextUtils.isEmpty(nameStr)) {
            CommUtil.showToast(getActivity(), "姓名不能为空");
            return;
        }
        identityStr = identityTxtv.getText().toString();
        if (TextUtils.isEmpty(identityStr)) {
            CommUtil.showToast(getActivity(), "身份证号码不能为空");
            return;
        }
        // Only 12 or 18 characters after trimming are accepted. A 15-character value is rejected,
        // and so is one made only of spaces, because trimming leaves length 0.
        if (identityStr.trim().length() != 18 && identityStr.trim().length() != 12) {
            CommUtil.showToast(getActivity(), "身份证号码/档案编号位数不对");
            return;
        }
        if(examTime==null){
            CommUtil.showToast(getActivity(), "考试时间不能为空");
            return;
        }
        //判断考试时间是否晚于今天
        Date curDate = new Date();
        long curTimel = curDate.getTime(); //当前时间戳
        // A parsed exam time earlier than the current moment is rejected. If parsing throws, the
        // stack trace is printed and validation carries on to the phone check.
        try {
            long examTimel = Const.dateFormat.parse(examTime).getTime();//获取考试日期，转化为时间戳。
            if (curTimel > examTimel) {
                CommUtil.showToast(getActivity(), "请选择今天之后的考试时间");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Final so the confirmation dialog's listener can pass it on.
        final String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            CommUtil.showToast(getActivity(), "请填写手机号码");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("确定在【" + examTime + "】参加考试？");
        // Only the positive button sends the booking. The negative button just lets the dialog
        // close.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                commitData2Server(phone);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }

    /**
     * 提交信息给服务器，预约新考试
     */
    private void commitData2Server(String phone) {
        mContext.showMyDialog(R.string.loading);
        // The values sent are nameStr and identityStr as re-read in commit, and examTime as last
        // set by the spinner.
        Map<String, String> param = AppUtil.getOLExamOneOrderParam(nameStr, identityStr, phone, examTime);
        PostStringRequest request = new PostStringRequest(commitUrl, commitSuccessListener, commitFalseListener, param);
        queue.add(request);
    }


    /**
     * 接口成功或错误返回的监听
     */
    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();

            try {
                String json = AppUtil.removeHtmlLabel(response);
                LogUtil.e("commitresult", json);
                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class);
                // This endpoint reports success as "001". The message is shown through CommUtil
                // and again as a long centred toast, and then the host activity is finished.
                if (TextUtils.equals("001", info.getMsg_Code())) {
                    CommUtil.showToast(getActivity().getApplicationContext(), info.getMsg_Info());
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(), info.getMsg_Info(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    mContext.finish();
                } else {
                    // Any other code leaves the form open and shows the server's message.
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };
    /**
     * Used only for the booking POST. It hides the dialog and reports the lost connection like
     * falseListener.
     */
    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };


    private Response.Listener<String> timeSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            try {
                String json = AppUtil.removeHtmlLabel(response);
                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class);
                // The message code is not checked here; only a non-empty Msg_Data is parsed.
                String data = info.getMsg_Data();
                if (!TextUtils.isEmpty(data)) {
                    Type type = new TypeToken<ArrayList<OrderExamTimeItemInfo>>() {
                    }.getType();
                    ArrayList<OrderExamTimeItemInfo> lst = new Gson().fromJson(data, type);

                    // An empty or null list leaves the spinner without an adapter, and examTime
                    // keeps its previous value, which is null on first load.
                    if (lst != null && lst.size() > 0) {
                        List<String> dateLst = new ArrayList<String>();
                        for (int i = 0; i < lst.size(); i++) {
                            // Each entry's content string is both what the spinner shows and what
                            // examTime holds.
                            dateLst.add(lst.get(i).getContent());
                        }

                        examDateAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, dateLst);
                        // The first date is preselected so commit can pass the null check even if
                        // the user never touches the spinner.
                        examTime=dateLst.get(0);
                        examDateSpinner.setAdapter(examDateAdapter);

                        examDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                // Reads the chosen string back from the adapter, so examTime
                                // always equals one of the listed contents.
                                examTime = (String) adapterView.getAdapter().getItem(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                }

            } catch (Exception e) {

                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    /**
     * Shared by the user-info and exam-date requests. Either failure hides the dialog and shows
     * the same toast.
     */
    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    private Response.Listener<String> userInfoSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();

            try {
                String json = AppUtil.removeHtmlLabel(response);
                LogUtil.e("result", json);
                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class);
                // "001" means Msg_Data holds the user details. A null Msg_Data leaves the fields
                // as they were.
                if (TextUtils.equals(info.getMsg_Code(), "001")) {
                    String data = info.getMsg_Data();
                    if (data != null) {
                        // The nested try reports a bad user-info payload as a parse error while
                        // the outer catch covers the envelope.
                        try {
                            ExamUserInfo userInfo = new Gson().fromJson(data, ExamUserInfo.class);
                            if (userInfo != null) {
                                driveTypeTxtv.setText(userInfo.getDriveType());
                                illegalTypeTxtv.setText(userInfo.getIllegalType());
                                areaTxtv.setText(userInfo.getExamAddress());
                                gradeTxtv.setText(userInfo.getGraduTime());
                                // The graduation date is also kept in gradeTimeStr alongside its
                                // TextView.
                                gradeTimeStr = userInfo.getGraduTime();
                            }
                        } catch (Exception e) {
                            CommUtil.showToast(getActivity(), R.string.parse_error);
                        }
                    }
                } else {
                    // A non-success code shows the server's message as a short toast.
                    Toast.makeText(getActivity(), info.getMsg_Info(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };


}
