/*
 * Loads and lists the user's exam reservations of one of two kinds, 1 or 3, chosen by an intent
 * extra. actionStart puts the kind into the intent, and onCreate reads it to set the action-bar
 * title and note, builds the list, then calls getData. getData posts through the application's
 * shared Volley queue. Its success listener parses an envelope, then the inner JSON list, into the
 * adapter. cancelExamOneOrder posts a separate cancel request whose listener closes the screen
 * when the server reports success. Every request first shows a loading dialog, and each listener
 * hides it as its first step.
 */
package com.minobex.trafficmanager.ui.me.order;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.MyExamOrderListAdapter;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.me.MyExamOrderItemInfo;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class MyExamOrderActivity extends CommonActivity {

    /**
     * Intent extra key, written by actionStart and read in onCreate; its intended values are
     * EXAM_ONE and EXAM_THREE.
     */
    public static final String EXAM_TYPE = "examtype";
    public static final int EXAM_ONE = 1;
    public static final int EXAM_THREE = 3;

    /**
     * Exam kind from the intent; it picks the title and note visibility, goes to the adapter, and
     * is sent as a string parameter.
     */
    private int type;

    private ActionBar actionbar;
    @ViewInject(R.id.dataLstv)
    private ListView dataLstv;
    private MyExamOrderListAdapter adapter;

    @ViewInject(R.id.examthreenoteTxtv)
    private TextView examThreeNoteTxtv;

    private String url = "https://exam-portal.example/PhoneApp/FocusLearnReg.asmx/GetMyTestOrder";
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideMyDialog();
            // The body passes through AppUtil.removeHtmlLabel first, and that result is what gets
            // logged and parsed.
            String removeRes = AppUtil.removeHtmlLabel(response);
            LogUtil.e("我的考试", removeRes);
            try {
                CommonFromHttp info = (new Gson()).fromJson(removeRes, CommonFromHttp.class);
                // Code "100" means success; any other code, including a null one since
                // TextUtils.equals is null-safe, toasts the server's Msg_Info.
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    // Msg_Data carries a JSON array as a string, so it is parsed a second time; a
                    // null or empty string leaves the adapter as it was and the empty view stays
                    // shown.
                    if (!TextUtils.isEmpty(info.getMsg_Data())) {
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds MyExamOrderItemInfo objects rather than maps.
                        Type mType = new TypeToken<ArrayList<MyExamOrderItemInfo>>() {
                        }.getType();
                        ArrayList<MyExamOrderItemInfo> data = (new Gson()).fromJson(info.getMsg_Data(), mType);
                        // An empty array is not pushed to the adapter, so earlier contents are not
                        // cleared.
                        if (data != null && data.size() > 0) {
                            adapter.setData(data);
                        }
                    }
                } else {

                    CommUtil.showToast(getApplicationContext(), info.getMsg_Info());
                }
            } catch (Exception e) {
                // Any exception lands here, for example the NullPointerException raised when Gson
                // returns null for an empty body.
                CommUtil.showToast(MyExamOrderActivity.this, R.string.parse_error);
            }
        }
    };
    /**
     * Timeouts, HTTP errors and no connection all end here with the same not-connected toast.
     */
    private Response.ErrorListener errorLisnter = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideMyDialog();
            CommUtil.showToast(MyExamOrderActivity.this, R.string.net_not_connected);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_order);
        ViewUtils.inject(this);
        // A missing extra defaults to EXAM_ONE. Any value other than 1 or 3 sets no custom title
        // but still loads the list with that value.
        type = getIntent().getIntExtra(EXAM_TYPE, EXAM_ONE);
        if (type == EXAM_ONE) {
            initBackActionBar("我的科目一补考预约");
        } else if (type == EXAM_THREE) {
            initBackActionBar("我的科目三考试预约");
            // The note view is shown only for kind 3.
            examThreeNoteTxtv.setVisibility(View.VISIBLE);
        }
        LogUtil.e("我的考试预约", type + "");
        // initView must run before getData, because the success listener writes into the adapter
        // created there.
        initView();
        getData();

    }

    /**
     * Replaces the action bar with the shared custom layout; its back button finishes this
     * activity.
     */
    @Override
    public void initBackActionBar(String title) {
        actionbar = getSupportActionBar();
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_common, null);
        Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
        TextView titleTxtv = (TextView) v.findViewById(R.id.actionbartitleTxtv);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyExamOrderActivity.this.finish();
            }
        });
        titleTxtv.setText(title);

        // Setting only DISPLAY_SHOW_CUSTOM hides the default title and home elements, so only the
        // custom view appears.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(v);
    }

    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, MyExamOrderActivity.class);
        intent.putExtra(EXAM_TYPE, type);
        context.startActivity(intent);
    }

    private void getData() {
        showMyDialog(R.string.loading);
        RequestQueue queue = ((MyApplication) getApplication()).getQueue();
        // The kind is sent as text, for example 3 becomes "3".
        Map<String, String> param = AppUtil.getMyExamOrderParam(getApplicationContext(), type + "");
        PostStringRequest request = new PostStringRequest(url, successListener, errorLisnter, param);
        queue.add(request);
    }

    private void initView() {
        // 设置无数据提示
        TextView emptyTxtv = new TextView(this);
        emptyTxtv.setText("暂无数据");
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyTxtv.setLayoutParams(param);
        ((ViewGroup) dataLstv.getParent()).addView(emptyTxtv);
        dataLstv.setEmptyView(emptyTxtv);
        // The adapter also receives the kind, so it can render rows differently per exam kind.
        adapter = new MyExamOrderListAdapter(this, type);
        dataLstv.setAdapter(adapter);
    }

    /**
     * Public and not called inside this class, so callers need a reference to this activity to
     * cancel an order by its id.
     */
    public void cancelExamOneOrder(String orderId) {
        showMyDialog(R.string.loading);
        RequestQueue queue = ((MyApplication) getApplication()).getQueue();
        Map<String, String> param = AppUtil.getCancelExamOneOrderParam(getApplicationContext(), orderId);
        String cancelUrl = "https://exam-portal.example/PhoneApp/OnlineLearn.asmx/CancelTest";
        // Uses its own pair of listeners so cancel results are handled apart from the list load.
        PostStringRequest request = new PostStringRequest(cancelUrl, cancelSuccessListener, cancelErrorLisnter, param);
        queue.add(request);
    }

    private Response.Listener<String> cancelSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideMyDialog();
            String removeRes = AppUtil.removeHtmlLabel(response);
            LogUtil.e("我的考试", removeRes);
            try {
                CommonFromHttp info = (new Gson()).fromJson(removeRes, CommonFromHttp.class);
                // Gson returns null for an empty body; that case gets a fixed failure toast
                // instead of an exception.
                if (info != null) {
                    // For this endpoint "001" means success. The activity then finishes, so the
                    // list is left rather than refreshed in place.
                    if (TextUtils.equals("001", info.getMsg_Code())) {
                        CommUtil.showToast(getApplicationContext(), info.getMsg_Info());
                        finish();
                    } else {
                        CommUtil.showToast(getApplicationContext(), info.getMsg_Info());
                    }
                } else {
                    CommUtil.showToast(getApplicationContext(), "取消预约失败");
                }

            } catch (Exception e) {
                CommUtil.showToast(MyExamOrderActivity.this, R.string.parse_error);
            }
        }
    };
    /**
     * Same handling as the list error listener: hide the dialog and toast not-connected.
     */
    private Response.ErrorListener cancelErrorLisnter = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideMyDialog();
            CommUtil.showToast(MyExamOrderActivity.this, R.string.net_not_connected);
        }
    };
}
