/*
 * Shows the logged-in user's study reservations and lets each one be cancelled. After the host
 * activity is created, the view references are bound, the application's Volley queue is fetched
 * and a POST asks for the list. The list response rebuilds one inflated row per reservation in the
 * container, or shows the no-data text. Each row's cancel button posts that row's class code, and
 * a successful cancel requests the list again so the rows are rebuilt. All requests share the
 * host's loading dialog and one error listener.
 */
package com.minobex.trafficmanager.ui.me.order;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.StudyOrderItemInfo;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 我的信息-预约学习
 */

public class MyStudyOrderFragment extends BaseFragment {
    /**
     * Host activity, set in onAttach; the cast throws ClassCastException if the host is not a
     * CommonActivity. It provides the loading dialog and, through its application, the request
     * queue.
     */
    private CommonActivity mContext;

    private LinearLayout studyOrderContainerLinl;   //预约学习的布局容器
    private TextView nodataTxtv;    //无数据文本

    /**
     * Assigned in onActivityCreated; getOrderData and every cancel button add requests to it, so
     * it must be set before either runs.
     */
    private RequestQueue queue;
    private String orderDataUrl = "https://traffic-edu.example/PhoneApp/focuslearnreg.asmx/GetSelectClass";  //预约学习数据请求url
    private String cancelOrderUrl = "https://traffic-edu.example/PhoneApp/focuslearnreg.asmx/DoCancelOrder";  //取消预约请求URL


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);    //系统自动，不能删除
        mContext = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_study_order, container, false);    //引入xml子fragment布局
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);    //系统自动，不能删除
        // Views are bound before any request is sent because the response listeners write to
        // studyOrderContainerLinl and nodataTxtv.
        getFragView();  //获取子fragment中的布局视图
        // The queue is fetched before getOrderData, which uses it.
        queue = ((MyApplication) mContext.getApplication()).getQueue(); //获取请求队列
        getOrderData(); //获取预约学习信息
    }

    /**
     * 获取子fragment视图中的布局视图
     */
    private void getFragView() {
        View v = getView();
        studyOrderContainerLinl = (LinearLayout) v.findViewById(R.id.studyordercontainerLinl);
        nodataTxtv = (TextView) v.findViewById(R.id.nodataTxtv);
    }

    /**
     * 获取预约学习信息
     */
    private void getOrderData() {
        // When the user is not logged in, no request is sent and no dialog is shown, so the
        // container keeps its layout defaults.
        if (AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) {
            mContext.showMyDialog(R.string.loading);
            Map<String, String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
            PostStringRequest request = new PostStringRequest(orderDataUrl, orderListSuccessListener, falseListener, param);
            queue.add(request);
        }
    }

    /**
     * 解析服务器返回数据，展现预约学习信息
     *
     * @param data
     */
    private void initStudyOrderView(List<StudyOrderItemInfo> data) {
        // Clears the old rows first so a reload after a cancel does not add duplicates.
        studyOrderContainerLinl.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            // Final so each button's click listener keeps its own row's item rather than the
            // loop's last one.
            final StudyOrderItemInfo item = data.get(i);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_myinfo_study_order, null);
            TextView periodTxtv = (TextView) v.findViewById(R.id.periodTxtv);   //课程名称（时间段）
            TextView timeTxtv = (TextView) v.findViewById(R.id.timeTxtv);       //时间
            TextView areaTxtv = (TextView) v.findViewById(R.id.areaTxtv);       //地址
            Button cancelBtn = (Button) v.findViewById(R.id.cancelorderBtn);    //取消按钮
            periodTxtv.setText(item.getClass_Name());
            timeTxtv.setText(item.getClass_Date());
            areaTxtv.setText("地址：" + item.getClass_Area_Name());
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.showMyDialog(R.string.loading);
                    // The cancel request carries only this row's class code plus the parameters
                    // built by AppUtil.getNameCardNumParam.
                    Map<String, String> param = AppUtil.getNameCardNumParam(getActivity().getApplicationContext(), item.getClass_Code());
                    PostStringRequest request = new PostStringRequest(cancelOrderUrl, cancelOrderSuccessListener, falseListener, param);
                    queue.add(request);
                }
            });
            studyOrderContainerLinl.addView(v);
        }
    }

    /**
     * 获取预约学习信息返回监听
     */
    private Response.Listener<String> orderListSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The dialog is hidden before parsing so it closes whatever branch follows.
            mContext.hideMyDialog();
            String json = AppUtil.removeHtmlLabel(response);
            try {
                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class); //获取msg_code
                // Code "100" carries a list in Msg_Data, "000" means no reservations, and any
                // other code shows the server's Msg_Info. For example, a reply with code "000"
                // clears the rows and shows the no-data text.
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    Type type = new TypeToken<List<StudyOrderItemInfo>>() {
                    }.getType();
                    List<StudyOrderItemInfo> data = new Gson().fromJson(info.getMsg_Data(), type);
                    // If Msg_Data is null, Gson returns null here and the resulting exception is
                    // caught below as a parse error.
                    if (data.size() > 0) {
                        initStudyOrderView(data);
                    } else {
                        studyOrderContainerLinl.setVisibility(View.INVISIBLE);
                        nodataTxtv.setVisibility(View.VISIBLE);
                    }
                } else if (TextUtils.equals("000", info.getMsg_Code())) {
                    // Rows are also removed here, so cancelling the last reservation leaves no
                    // stale row behind.
                    studyOrderContainerLinl.removeAllViews();
                    studyOrderContainerLinl.setVisibility(View.INVISIBLE);
                    nodataTxtv.setVisibility(View.VISIBLE);
                } else {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    /**
     * 取消预约学习返回监听
     */
    private Response.Listener<String> cancelOrderSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            String json = AppUtil.removeHtmlLabel(response);
            try {
                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class);  //获取msg_code
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                    // Reloading the list lets the "100" or "000" branch above redraw the remaining
                    // reservations.
                    getOrderData(); //重新获取学习订单
                } else {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    /**
     * 网络请求错误返回监听
     */
    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };
}
