/*
 * Lists study classes in a pull-to-refresh list by posting the user's name-card parameters to a
 * class-list endpoint and passing the parsed reply to StudyOrderAdapter. onActivityCreated finds
 * the views, wires the adapter and refresh listener, shows a loading dialog and fires the first
 * request. Each pull calls getFragData again. Both response listeners hide the dialog and stop the
 * refresh spinner, so either path returns the screen to idle.
 */
package com.minobex.trafficpolicemanager.ui.order;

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
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.StudyOrderAdapter;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.StudyOrderItemInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.Const;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class StudyOrderFragment extends BaseFragment {

    private CommonActivity mContext;
    private SwipeRefreshLayout swipeRL;
    private ListView dataLstv;
    private StudyOrderAdapter adapter;

    private RequestQueue queue;
    private String url = "https://exam-app.example/PhoneApp/focuslearnreg.asmx/GetAllClassList";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host must be a CommonActivity, or this cast throws; the dialog calls depend on this
        // reference.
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
        // Order matters: getFragView must set swipeRL and dataLstv before setFragView uses them,
        // and the adapter must exist before a reply reaches successListener.
        getFragView();
        setFragView();
        // The dialog is shown only for the first load. Refreshes rely on the swipe spinner, though
        // hideMyDialog is still called on every reply.
        mContext.showMyDialog(R.string.loading);
        getFragData();
    }

    private void getFragData() {
        // The queue is fetched again from the application on every call, including each refresh.
        queue = ((MyApplication)mContext.getApplication()).getQueue();
        Map<String, String> param = AppUtil.getNameCardParam(getActivity().getApplicationContext());
        PostStringRequest request = new PostStringRequest(url, successListener, errorListener, param);
        queue.add(request);
    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            // The spinner and dialog are cleared before parsing, so a parse failure still leaves
            // the screen idle.
            swipeRL.setRefreshing(false);
            LogUtil.e("result", s);
            String json = AppUtil.removeHtmlLabel(s);
            try {
                Gson gson = new Gson();
                CommonFromHttp resp = gson.fromJson(json, CommonFromHttp.class);
                // Success here is code "100", unlike the "001" checked in the exam booking
                // fragment. Msg_Data is then parsed as a JSON array into StudyOrderItemInfo
                // objects via a TypeToken, because a raw List class would lose the element type.
                if (TextUtils.equals("100", resp.getMsg_Code())) {
                    Type type = new TypeToken<List<StudyOrderItemInfo>>() {}.getType();
                    List<StudyOrderItemInfo> data = gson.fromJson(resp.getMsg_Data(), type);
                    adapter.setData(data);
                } else {
                    CommUtil.showToast(mContext, resp.getMsg_Info());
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
            swipeRL.setRefreshing(false);
            CommUtil.showToast(mContext, R.string.net_not_connected);
        }
    };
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
        // getView is non-null here because onCreateView has already returned the inflated layout
        // before onActivityCreated runs.
        View v = getView();
        swipeRL = (SwipeRefreshLayout) v.findViewById(R.id.studyorderSRL);
        dataLstv = (ListView) v.findViewById(R.id.studyorderLstv);
    }
}
