/*
 * Offers three buttons that each open an order page through UIHelper, but only when AppConfig
 * reports the user as logged in. When not logged in, the study button opens LoginActivity plainly,
 * so the user has to tap again after logging in. The two exam buttons instead start login for a
 * result under their own request codes, and onActivityResult opens the matching exam page on
 * success. A listener pair for a check request also lives here; both hide the host
 * CommonActivity's dialog first, then report the outcome by toast or by opening the study order
 * page.
 */
package com.minobex.trafficmanager.ui.home;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.ui.LoginActivity;
import com.minobex.trafficmanager.ui.SimpleBackPage;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.UIHelper;
import com.minobex.trafficmanager.util.common.CommUtil;

public class OrderFragment extends Fragment {

    @ViewInject(R.id.studyorderBtn)
    private Button studyOrderBtn;
    @ViewInject(R.id.examoneorderBtn)
    private Button examOneOrderBtn;
    @ViewInject(R.id.examthreeorderBtn)
    private Button examThreeOrderBtn;

    private RequestQueue queue;
    private CommonActivity mContext;

    /**
     * These codes tell onActivityResult which exam page the finished login was for. They must stay
     * distinct, because a shared value would match both checks and open both pages.
     */
    private static final int EXAM_ONE_LOGIN_REQUEST = 11;
    private static final int EXAM_THREE_LOGIN_REQUEST = 22;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast ties this fragment to a CommonActivity host, and any other host throws
        // ClassCastException here. The listeners use mContext to hide its dialog.
        mContext = (CommonActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the @ViewInject buttons by looking up their ids through the host activity. It has
        // to run after onCreateView has built the layout and before setFragView attaches
        // listeners.
        ViewUtils.inject(this,getActivity());
        setFragView();
    }

    private void setFragView() {
        // Casting the Application to MyApplication gives the app-wide Volley queue.
        queue = ((MyApplication)getActivity().getApplication()).getQueue();

        studyOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()){
                    UIHelper.showSimpleBack(getActivity(), SimpleBackPage.STUDY_ORDER);
                }else{
                    // Started without a request code, so no result comes back here and the study
                    // page is not opened after login.
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
            }
        });

        examOneOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()){
                    UIHelper.showBackCommit(getActivity(),SimpleBackPage.OL_ONE_EXAM_ORDER);
                }else {
                    // Passing this fragment lets the login result be matched against
                    // EXAM_ONE_LOGIN_REQUEST in this fragment's onActivityResult.
                    LoginActivity.actionStartWithResultFromFragment(OrderFragment.this,EXAM_ONE_LOGIN_REQUEST);
                }
            }
        });

        examThreeOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()){
                    UIHelper.showBackCommit(getActivity(),SimpleBackPage.OL_THREE_EXAM_ORDER);
                }else {
                    LoginActivity.actionStartWithResultFromFragment(OrderFragment.this,EXAM_THREE_LOGIN_REQUEST);
                }
            }
        });

    }
    /**
     * Any result other than RESULT_OK, such as a cancelled login, opens nothing, and the returned
     * data is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == EXAM_ONE_LOGIN_REQUEST){
            if(resultCode == getActivity().RESULT_OK){
                UIHelper.showBackCommit(getActivity(),SimpleBackPage.OL_ONE_EXAM_ORDER);
            }
        }

        if(requestCode == EXAM_THREE_LOGIN_REQUEST){
            if(resultCode == getActivity().RESULT_OK){
                UIHelper.showBackCommit(getActivity(),SimpleBackPage.OL_THREE_EXAM_ORDER);
            }
        }
    }

    private String checkUrl = "https://service.example/PhoneApp/focuslearnreg.asmx/CheckPower";

    /**
     * The dialog is hidden before parsing so that it also closes when parsing fails. An empty body
     * makes Gson return null, getMsg_Code then throws, and the catch shows the parse-error toast.
     * Only a code equal to "100" opens the study order page; any other code shows the server's
     * Msg_Info.
     */
    private Response.Listener<String> checkSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();

            response = AppUtil.removeHtmlLabel(response);
            try{
                Gson gson = new Gson();
                String json = response;
                CommonFromHttp info = gson.fromJson(json,CommonFromHttp.class);
                if(TextUtils.equals("100",info.getMsg_Code())){
                    UIHelper.showSimpleBack(getActivity(),SimpleBackPage.STUDY_ORDER);
                }else{
                    CommUtil.showToast(getActivity(),"预约失败："+info.getMsg_Info());
                }
            }catch (Exception e){
                CommUtil.showToast(getActivity(),R.string.parse_error);
            }
        }
    };

    /**
     * Every Volley failure, whatever its cause, gets the same not-connected toast after the dialog
     * closes.
     */
    private Response.ErrorListener checkFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(),R.string.net_not_connected);
        }
    };
}
