/*
 * Shows the user's bookings for one of two exam kinds and lets other code cancel a booking by ID.
 * actionStart stores the kind as an int extra, and onCreate reads it back. onCreate sets the title
 * and builds the list with its adapter, then posts one Volley request whose success listener
 * parses a JSON envelope and hands the decoded list to the adapter. cancelExamOneOrder posts a
 * separate request and closes the page when the server answers with code "001". The loading dialog
 * is shown before each request and hidden by whichever listener fires.
 */
package com.minobex.trafficpolicemanager.ui.me.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.MyExamOrderListAdapter;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.me.MyExamOrderItemInfo;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * Description
 * 用于显示我的考试预约信息的页面
 *
 */

public class MyExamOrderActivity extends CommonActivity {
    /**
     * Intent extra key shared by actionStart, which writes it, and onCreate, which reads it.
     */
    public static final String EXAM_TYPE = "examtype";
    public static final int EXAM_THREE = 3;
    public static final int EXAM_ONE = 1;
    private String url = "https://trafficapp.example/PhoneApp/FocusLearnReg.asmx/GetMyTestOrder";
    @ViewInject(R.id.dataLstv)
    private ListView dataLstv;
    @ViewInject(R.id.examthreenoteTxtv)
    private TextView examThreeNoteTxtv;
    private ActionBar actionbar;
    /**
     * Exam kind from the intent, falling back to EXAM_ONE when the extra is absent. It picks the
     * title, is passed to the adapter and is sent to the server as a string.
     */
    private int type;
    private MyExamOrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_order);
        ViewUtils.inject(this);
        type = getIntent().getIntExtra(EXAM_TYPE, EXAM_ONE);
        //初始化actionbar
        if (type == EXAM_ONE) {
            initBackActionBar("我的科目一补考预约");
        } else if (type == EXAM_THREE) {
            initBackActionBar("我的科目三考试预约");
            // The extra note under the list exists only for the exam-three page.
            examThreeNoteTxtv.setVisibility(View.VISIBLE);
        }
        LogUtil.e("我的考试预约", "" + type);
        // initView creates the adapter that the success listener fills, so it runs before the
        // request is queued.
        initView();
        getData();
    }

    @Override
    public void initBackActionBar(String title) {
        actionbar = getSupportActionBar();
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.actionbar_common,
                null);
        Button backBtn = (Button) actionbarView.findViewById(R.id.actionbarbackBtn);
        TextView titleTxtv = (TextView) actionbarView.findViewById(R.id.actionbartitleTxtv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleTxtv.setText(title);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(actionbarView);
    }

    //type为1时，是科目一补考；为3时，是科目三考试
    public static void actionStart(Context context, int type) {
        // Entry point used by callers. For example, type 3 opens the exam-three view with its note
        // visible.
        Intent intent = new Intent(context, MyExamOrderActivity.class);
        intent.putExtra(EXAM_TYPE, type);
        context.startActivity(intent);
    }

    private void getData() {
        showMyDialog(R.string.loading);
        RequestQueue queue = ((MyApplication) getApplication()).getQueue();
        // The int kind is sent as its decimal text, e.g. 1 becomes "1".
        Map<String, String> param = AppUtil.getMyExamOrderParam(getApplicationContext(), "" + type);
        PostStringRequest request = new PostStringRequest(url, successListener, errorLisnter, param);
        queue.add(request);
    }

    /**
     * Strips markup from the raw body, then reads the envelope. Msg_Data is itself a JSON string,
     * so it is decoded a second time into the item list. A null envelope from an empty body throws
     * on getMsg_Code, and that exception lands in the catch as a parse error.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            hideMyDialog();
            String httpStr = AppUtil.removeHtmlLabel(s);
            LogUtil.e("我的考试", httpStr);
            try {
                CommonFromHttp httpinfo = new Gson().fromJson(httpStr, CommonFromHttp.class);
                if (TextUtils.equals("100", httpinfo.getMsg_Code())) {
                    if (!TextUtils.isEmpty(httpinfo.getMsg_Data())) {
                        // This local `type` is the reflected generic list type and shadows the int
                        // field inside this block.
                        Type type = new TypeToken<ArrayList<MyExamOrderItemInfo>>() {
                        }.getType();
                        ArrayList<MyExamOrderItemInfo> data = new Gson().fromJson(httpinfo.getMsg_Data(), type);
                        // A null or empty list leaves the adapter untouched, so the list keeps
                        // showing the "no data" empty view.
                        if (data != null && data.size() > 0) {
                            adapter.setData(data);
                        }
                    }
                } else {
                    // Any code other than "100" shows the server's own message text.
                    CommUtil.showToast(getApplicationContext(), httpinfo.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(MyExamOrderActivity.this, R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener errorLisnter = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Any Volley failure, not only a lost connection, ends with the same network message.
            hideMyDialog();
            CommUtil.showToast(MyExamOrderActivity.this, R.string.net_not_connected);
        }
    };

    /**
     * Builds the "no data" view at runtime and adds it to the list's parent. setEmptyView then
     * toggles between it and the list as the adapter's count goes to or from zero. This requires
     * the ListView to have a ViewGroup parent in the layout.
     */
    private void initView() {
        TextView tv = new TextView(this);
        tv.setText("暂无数据");
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(layoutParams);
        ((ViewGroup) dataLstv.getParent()).addView(tv);
        dataLstv.setEmptyView(tv);
        adapter = new MyExamOrderListAdapter(this, type);
        dataLstv.setAdapter(adapter);
    }

    private String cancelUrl = "https://trafficapp.example/PhoneApp/OnlineLearn.asmx/CancelTest";

    /**
     * The ID is handed to AppUtil to build the request body. Success here is signalled by "001",
     * not the "100" used by the listing call.
     */
    public void cancelExamOneOrder(String ID) {
        showMyDialog(R.string.loading);
        RequestQueue queue = ((MyApplication) getApplication()).getQueue();
        Map<String, String> param = AppUtil.getCancelExamOneOrderParam(getApplicationContext(), ID);
        PostStringRequest request = new PostStringRequest(cancelUrl, cancelSuccessListener, cancelErrorLisnter, param);
        queue.add(request);
    }

    private Response.Listener<String> cancelSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            hideMyDialog();
            String httpStr = AppUtil.removeHtmlLabel(s);
            LogUtil.e("我的考试", httpStr);
            try {
                CommonFromHttp httpinfo = new Gson().fromJson(httpStr, CommonFromHttp.class);
                // A success toast is followed by finish(), so the list is closed rather than
                // refreshed. A null envelope gets a fixed failure message.
                if (httpinfo != null) {
                    if (TextUtils.equals("001", httpinfo.getMsg_Code())) {
                        CommUtil.showToast(getApplicationContext(), httpinfo.getMsg_Info());
                        finish();
                    } else {
                        CommUtil.showToast(getApplicationContext(), httpinfo.getMsg_Info());
                    }
                } else {
                    CommUtil.showToast(getApplicationContext(), "取消预约失败");
                }
            } catch (Exception e) {
                CommUtil.showToast(MyExamOrderActivity.this, R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener cancelErrorLisnter = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            hideMyDialog();
            CommUtil.showToast(MyExamOrderActivity.this, R.string.net_not_connected);
        }
    };
}
