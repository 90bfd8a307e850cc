/*
 * Loads a list from the GetGraduationAudit endpoint when the host activity is created. It shows
 * the host CommonActivity's loading dialog and posts the name-card parameters from AppUtil through
 * the app-wide Volley queue. It then fills MyCompleteCourseAdapter from the parsed
 * MyCompleteCourseFromHttp reply. Unlike MyAttendanceFragment, an empty list hides the list view
 * itself, and a code other than "100" only shows a toast.
 */
package com.minobex.trafficmanager.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.MyCompleteCourseAdapter;
import com.minobex.trafficmanager.bo.me.MyCompleteCourseFromHttp;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;

import java.util.Map;

public class MyCompleteCourseFragment extends BaseFragment {

    private ListView dataLstv;
    private TextView nodataTxtv;
    private MyCompleteCourseAdapter adapter;
    /**
     * Set by the cast in onAttach, which requires a CommonActivity host. The listeners depend on
     * it to hide the dialog and show toasts.
     */
    private CommonActivity mContext;
    private RequestQueue queue;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = (CommonActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_complete_course, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();

        // Called after the views and adapter exist, since the success listener writes into them.
        getFragData();
    }

    private String url = "https://service.example/PhoneApp/OnlineLearn.asmx/GetGraduationAudit";
    /**
     * Each call shows a dialog and queues a new request. successListener and falseListener are
     * field initializers, so they are already set when this runs.
     */
    private void getFragData() {
        mContext.showMyDialog(R.string.loading);

        queue = ((MyApplication)mContext.getApplication()).getQueue();
        Map<String,String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
        PostStringRequest request = new PostStringRequest(url,successListener,falseListener,param);
        queue.add(request);
    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The dialog is hidden before parsing, so it also closes when parsing fails.
            mContext.hideMyDialog();

            response = AppUtil.removeHtmlLabel(response);
            try {
                Gson gson = new Gson();
                String json = response;
                MyCompleteCourseFromHttp info = gson.fromJson(json, MyCompleteCourseFromHttp.class);
                // A null info from an empty body, or a null Msg_Data, throws inside the try and
                // ends in the parse-error toast.
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    if (info.getMsg_Data().size() > 0) {
                        adapter.setData(info.getMsg_Data());
                    } else {
                        // With two rows the adapter gets them and neither view's visibility
                        // changes. With none, the list is hidden and the no-data text is shown.
                        dataLstv.setVisibility(View.INVISIBLE);
                        nodataTxtv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Only a toast: the list and the no-data text keep their current visibility.
                    CommUtil.showToast(mContext, info.getMsg_Info());
                }
            }catch (Exception e){
                CommUtil.showToast(mContext,R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(mContext,R.string.net_not_connected);
        }
    };

    private void setFragView() {
        adapter = new MyCompleteCourseAdapter(getActivity());
        dataLstv.setAdapter(adapter);
    }

    /**
     * Needs getView to be non-null, so it is only called from onActivityCreated, after
     * onCreateView.
     */
    private void getFragView() {
        View view = getView();
        dataLstv = (ListView)view.findViewById(R.id.mycompletecourseLstv);
        nodataTxtv = (TextView)view.findViewById(R.id.nodataTxtv);
    }

}
