/*
 * Fetches attendance records for the logged-in user as soon as the host activity is created, and
 * shows them in a list. getFragData shows the host CommonActivity's loading dialog and posts a
 * PostStringRequest, built from AppUtil.getNameCardParam, to the app-wide Volley queue. Either
 * listener closes the dialog. A reply is stripped of HTML and parsed with Gson into
 * MyAttendanceFromHttp, then either fills the adapter or shows the no-data text.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.MyAttendanceListAdapter;
import com.minobex.trafficmanager.bo.me.MyAttendanceFromHttp;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;

import java.util.Map;

public class MyAttendanceFragment extends BaseFragment {

    private ListView dataLstv;
    private TextView nodataTxtv;
    private TextView emptyTxtv;
    private RelativeLayout dataRelt;
    private MyAttendanceListAdapter adapter;
    /**
     * Set in onAttach, and the cast requires a CommonActivity host. The listeners use it for the
     * dialog and the toasts.
     */
    private CommonActivity mContext;
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = (CommonActivity)context;
    }

    private String url = "https://service.example/PhoneApp/FocusLearnReg.asmx/GetMyAttendance";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_attendance, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragView();
        setFragView();

        // Runs last because the reply writes into adapter and nodataTxtv, which the two calls
        // above set up.
        getFragData();
    }

    private void setFragView() {
        adapter = new MyAttendanceListAdapter(getActivity());
        dataLstv.setAdapter(adapter);
    }

    private void getFragView() {
        View view = getView();
        dataLstv = (ListView)view.findViewById(R.id.myattendancelstv);
        nodataTxtv = (TextView)view.findViewById(R.id.nodataTxtv);
        emptyTxtv = (TextView)view.findViewById(R.id.emptyTxtv);
        dataRelt = (RelativeLayout)view.findViewById(R.id.dataRelt);
    }

    /**
     * Each call shows a dialog and queues a fresh request. The listener fields are initialized
     * when the fragment is constructed, so they already exist here even though they are declared
     * below.
     */
    public void getFragData(){
        mContext.showMyDialog(R.string.loading);
        RequestQueue queue = ((MyApplication)getActivity().getApplication()).getQueue();
        Map<String,String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());

        PostStringRequest request = new PostStringRequest(url,successListener,errorLisnter,param);
        queue.add(request);
    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();

            // Logs the raw body before the HTML is stripped.
            LogUtil.e("考勤",response);
            response = AppUtil.removeHtmlLabel(response);
            try {
                Gson gson = new Gson();
                String json = response;
                MyAttendanceFromHttp info = gson.fromJson(json, MyAttendanceFromHttp.class);

                if(TextUtils.equals("100",info.getMsg_Code())){
                    // A null Msg_Data list throws here and ends in the parse-error toast. With
                    // three records the adapter receives them and the no-data text is hidden. With
                    // none, the text is shown and the adapter keeps whatever it already had.
                    if(info.getMsg_Data().size() > 0){
                        adapter.setData(info.getMsg_Data());
                        // INVISIBLE hides the text but keeps its layout space.
                        nodataTxtv.setVisibility(View.INVISIBLE);
                    }else{
                        nodataTxtv.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Shows the server-supplied message, and the no-data text is shown on this
                    // path too.
                    CommUtil.showToast(mContext.getApplicationContext(),info.getMsg_Info());
                    nodataTxtv.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                CommUtil.showToast(mContext,R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener errorLisnter = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(mContext,R.string.net_not_connected);
        }
    };
}
