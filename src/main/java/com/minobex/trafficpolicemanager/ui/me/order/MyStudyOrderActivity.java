/*
 * Loads the user's centralised study booking and shows its details and class list, with an option
 * to cancel it. onCreate builds the action bar with a hidden cancel button, binds the adapter and
 * posts a request for the booking. On code "100", the response fills the text fields and list,
 * keeps the class code in periodNumStr and reveals the cancel button. Cancelling goes through a
 * confirmation dialog that posts that class code and finishes the activity when the reply is
 * "100". The request queue and periodNumStr are shared between the load and the cancel paths.
 */
package com.minobex.trafficpolicemanager.ui.me.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.MyStudyOrderAdapter;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.me.MyStudyOrderFromHttp;
import com.minobex.trafficpolicemanager.bo.me.MyStudyOrderPeriodInfo;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.util.Map;

/**
 * Description
 * 我的集中学习
 */
public class MyStudyOrderActivity extends CommonActivity {
    @ViewInject(R.id.nodataTxtv)
    private TextView nodataTxtv;
    /**
     * Not injected: it comes from the inflated action bar layout and stays hidden until a booking
     * has loaded.
     */
    private Button cancelBtn;
    @ViewInject(R.id.mystudyorderLinl)
    private LinearLayout dataLinl;
    @ViewInject(R.id.periodnumTxtv)
    private TextView periodNumTxtv;
    @ViewInject(R.id.orderareaTxtv)
    private TextView areaTxtv;
    @ViewInject(R.id.buslineTxtv)
    private TextView busLinlTxtv;
    @ViewInject(R.id.consultphoneTxtv)
    private TextView phoneTxtv;
    @ViewInject(R.id.markedwordTxtv)
    private TextView markedWordTxtv;
    @ViewInject(R.id.mystudyorderdataLstv)
    private ListView classDataLstv;
    private String orderDataUrl = "https://trafficapp.example/PhoneApp/focuslearnreg.asmx/GetSelectClassDetail";
    private String cancelOrderUrl = "https://trafficapp.example/PhoneApp/focuslearnreg.asmx/DoCancelOrder";
    private ActionBar actionbar;
    /**
     * Assigned in getFragData. The dialog's confirm button reuses it, so the load request is
     * always created first.
     */
    private RequestQueue queue;
    private MyStudyOrderAdapter adapter;
    /**
     * Built on the first cancel tap and reused after that.
     */
    private AlertDialog cancelDialog;
    /**
     * Class code from the last successful load, sent as the cancel parameter.
     */
    private String periodNumStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_order);
        ViewUtils.inject(this);
        // The action bar must exist before any response arrives, because every listener touches
        // cancelBtn.
        initActionbar();
        // Creates the adapter that dataSuccessListener fills.
        setFragView();
        getFragData();
    }

    private void setFragView() {
        adapter = new MyStudyOrderAdapter(this);
        classDataLstv.setAdapter(adapter);
    }

    private void getFragData() {
        queue = ((MyApplication) getApplication()).getQueue();
        showMyDialog(R.string.loading);
        Map<String, String> loginParam = AppUtil.getNameCardParam(getApplicationContext());
        PostStringRequest loginRequest = new PostStringRequest(orderDataUrl, dataSuccessListener, dataFalseListener, loginParam);
        queue.add(loginRequest);
    }

    private void initActionbar() {
        actionbar = getSupportActionBar();
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.actionbar_common, null);
        Button backBtn = (Button) actionbarView.findViewById(R.id.actionbarbackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) actionbarView.findViewById(R.id.actionbartitleTxtv);
        title.setText("我的集中学习预约");
        // The shared action bar layout's commit button is relabelled as the cancel action.
        cancelBtn = (Button) actionbarView.findViewById(R.id.commitBtn);
        cancelBtn.setText("取消预约");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyStudyOrderActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("确定要取消该次集中学习预约吗");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Sends the stored class code. Because the button is only visible
                            // after a successful load, periodNumStr is set by the time this runs.
                            showMyDialog("正在取消预约，请稍候...");
                            Map<String, String> loginParam = AppUtil.getNameCardNumParam(getApplicationContext(), periodNumStr);
                            PostStringRequest loginRequest = new PostStringRequest(cancelOrderUrl, cancelSuccessListener, cancelFalseListener, loginParam);
                            queue.add(loginRequest);
                        }
                    });
                    // The empty handler is enough, because AlertDialog dismisses itself on any
                    // button click.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    cancelDialog = builder.create();
                }
                cancelDialog.show();
            }
        });
        // Hidden until the booking data arrives, so a cancel cannot be sent without a class code.
        cancelBtn.setVisibility(View.INVISIBLE);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(actionbarView);
    }

    /**
     * On "100", the details panel replaces the no-data text and each field gets a fixed label
     * prefix. A null Msg_Data or envelope throws inside the try and ends up as a parse error
     * toast.
     */
    private Response.Listener<String> dataSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            hideMyDialog();
            String httpstr = AppUtil.removeHtmlLabel(s);
            try {
                MyStudyOrderFromHttp info = new Gson().fromJson(httpstr, MyStudyOrderFromHttp.class);
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    dataLinl.setVisibility(View.VISIBLE);
                    nodataTxtv.setVisibility(View.INVISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    MyStudyOrderPeriodInfo periodinfo = info.getMsg_Data();
                    periodNumTxtv.setText("期次编号：" + periodinfo.getClass_Code());
                    areaTxtv.setText("预约地点：" + periodinfo.getClass_AreaName());
                    busLinlTxtv.setText("公交线路：" + periodinfo.getClass_AreaBusLine());
                    phoneTxtv.setText("咨询电话：" + periodinfo.getClass_AreaPhone());
                    markedWordTxtv.setText(periodinfo.getClass_markedwords());
                    adapter.setData(periodinfo.getXCClass_Detail());
                    // Kept for the cancel request, e.g. the code shown after "期次编号：" is exactly
                    // what gets posted.
                    periodNumStr = periodinfo.getClass_Code();
                } else {
                    // Any other code shows the server message and switches to the no-data state.
                    CommUtil.showToast(getApplicationContext(), info.getMsg_Info());
                    dataLinl.setVisibility(View.INVISIBLE);
                    nodataTxtv.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);
                // Only the button is hidden here; panel visibility is left as the layout or an
                // earlier response set it.
                cancelBtn.setVisibility(View.INVISIBLE);
            }
        }
    };

    private Response.ErrorListener dataFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            hideMyDialog();
            CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);
            // Network failure also hides cancel, since no class code may have been loaded.
            cancelBtn.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Unlike the exam page's cancel, success here is "100". The activity finishes on success and
     * stays open with the server message otherwise.
     */
    private Response.Listener<String> cancelSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            hideMyDialog();
            String httpstr = AppUtil.removeHtmlLabel(s);
            try {
                CommonFromHttp info = new Gson().fromJson(httpstr, CommonFromHttp.class);
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    CommUtil.showToast(getApplicationContext(), info.getMsg_Info());
                    finish();
                } else {
                    CommUtil.showToast(getApplicationContext(), info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener cancelFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            hideMyDialog();
            // The confirmation dialog stays available, so the user can retry the cancel with the
            // same class code.
            CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);
        }
    };
}
