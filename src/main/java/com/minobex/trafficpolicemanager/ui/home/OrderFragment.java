/*
 * Shows three reservation buttons and sends each one through a login check before opening its
 * reservation page. Each click asks AppConfig whether the user has logged in; if so, UIHelper
 * opens the matching SimpleBackPage, otherwise a login screen is started. The two exam buttons
 * start login for a result under their own request code, and onActivityResult opens the matching
 * exam page when login returns RESULT_OK. The study button starts login without a result, so after
 * logging in the user has to tap it again. The button fields are injected in onActivityCreated
 * before the click listeners are set.
 */
package com.minobex.trafficpolicemanager.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.ui.LoginActivity;
import com.minobex.trafficpolicemanager.ui.SimpleBackPage;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.UIHelper;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

/**
 * 适应性预约选项页
 */
public class OrderFragment extends Fragment {
    private CommonActivity mContext;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CommonActivity, otherwise this cast throws ClassCastException when
        // the fragment is attached.
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the @ViewInject button fields below by looking up their ids through the activity;
        // setFragView dereferences those buttons, so it must run after this call or it hits null
        // fields.
        ViewUtils.inject(this, getActivity());
        setFragView();
    }

    //校验的URL和请求队列
    private RequestQueue queue;
    private String checkUrl = "https://traffic-app.example/PhoneApp/focuslearnreg.asmx/CheckPower";

    private void setFragView() {
        queue = ((MyApplication) getActivity().getApplication()).getQueue();

        // Study reservation: a logged-in user goes straight to STUDY_ORDER; otherwise
        // LoginActivity starts with no request code, so nothing opens the page after login and the
        // user taps again.
        studyOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) {
                    UIHelper.showSimpleBack(getActivity(), SimpleBackPage.STUDY_ORDER);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        // Unlike the study button, login is started for a result with this button's own request
        // code, so onActivityResult can open this page once login succeeds.
        examOneOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) {
                    UIHelper.showBackCommit(getActivity(), SimpleBackPage.OL_ONE_EXAM_ORDER);
                }else{
                    LoginActivity.actionStartWithResultFromFragment(OrderFragment.this, EXAM_ONE_LOGIN_REQUEST);
                }
            }
        });
        // Same flow as the first exam button, using EXAM_THREE_LOGIN_REQUEST and the
        // OL_THREE_EXAM_ORDER page.
        examThreeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) {
                    UIHelper.showBackCommit(getActivity(), SimpleBackPage.OL_THREE_EXAM_ORDER);
                }else{
                    LoginActivity.actionStartWithResultFromFragment(OrderFragment.this, EXAM_THREE_LOGIN_REQUEST);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks run independently, and only RESULT_OK opens a page, so a cancelled login
        // leaves the user here. For example, requestCode 22 with RESULT_OK opens
        // OL_THREE_EXAM_ORDER, while 22 with RESULT_CANCELED does nothing. RESULT_OK is the static
        // Activity constant read through the instance.
        if(requestCode==EXAM_ONE_LOGIN_REQUEST){
            if(resultCode== getActivity().RESULT_OK){
                UIHelper.showBackCommit(getActivity(), SimpleBackPage.OL_ONE_EXAM_ORDER);
            }
        }
        if(requestCode==EXAM_THREE_LOGIN_REQUEST){
            if(resultCode==getActivity().RESULT_OK){
                UIHelper.showBackCommit(getActivity(), SimpleBackPage.OL_THREE_EXAM_ORDER);
            }
        }
    }

    /**
     * 判断预约权限
     */
    private Response.Listener<String> checkSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            //去除html标签
            s = AppUtil.removeHtmlLabel(s);
            try {
                Gson gson = new Gson();
                CommonFromHttp checkData = gson.fromJson(s, CommonFromHttp.class);
                // 有预约权限
                if (TextUtils.equals("100", checkData.getMsg_Code())) {
                    UIHelper.showSimpleBack(getActivity(), SimpleBackPage.STUDY_ORDER);
                } else {
                    CommUtil.showToast(getActivity(), "预约失败：" + checkData.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };
    //判断预约权限出错
    private Response.ErrorListener checkFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };
    /**
     * Filled by ViewUtils.inject from these layout ids; all three stay null until
     * onActivityCreated has run.
     */
    @ViewInject(R.id.studyorderBtn)
    private Button studyOrderBtn;
    //一类适应性考试预约
    @ViewInject(R.id.examoneorderBtn)
    private Button examOneOrderBtn;
    //三类适应性考试预约
    @ViewInject(R.id.examthreeorderBtn)
    private Button examThreeOrderBtn;

    /**
     * The distinct codes, 11 and 22, are what let onActivityResult tell which exam button started
     * the login.
     */
    private final static int EXAM_ONE_LOGIN_REQUEST = 11;
    private final static int EXAM_THREE_LOGIN_REQUEST = 22;
}
