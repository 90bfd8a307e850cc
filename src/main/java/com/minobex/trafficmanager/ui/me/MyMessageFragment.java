/*
 * Shows the user's messages in a pull-to-refresh list, 20 per page, and caches the first page so
 * it can be shown when the network fails. onActivityCreated injects the list through xUtils, opens
 * the cache, wires the adapter and listeners, takes the shared queue and loads page 1 behind a
 * loading dialog. currentPage holds the next page to request: it advances only after a successful
 * response, a pull resets it to 1, and reaching the last item fetches the next page until
 * totalPage is passed. Tapping a message opens MyMsgDetailActivity with that message's content.
 */
package com.minobex.trafficmanager.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.MyMsgAdapter;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.me.MyMsgInfo;
import com.minobex.trafficmanager.bo.me.MyMsgItemInfo;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.ACache;
import com.minobex.trafficmanager.util.common.CommUtil;

import java.util.List;
import java.util.Map;

public class MyMessageFragment extends BaseFragment {

    private CommonActivity mContext;
    private TextView nodataTxtv;
    /**
     * Filled by ViewUtils.inject in onActivityCreated and null before that call.
     */
    @ViewInject(R.id.commFragRefreshlstv)
    private PullToRefreshListView bodyLstv;
    private MyMsgAdapter adapter;
    private String url = "https://traffic-learning.example/PhoneApp/FocusLearnReg.asmx/GetMsgByPage";
    /**
     * One-based number of the next page to request.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first successful response, so until then the last-item check treats the
     * list as finished.
     */
    private int totalPage;
    private RequestQueue queue;
    private ACache acacheer;
    /**
     * Cache key under which the rows of page 1 are stored.
     */
    private static final String MY_MSG_CACHE = "mymsg";

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            // Runs before parsing so the refresh indicator stops whatever the response holds.
            bodyLstv.onRefreshComplete();
            String Json = AppUtil.removeHtmlLabel(response);
            try {
                CommonFromHttp info = new Gson().fromJson(Json, CommonFromHttp.class);
                if (TextUtils.equals("100", info.getMsg_Code())) {
                    bodyLstv.setVisibility(View.VISIBLE);
                    nodataTxtv.setVisibility(View.INVISIBLE);
                    MyMsgInfo msgInfo = new Gson().fromJson(info.getMsg_Data(), MyMsgInfo.class);
                    // The divisor 20 must match the page size sent in getFragData.
                    totalPage = CommUtil.getToalPage(msgInfo.getTotal(), 20);
                    // Page 1, from the first load or a pull refresh, replaces both the adapter
                    // data and the cache; later pages are appended and never cached.
                    if(currentPage == 1){
                        acacheer.put(MY_MSG_CACHE, msgInfo.getRows());
                        adapter.setData(msgInfo.getRows());
                    }else{
                        adapter.addData(msgInfo.getRows());
                    }
                    // For example, after page 1 succeeds this becomes 2, so the next last-item
                    // event requests page 2.
                    currentPage++;
                } else {
                    // A code other than "100" shows the server message and swaps the list for the
                    // no-data text.
                    CommUtil.showToast(mContext, info.getMsg_Info());
                    bodyLstv.setVisibility(View.INVISIBLE);
                    nodataTxtv.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                CommUtil.showToast(mContext, R.string.parse_error);
            }
        }
    };

    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            bodyLstv.onRefreshComplete();
            CommUtil.showToast(mContext, R.string.net_not_connected);
            // The cached first page replaces the adapter data only when it is non-empty;
            // currentPage is unchanged, so a retry asks for the same page.
            setCacheData();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_message, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.inject(this, getActivity());
        // Opened before any request is sent, because the success and error listeners both use the
        // cache.
        acacheer = ACache.get(getActivity().getApplicationContext());
        getFragView();
        setFragView();
        queue = ((MyApplication) getActivity().getApplication()).getQueue();
        // The dialog is shown only for this first load, but the success and error listeners hide
        // it after every request.
        mContext.showMyDialog(R.string.loading);
        getFragData();
    }

    private void setCacheData() {
        // The cast matches the list of rows that the success listener stores under this key.
        List<MyMsgItemInfo> cacheData = (List<MyMsgItemInfo>) acacheer.getAsObject(MY_MSG_CACHE);
        if (cacheData != null && cacheData.size() > 0) {
            adapter.setData(cacheData);
        }
    }

    private void getFragData() {
        Map<String, String> param = AppUtil.getMyMsgParam(getActivity().getApplicationContext(), currentPage, 20);
        PostStringRequest request = new PostStringRequest(url, successListener, falseListener, param);
        queue.add(request);
    }

    private void setFragView() {
        adapter = new MyMsgAdapter(getActivity());
        TextView emptyTxtv = new TextView(getActivity());
        emptyTxtv.setText("没有符合条件的条目");
        // The list shows this text whenever the adapter is empty.
        bodyLstv.setEmptyView(emptyTxtv);
        bodyLstv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        bodyLstv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新数据");
        bodyLstv.getLoadingLayoutProxy(true, false).setReleaseLabel("正在刷新数据");
        bodyLstv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // For example, with totalPage 3, loading page 3 moves currentPage to 4, so the
                // next event shows the last-page toast instead of sending a request.
                if (currentPage > totalPage) {
                    bodyLstv.onRefreshComplete();
                    CommUtil.showToast(getActivity(), "已到最后一页");
                } else if (!((CommonActivity) getActivity()).getMydialog().isLock()) {
                    getFragData();
                }
            }
        });
        bodyLstv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the success path replace the data and rewrite the cache
                // instead of appending.
                currentPage = 1;
                getFragData();
            }
        });
        bodyLstv.setAdapter(adapter);
        bodyLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the ListView's own adapter, so the position is
                // interpreted the same way the list counts its rows.
                MyMsgItemInfo info = (MyMsgItemInfo) parent.getAdapter().getItem(position);
                String content = info.getMsgcontent();
                Intent i = new Intent(getActivity(), MyMsgDetailActivity.class);
                i.putExtra("webcontent", content);
                startActivity(i);
            }
        });
    }

    private void getFragView() {
        View v = getView();
        nodataTxtv = (TextView) v.findViewById(R.id.nodataTxtv);
    }
}
