/*
 * Shows a pull-to-refresh list of study classes fetched from the server. Once the activity is
 * created, it finds the views, attaches a StudyOrderAdapter, shows the loading dialog and posts a
 * request with the name-card parameters. A pull-down gesture sends the same request again. On
 * reply code "100", the success listener decodes a JSON list and hands it to the adapter; any
 * other code shows the server's message. Both listeners close the dialog and stop the refresh
 * spinner.
 */
package com.minobex.trafficmanager.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.StudyOrderAdapter;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.StudyOrderItemInfo;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.Const;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class StudyOrderFragment extends BaseFragment {
    private StudyOrderAdapter adapter;
    private ListView dataLstv;
    private CommonActivity mContext;
    private RequestQueue queue;

    private SwipeRefreshLayout swipeRL;

    private String url = "https://traffic-study.example/PhoneApp/focuslearnreg.asmx/GetAllClassList";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Casting here fails with a ClassCastException if the host is not a CommonActivity; the
        // field is used for dialogs, toasts and the adapter.
        mContext = (CommonActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_order, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getFragView must run before setFragView because it assigns swipeRL and dataLstv;
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        getFragView();
        setFragView();
        mContext.showMyDialog(R.string.loading);
        getFragData();
    }

    private void getFragData() {
        // The queue is fetched again on each call, because this method serves both the first load
        // and every pull-to-refresh.
        queue = ((MyApplication) mContext.getApplication()).getQueue();
        Map<String, String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
        PostStringRequest request = new PostStringRequest(url, successListener, errorListener, param);
        queue.add(request);
    }

    private void setFragView() {
        swipeRL.setColorSchemeResources(Const.REFRESH_COLORS);
        adapter = new StudyOrderAdapter(mContext);
        dataLstv.setAdapter(adapter);
        swipeRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFragData();
            }
        });
    }

    private void getFragView() {
        View v = getView();
        swipeRL = (SwipeRefreshLayout) v.findViewById(R.id.studyorderSRL);
        dataLstv = (ListView) v.findViewById(R.id.studyorderLstv);
    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The same listener handles the first load and each refresh reply, so it clears both
            // the dialog and the spinner, whichever one is showing.
            mContext.hideMyDialog();
            swipeRL.setRefreshing(false);
            LogUtil.e("result", response);
            // The raw reply is logged first and then stripped of its HTML wrapper before parsing.
            response = AppUtil.removeHtmlLabel(response);
            try {
                Gson gson = new Gson();
                CommonFromHttp info = gson.fromJson(response, CommonFromHttp.class);
                if(TextUtils.equals("100", info.getMsg_Code())) {
                    // A TypeToken is needed because a plain Class object cannot carry the List
                    // element type, which erasure removes.
                    Type dataType = new TypeToken<List<StudyOrderItemInfo>>() {}.getType();
                    List<StudyOrderItemInfo> dataLst = new Gson().fromJson(info.getMsg_Data(), dataType);
                    // setData receives the whole decoded list, so each refresh passes the adapter
                    // the full server list.
                    adapter.setData(dataLst);
                } else {
                    CommUtil.showToast(mContext, info.getMsg_Info());
                }
            } catch (Exception e) {
                CommUtil.showToast(mContext, R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            // Stopping the spinner on failure lets the user pull down again to retry.
            swipeRL.setRefreshing(false);
            CommUtil.showToast(mContext, R.string.net_not_connected);
        }
    };
}
