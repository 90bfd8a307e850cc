/*
 * Shows the logged-in user's booked study classes as rows, each with its own cancel button.
 * onActivityCreated binds the views, takes the shared Volley queue from the application and then
 * requests the list, and that order matters because the request and its listener both need the
 * queue and the container. Each response has HTML tags stripped, is parsed by Gson into
 * CommonFromHttp and is checked for its message code. A successful cancel reloads the list, and
 * both requests share one error listener that hides the loading dialog and shows a toast.
 */
package com.minobex.trafficmanager.ui.me;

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
import com.minobex.trafficmanager.widget.CircleImageView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class MyDetailInfoFragment extends BaseFragment {

    /**
     * Set in onAttach by casting the host activity, so the host must be a CommonActivity or the
     * cast throws; it supplies the loading dialog and the application.
     */
    private CommonActivity mContext;
    private CircleImageView faceImgv;
    private LinearLayout studyOrderContainerLinl;

    private String orderDataUrl = "https://traffic-learning.example/PhoneApp/weixin/focuslearnreg.asmx/GetSelectClass";
    private String cancelOrderUrl = "https://traffic-learning.example/PhoneApp/weixin/focuslearnreg.asmx/DoCancelOrder";
    private RequestQueue queue;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_detail_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();
        // Assigned before getOrderData because that method adds its request to this queue.
        queue = ((MyApplication) mContext.getApplication()).getQueue();
        getOrderData();
    }

    private void getOrderData(){
        // When no user is logged in, no request is sent and no dialog is shown, so the container
        // keeps whatever the layout inflated.
        if(AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) {
            mContext.showMyDialog(R.string.loading);
            Map<String, String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
            PostStringRequest request = new PostStringRequest(orderDataUrl, orderListSuccessListener, falseListener, param);
            queue.add(request);
        }
    }

    /**
     * Clears the container before adding rows, so a reload after a cancel replaces the old rows
     * instead of duplicating them; an empty list leaves the container empty.
     */
    private void initStudyOrderView(List<StudyOrderItemInfo> data){
        studyOrderContainerLinl.removeAllViews();
        for(int i = 0; i < data.size(); i++){
            // Declared final so the cancel listener captures this row's own class code rather than
            // the last item's.
            final StudyOrderItemInfo item = data.get(i);
            // With a null parent, the row root's layout attributes are not applied, and addView
            // gives the row the LinearLayout's default parameters.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_myinfo_study_order, null);
            TextView periodTxtv = (TextView) v.findViewById(R.id.periodTxtv);
            TextView timeTxtv = (TextView) v.findViewById(R.id.timeTxtv);
            TextView areaTxtv = (TextView) v.findViewById(R.id.areaTxtv);
            Button cancelBtn = (Button) v.findViewById(R.id.cancelorderBtn);

            periodTxtv.setText(item.getClass_Name());
            timeTxtv.setText(item.getClass_Date());
            areaTxtv.setText("地址："+item.getClass_Area_Name());

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click sends its own cancel request, and the dialog stays up until a
                    // listener hides it.
                    mContext.showMyDialog(R.string.loading);
                    Map<String, String> param = AppUtil.getNameCardNumParam(getActivity().getApplicationContext(), item.getClass_Code());
                    PostStringRequest request = new PostStringRequest(cancelOrderUrl, cancelOrderSuccessListener, falseListener, param);
                    queue.add(request);
                }
            });

            studyOrderContainerLinl.addView(v);
        }
    }

    private Response.Listener<String> orderListSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The dialog is hidden before parsing so it closes even when parsing throws.
            mContext.hideMyDialog();
            String Json = AppUtil.removeHtmlLabel(response);
            try {
                CommonFromHttp info = new Gson().fromJson(Json, CommonFromHttp.class);
                // Code "100" carries the rows and "000" clears the list; any other code leaves the
                // current rows as they are, with no message.
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    // The anonymous TypeToken subclass keeps the generic List<StudyOrderItemInfo>
                    // type so Gson can build typed items.
                    Type type = new TypeToken<List<StudyOrderItemInfo>>() {
                    }.getType();
                    List<StudyOrderItemInfo> data = new Gson().fromJson(info.getMsg_Data(), type);
                    initStudyOrderView(data);
                } else if(TextUtils.equals("000", info.getMsg_Code())){
                    studyOrderContainerLinl.removeAllViews();
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    private Response.Listener<String> cancelOrderSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            String Json = AppUtil.removeHtmlLabel(response);
            try {
                CommonFromHttp info = new Gson().fromJson(Json, CommonFromHttp.class);
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    // The server's message is shown on both branches; only success triggers a
                    // reload, so the cancelled row disappears.
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                    getOrderData();
                } else {
                    CommUtil.showToast(getActivity(), info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(getActivity(), R.string.parse_error);
            }
        }
    };

    /**
     * Shared by the list and cancel requests, so a network failure in either one gives the same
     * toast.
     */
    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };

    private void setFragView() {
        faceImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void getFragView() {
        // getView returns the view only after onCreateView, which is why this runs from
        // onActivityCreated.
        View v = getView();
        faceImgv = (CircleImageView) v.findViewById(R.id.detailfaceImgv);
        studyOrderContainerLinl = (LinearLayout) v.findViewById(R.id.studyordercontainerLinl);
    }
}
