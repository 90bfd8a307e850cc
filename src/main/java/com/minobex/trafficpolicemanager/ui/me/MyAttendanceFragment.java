/*
 * Loads attendance records from the GetMyAttendance web service into a list. onActivityCreated
 * finds the views, attaches MyAttendanceListAdapter and then calls getFragData, which shows the
 * host's loading dialog and queues a POST built from AppUtil.getNameCardParam. Both listeners hide
 * that dialog first; the success path strips HTML, parses the JSON with Gson, fills the adapter on
 * code "100" with a non-empty list and otherwise shows the no-data text, while parse and network
 * failures end in a toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.MyAttendanceListAdapter;
import com.minobex.trafficpolicemanager.bo.me.MyAttendanceFromHttp;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;

import java.util.Map;

public class MyAttendanceFragment extends BaseFragment {
    private CommonActivity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CommonActivity; its showMyDialog and hideMyDialog bracket each
        // request.
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_attendance, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();
        // Runs last because the listeners write to adapter and nodataTxtv, which the two calls
        // above set up.
        getFragData();
    }

    private MyAttendanceListAdapter adapter;

    private void setFragView() {
        adapter = new MyAttendanceListAdapter(getActivity());
        dataLstv.setAdapter(adapter);
    }

    private ListView dataLstv;
    private TextView nodataTxtv;
    private TextView emptyTxtv;
    private RelativeLayout dataRelt;

    private void getFragView() {
        dataLstv = (ListView) getView().findViewById(R.id.myattendancelstv);
        nodataTxtv = (TextView) getView().findViewById(R.id.nodataTxtv);
        emptyTxtv = (TextView) getView().findViewById(R.id.emptyTxtv);
        dataRelt = (RelativeLayout) getView().findViewById(R.id.dataRelt);
    }

    //考勤记录查询的URL
    private String url = "https://traffic-app.example/PhoneApp/FocusLearnReg.asmx/GetMyAttendance";

    //获取考勤的监听
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            LogUtil.e("考勤", s);
            //去除html标签
            s = AppUtil.removeHtmlLabel(s);

            try {
                Gson gson = new Gson();
                MyAttendanceFromHttp attendanceData = gson.fromJson(s, MyAttendanceFromHttp.class);
                // TextUtils.equals tolerates a null code, which counts as failure like any code
                // other than "100". A "100" reply without a data list throws on size() and lands
                // in the catch below.
                if (TextUtils.equals("100", attendanceData.getMsg_Code())) {
                    if (attendanceData.getMsg_Data().size() > 0) {
                        adapter.setData(attendanceData.getMsg_Data());
                        // INVISIBLE hides the text but keeps its layout space.
                        nodataTxtv.setVisibility(View.INVISIBLE);
                    } else {
                        nodataTxtv.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed code shows the server's own message and also marks the list as
                    // empty.
                    CommUtil.showToast(mContext.getApplicationContext(), attendanceData.getMsg_Info());
                    nodataTxtv.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Reached on malformed JSON or missing fields; the dialog has already been hidden
                // above, so the screen is not left blocked.
                CommUtil.showToast(mContext, R.string.parse_error);
            }
        }
    };
    private Response.ErrorListener errorLisnter = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(mContext, R.string.net_not_connected);
        }
    };

    public void getFragData() {
        // The dialog goes up before the request is queued; whichever listener Volley calls hides
        // it.
        mContext.showMyDialog(R.string.loading);
        RequestQueue queue = ((MyApplication) getActivity().getApplication()).getQueue();
        Map<String, String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
        PostStringRequest strReq = new PostStringRequest(url, successListener, errorLisnter, param);
        // Uses the app-wide queue from MyApplication; Volley delivers responses to the listeners
        // on the main thread, so they can touch views directly.
        queue.add(strReq);
    }
}
