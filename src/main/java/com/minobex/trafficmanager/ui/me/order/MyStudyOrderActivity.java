/*
 * Shows the user's single focused-study reservation and lets them cancel it. onCreate builds a
 * custom action bar whose cancel button starts hidden, attaches the session adapter, and posts the
 * detail request. A "100" reply fills the detail texts and session list, stores the period code,
 * and reveals the cancel button. Any other outcome keeps the button hidden. Tapping cancel opens a
 * confirmation dialog that is built once. Confirming posts the stored period code through the
 * queue that getFragData saved. A "100" reply to that request finishes the activity.
 */
package com.minobex.trafficmanager.ui.me.order;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.MyStudyOrderAdapter;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.me.MyStudyOrderFromHttp;
import com.minobex.trafficmanager.bo.me.MyStudyOrderPeriodInfo;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;

import java.util.Map;

public class MyStudyOrderActivity extends CommonActivity {

    /**
     * Container for the reservation details; its visibility is switched against nodataTxtv.
     */
    @ViewInject(R.id.mystudyorderLinl)
    private LinearLayout dataLinl;
    @ViewInject(R.id.nodataTxtv)
    private TextView nodataTxtv;

    @ViewInject(R.id.buslineTxtv)
    private TextView busLinlTxtv;
    @ViewInject(R.id.orderareaTxtv)
    private TextView areaTxtv;
    @ViewInject(R.id.consultphoneTxtv)
    private TextView phoneTxtv;
    @ViewInject(R.id.periodnumTxtv)
    private TextView periodNumTxtv;
    @ViewInject(R.id.mystudyorderdataLstv)
    private ListView classDataLstv;

    @ViewInject(R.id.markedwordTxtv)
    private TextView markedWordTxtv;

    private MyStudyOrderAdapter adapter;

    private RequestQueue queue;
    private String orderDataUrl = "https://exam-portal.example/PhoneApp/focuslearnreg.asmx/GetSelectClassDetail";
    private String cancelOrderUrl = "https://exam-portal.example/PhoneApp/focuslearnreg.asmx/DoCancelOrder";

    /**
     * Taken from the action bar's custom view rather than injected, because it is not in the
     * content layout.
     */
    private Button cancelBtn;

    /**
     * Built on the first cancel tap and reused on later taps.
     */
    private AlertDialog cancelDialog;
    private ActionBar actionbar;
    /**
     * Period code from the last successful load, sent with the cancel request. It stays null until
     * a load succeeds, while the cancel button is still hidden.
     */
    private String periodNumStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_study_order);
        ViewUtils.inject(this);
        // Must run before getFragData, since every data listener touches cancelBtn, which is
        // assigned here.
        initActionbar();
        setFragView();
        getFragData();
    }

    private void setFragView() {
        // The adapter starts empty and is filled only by a successful load.
        adapter = new MyStudyOrderAdapter(this);
        classDataLstv.setAdapter(adapter);
    }

    private void getFragData() {

        // Saved in a field because the confirmation dialog reuses this queue for the cancel
        // request.
        queue = ((MyApplication) getApplication()).getQueue();
        showMyDialog(R.string.loading);
        Map<String, String> param = AppUtil.getNameCardParam(getApplicationContext());
        PostStringRequest request = new PostStringRequest(orderDataUrl, dataSuccessListener, dataFalseListener, param);
        queue.add(request);
    }

    private Response.Listener<String> dataSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideMyDialog();
            String removeRes = AppUtil.removeHtmlLabel(response);
            try {
                MyStudyOrderFromHttp info = new Gson().fromJson(removeRes, MyStudyOrderFromHttp.class);
                // TextUtils.equals is null-safe, so a reply with no code takes the else branch.
                if (TextUtils.equals(info.getMsg_Code(), "100")) {

                    dataLinl.setVisibility(View.VISIBLE);
                    nodataTxtv.setVisibility(View.INVISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    // A null Msg_Data throws on the next line, and the catch block below then
                    // hides the cancel button.
                    MyStudyOrderPeriodInfo periodInfo = info.getMsg_Data();
                    periodNumTxtv.setText("期次编号：" + periodInfo.getClass_Code());
                    areaTxtv.setText("预约地点：" + periodInfo.getClass_AreaName());
                    busLinlTxtv.setText("公交线路：" + periodInfo.getClass_AreaBusLine());
                    phoneTxtv.setText("咨询电话：" + periodInfo.getClass_AreaPhone());
                    // The marked-word text is shown as sent, without a label prefix.
                    markedWordTxtv.setText(periodInfo.getClass_markedwords());
                    // The session list comes from XCClass_Detail and is rendered by
                    // MyStudyOrderAdapter.
                    adapter.setData(periodInfo.getXCClass_Detail());
                    // Kept for the cancel request, since the dialog reads it later.
                    periodNumStr = periodInfo.getClass_Code();

                } else {
                    CommUtil.showToast(getApplicationContext(), info.getMsg_Info());
                    // INVISIBLE rather than GONE keeps the space each view takes in the layout.
                    dataLinl.setVisibility(View.INVISIBLE);
                    nodataTxtv.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.INVISIBLE);
                }

            } catch (Exception e) {
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);
                // The cancel button stays hidden after a parse failure, so a cancel can only be
                // sent after a complete load.
                cancelBtn.setVisibility(View.INVISIBLE);
            }

        }
    };
    private Response.ErrorListener dataFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideMyDialog();
            CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);
            // The button is also hidden on network failure, for the same reason as after a parse
            // failure.
            cancelBtn.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Builds the same custom action bar layout as the exam screen, but also uses its commit button
     * as the cancel button.
     */
    private void initActionbar() {
        actionbar = getSupportActionBar();
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_common, null);
        Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStudyOrderActivity.this.finish();
            }
        });
        ((TextView) v.findViewById(R.id.actionbartitleTxtv)).setText("我的集中学习预约");
        // commitBtn in the shared action-bar layout is relabelled here to serve as the cancel
        // button.
        cancelBtn = (Button) v.findViewById(R.id.commitBtn);
        cancelBtn.setText("取消预约");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lazy creation means the listeners below are bound once; they read periodNumStr
                // and queue at click time, so later loads are seen.
                if (cancelDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyStudyOrderActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("确定要取消该次集中学习预约吗");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showMyDialog("正在取消预约，请稍候...");
                            // The cancel parameters are built from the stored period code.
                            Map<String, String> param = AppUtil.getNameCardNumParam(getApplicationContext(), periodNumStr);
                            PostStringRequest request = new PostStringRequest(cancelOrderUrl, cancelSuccessListener, cancelFalseListener, param);
                            queue.add(request);
                        }
                    });

                    // The empty listener still gives a negative button; AlertDialog dismisses
                    // itself on any button press.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    cancelDialog = builder.create();
                }
                cancelDialog.show();

            }
        });
        // Hidden from the start; only a successful load shows it.
        cancelBtn.setVisibility(View.INVISIBLE);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(v);
    }

    private Response.Listener<String> cancelSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideMyDialog();
            String removeRes = AppUtil.removeHtmlLabel(response);
            try {
                CommonFromHttp info = new Gson().fromJson(removeRes, CommonFromHttp.class);
                // This endpoint also uses "100" for success; the screen then closes, because the
                // reservation no longer exists.
                if (TextUtils.equals(info.getMsg_Code(), "100")) {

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
        public void onErrorResponse(VolleyError error) {
            // A network failure leaves the screen and the reservation display unchanged apart from
            // the toast.
            hideMyDialog();
            CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);
        }
    };


}
