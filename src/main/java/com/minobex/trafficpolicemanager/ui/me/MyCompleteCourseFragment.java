/*
 * Loads graduation audit results from the GetGraduationAudit service into a list, following the
 * same request flow as the attendance screen. onActivityCreated finds the list and no-data views,
 * attaches MyCompleteCourseAdapter and then calls getFragData, which shows the host's loading
 * dialog and queues a POST with the parameters from AppUtil.getNameCardParam. Both listeners hide
 * the dialog first. On code "100" a non-empty list fills the adapter and an empty one swaps the
 * list for the no-data text; any other code, a parse failure or a network error only shows a
 * toast.
 */
package com.minobex.trafficpolicemanager.ui.me;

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
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.MyCompleteCourseAdapter;
import com.minobex.trafficpolicemanager.bo.me.MyCompleteCourseFromHttp;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.util.Map;

public class MyCompleteCourseFragment extends BaseFragment {
    private RequestQueue queue;
    private MyCompleteCourseAdapter adapter;

    private ListView dataLstv;
    private TextView nodataTxtv;

    private CommonActivity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CommonActivity, since its loading dialog methods are called around
        // each request.
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_complete_course, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();
        // Runs last because the listeners use adapter, dataLstv and nodataTxtv, which the two
        // calls above set up.
        getFragData();
    }

    private void getFragData() {
        mContext.showMyDialog(R.string.loading);
        // The shared queue comes from MyApplication and is fetched again on each load.
        queue = ((MyApplication) mContext.getApplication()).getQueue();
        Map<String, String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
        PostStringRequest strReq = new PostStringRequest(url, successListener, falseListener, param);
        queue.add(strReq);
    }

    private String url = "https://traffic-app.example/PhoneApp/OnlineLearn.asmx/GetGraduationAudit";
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            //去除html标签
            s = AppUtil.removeHtmlLabel(s);
            try {
                Gson gson = new Gson();
                MyCompleteCourseFromHttp completeCourseData = gson.fromJson(s, MyCompleteCourseFromHttp.class);
                if (TextUtils.equals("100", completeCourseData.getMsg_Code())) {
                    if (completeCourseData.getMsg_Data().size() > 0) {
                        adapter.setData(completeCourseData.getMsg_Data());
                    } else {
                        // An empty list hides the list itself as well as showing the no-data text.
                        dataLstv.setVisibility(View.INVISIBLE);
                        nodataTxtv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unlike the empty case, a failed code leaves the views as they are and only
                    // shows the server's message.
                    CommUtil.showToast(mContext, completeCourseData.getMsg_Info());
                }
            } catch (Exception e) {
                // Covers malformed JSON and a "100" reply without a data list, whose size() call
                // throws.
                CommUtil.showToast(mContext, R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The dialog is hidden before the toast so a failed request never leaves the screen
            // blocked.
            mContext.hideMyDialog();
            CommUtil.showToast(mContext, R.string.net_not_connected);
        }
    };

    private void setFragView() {
        adapter = new MyCompleteCourseAdapter(getActivity());
        dataLstv.setAdapter(adapter);
    }

    private void getFragView() {
        dataLstv = (ListView) getView().findViewById(R.id.mycompletecourseLstv);
        nodataTxtv = (TextView) getView().findViewById(R.id.nodataTxtv);
    }
}
