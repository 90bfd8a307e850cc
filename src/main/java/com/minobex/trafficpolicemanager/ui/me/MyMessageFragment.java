/*
 * Shows the user's messages in a pull-to-refresh list that loads twenty rows per page from a web
 * service. Pulling down sets currentPage back to 1 and reloads. Reaching the last visible item
 * asks for the next page until currentPage passes totalPage. Each successful load advances
 * currentPage, and page 1 is also stored in ACache so a network error can show the stored rows
 * instead. Tapping a row opens MyMsgDetailActivity with that message's content. ViewUtils.inject
 * must fill bodyLstv before setFragView uses it, and the queue must be set before the first
 * request.
 */
package com.minobex.trafficpolicemanager.ui.me;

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
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.MyMsgAdapter;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.me.MyMsgInfo;
import com.minobex.trafficpolicemanager.bo.me.MyMsgItemInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.ACache;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.util.List;
import java.util.Map;

public class MyMessageFragment extends BaseFragment {

    /**
     * Cache key written on a page-1 success and read back in setCacheData.
     */
    private static final String MY_MSG_CACHE = "mymsg";
    private TextView nodataTxtv;

    @ViewInject(R.id.commFragRefreshlstv)
    private PullToRefreshListView bodyLstv;

    private MyMsgAdapter adapter;
    private ACache acacheer;//加入网络缓存，防止用户在没有网络的情况下出现空白数据


    //数据请求
    private String url = "https://traffic-edu.example/PhoneApp/FocusLearnReg.asmx/GetMsgByPage";

    private RequestQueue queue;

    /**
     * The page the next request asks for, starting at 1. After page 1 loads it becomes 2.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first success, so a last-item event before then finds 1 > 0 and sends no
     * request.
     */
    private int totalPage;

    private CommonActivity mContext;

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
        // Fills the @ViewInject field bodyLstv from the activity's views. setFragView would get a
        // null list without this call.
        ViewUtils.inject(this, getActivity());

        // Set before any request, because both listeners can read or write the cache.
        acacheer = ACache.get(getActivity().getApplicationContext());
        getFragView();

        setFragView();

        queue = ((MyApplication) getActivity().getApplication()).getQueue();

        // Only the first load shows the dialog; refresh and paging do not, though the listeners
        // hide it every time.
        mContext.showMyDialog(R.string.loading);
        getFragData();
    }

    private void setCacheData(){
        // The cast holds only if this key only ever stores the rows list. A missing or empty entry
        // leaves the adapter untouched.
        List<MyMsgItemInfo> cacheData = (List<MyMsgItemInfo>) acacheer.getAsObject(MY_MSG_CACHE);
        if(cacheData!=null&&cacheData.size()>0){
            adapter.setData(cacheData);
        }
    }

    /**
     * 获取消息
     */
    private void getFragData() {
        // Asks for currentPage, which a refresh sets back to 1. The page size of 20 must match
        // the 20 passed to getToalPage in the success listener.
        Map<String, String> param = AppUtil.getMyMsgParam(getActivity().getApplicationContext(), currentPage, 20);
        PostStringRequest request = new PostStringRequest(url, successListener, falseListener, param);
        queue.add(request);

    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            mContext.hideMyDialog();
            // Ends the refresh spinner before parsing, so it stops even when parsing fails.
            bodyLstv.onRefreshComplete();

            String json = AppUtil.removeHtmlLabel(s);
            try {
                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class);
                if (TextUtils.equals("100", info.getMsg_Code()) ) {
                    bodyLstv.setVisibility(View.VISIBLE);
                    nodataTxtv.setVisibility(View.INVISIBLE);
                    MyMsgInfo msgInfo = new Gson().fromJson(info.getMsg_Data(), MyMsgInfo.class);
                    totalPage = CommUtil.getToalPage(msgInfo.getTotal(), 20);
                    // Only the first page is cached, so the cache mirrors what a fresh load shows.
                    // The first page replaces the rows, a later one is added below them.
                    if(currentPage==1){
                        acacheer.put(MY_MSG_CACHE, msgInfo.getRows());
                        adapter.setData(msgInfo.getRows());
                    }else{
                        adapter.addData(msgInfo.getRows());
                    }
                    // For example, with totalPage 2: page 1 loads and this becomes 2, page 2 loads
                    // and it becomes 3, and then 3 > 2 stops further paging.
                    currentPage++;
                } else {
                    CommUtil.showToast(mContext, info.getMsg_Info());
                    // On any code but "100", currentPage is not advanced, so the next attempt asks
                    // for the same page again.
                    bodyLstv.setVisibility(View.INVISIBLE);
                    nodataTxtv.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // currentPage is also left unchanged here, so a retry asks for the same page.
                CommUtil.showToast(mContext, R.string.parse_error);
            }

        }
    };

    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            bodyLstv.onRefreshComplete();
            CommUtil.showToast(mContext, R.string.net_not_connected);

            // When the cache holds rows, they replace whatever the adapter shows, even if the
            // failed request was for a later page.
            setCacheData();
        }
    };

    private void setFragView() {
        adapter = new MyMsgAdapter(getActivity());

        TextView emptyTxtv = new TextView(getActivity());
        emptyTxtv.setText("没有符合条件的条目");
        // The list shows this text in place of rows whenever the adapter is empty.
        bodyLstv.setEmptyView(emptyTxtv);

        bodyLstv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        bodyLstv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新数据");
        bodyLstv.getLoadingLayoutProxy(true, false).setReleaseLabel("正在刷新数据");
        bodyLstv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // currentPage is one past the last loaded page, so passing totalPage means every
                // page has been fetched.
                if (currentPage > totalPage) {
                    bodyLstv.onRefreshComplete();
                    CommUtil.showToast(getActivity(), "已到最后一页");
                    return;
                }
                //如果页面已被锁就不再加载
                if (!((CommonActivity) getActivity()).getMydialog().isLock()) {
                    getFragData();
                }
            }
        });
        bodyLstv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the success listener replace the rows and rewrite the cache
                // rather than append.
                currentPage = 1;
                getFragData();
            }
        });
        bodyLstv.setAdapter(adapter);

        bodyLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is taken from the clicked AdapterView's own adapter, so the position is
                // resolved against the adapter that reported the click.
                MyMsgItemInfo item = (MyMsgItemInfo) adapterView.getAdapter().getItem(position);
                String content = item.getMsgcontent();
                Intent intent = new Intent(getActivity(), MyMsgDetailActivity.class);
                // The detail activity receives the message content under the "webcontent" key.
                intent.putExtra("webcontent", content);
                startActivity(intent);
            }
        });
    }


    private void getFragView() {
        View v = getView();
        // Looked up by id, unlike bodyLstv, which ViewUtils injects; it shows when a response code
        // is not "100".
        nodataTxtv = (TextView) v.findViewById(R.id.nodataTxtv);
    }
}
