/*
 * Shows one category of online-study articles, picked by the "studytype" extra, as a paged
 * pull-to-refresh list fed by POST requests. onCreate picks the per-category disk cache, builds
 * the list and its listeners, then fetches page 1. Pulling down fetches page 1 again, and reaching
 * the last row fetches the next page. Both request paths share successListener and falureListener.
 * On success these append rows to data, advance currentPage and save page 1 to the cache; on any
 * failure they show the cached list instead. Tapping a row opens StudyDetailActivity, timed only
 * for a logged-in user, who may log in first.
 */
package com.minobex.trafficpolicemanager.ui.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.StudyListAdapter;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.StudyDataFromHttp;
import com.minobex.trafficpolicemanager.bo.StudyItemInfo;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.ui.LoginActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.ACache;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudyListActivity extends CommonActivity {

    @ViewInject(R.id.commFragRefreshlstv)
    private PullToRefreshListView bodyLstv;
    private RequestQueue queue;
    private String url = "https://study.example/PhoneApp/OnlineLearn.asmx/GetContentPage";
    /**
     * Stays -1 until the first successful reply, so reaching the list end before then takes the
     * currentPage > totalPage branch (1 > -1) and only shows the last-page toast.
     */
    private int totalPage = -1;
    /**
     * Number of the next page to request; reset to 1 before a full load and advanced only after a
     * reply parses.
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    /**
     * Rows gathered across pages; the adapter is handed this list, and after page 1 the cache
     * stores it.
     */
    private List<StudyItemInfo> data = new ArrayList<>();
    private int type = 0;
    /**
     * Per-category cache chosen in initACache; each category stores its list under the same
     * STUDY_CACHE key, kept apart by the cache name.
     */
    private ACache acacheer;

    private static final String STUDY_CACHE = "studycache";
    private static final String LAW_CAHE = "lawcache";
    private static final String DRIVE_CACHE = "drivecache";
    private static final String TRAFFIC_CACHE = "trafficcache";
    private static final String TUTORIAL_CACHE = "tutorialcache";
    private static final String NOTICE_CACHE = "noticecache";
    private StudyListAdapter adapter;
    /**
     * Request code that lets onActivityResult recognise the login result.
     */
    private static final int LOGIN_REQUEST = 42;
    /**
     * Row tapped last, read again in onActivityResult once login succeeds.
     */
    private StudyItemInfo clickedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_list);
        ViewUtils.inject(this);
        // Must run before getData, since it sets type, which goes into the request parameters.
        initACache();
        String title = getIntent().getStringExtra("studytitle");
        initBackActionBar(title);
        // Must also precede getData, because it creates the adapter that the reply listeners fill.
        initView();
        getData();
    }

    private void initACache() {
        type = getIntent().getIntExtra("studytype", 0);
        // Only types 0 to 4 select a cache, each under its own name.
        switch (type) {
            case 0:
                acacheer = ACache.get(getApplication(), LAW_CAHE);
                break;
            case 1:
                acacheer = ACache.get(getApplication(), DRIVE_CACHE);
                break;
            case 2:
                acacheer = ACache.get(getApplication(), TRAFFIC_CACHE);
                break;
            case 3:
                acacheer = ACache.get(getApplication(), TUTORIAL_CACHE);
                break;
            case 4:
                acacheer = ACache.get(getApplication(), NOTICE_CACHE);
                break;
        }
    }

    private void setCacheData() {
        // The cast is unchecked; a missing entry gives null, and an empty list is ignored so the
        // rows already shown stay on screen.
        List<StudyItemInfo> cacheData = (List<StudyItemInfo>) acacheer.getAsObject(STUDY_CACHE);
        if (cacheData != null && cacheData.size() > 0) {
            adapter.setData(cacheData);
        }
    }

    /**
     * Initial load: the loading dialog shown here is hidden by successListener or falureListener,
     * and the queue taken from the application is reused later by the scroll and refresh
     * listeners.
     */
    private void getData() {
        showMyDialog("正在加载");
        currentPage = 1;
        Map<String, String> param = AppUtil.getStudyListParam(currentPage, type, 20);
        PostStringRequest request = new PostStringRequest(url, successListener, falureListener, param);
        MyApplication app = (MyApplication) getApplication();
        queue = app.getQueue();
        queue.add(request);
    }

    //无数据状态时显示
    private void initView() {
        TextView emptyTxtv = new TextView(this);
        emptyTxtv.setText("没有符合条件的条目");
        bodyLstv.setEmptyView(emptyTxtv);
        //PullToRefresh设置
        bodyLstv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");//拉动的时候显示文字
        bodyLstv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新数据");//刷新的时候显示文字
        bodyLstv.getLoadingLayoutProxy(true, false).setReleaseLabel("正在刷新数据");//下拉到可以刷新时显示文字
        bodyLstv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: with totalPage 3, once the third page has parsed currentPage is 4, so
                // further scrolls only toast and stop the indicator.
                if (currentPage > totalPage) {
                    Toast.makeText(getApplicationContext(), "已到最后一页", Toast.LENGTH_SHORT).show();
                    bodyLstv.onRefreshComplete();
                } else if (!getMydialog().isLock()) {
                    Map<String, String> param = AppUtil.getStudyListParam(currentPage, type, 20);
                    PostStringRequest request = new PostStringRequest(url, successListener, falureListener, param);
                    queue.add(request);
                }
            }
        });
        bodyLstv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing first means the page-1 reply replaces the list instead of extending it.
                data.clear();
                currentPage = 1;
                Map<String, String> param = AppUtil.getStudyListParam(currentPage, type, 20);
                PostStringRequest request = new PostStringRequest(url, successListener, falureListener, param);
                queue.add(request);
            }
        });
        bodyLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudyItemInfo item = (StudyItemInfo) parent.getAdapter().getItem(position);
                clickedItem = item;
                LogUtil.e("onItemClick", item.getContentCateName());
                // For other types the third actionStart argument is true only when AppConfig
                // reports a login; otherwise the dialog lets the user log in first or continue
                // untimed.
                if (type == 3
                        || type == 4) {//类型3、4不需要计时，直接进入详情页
                    String content = item.getContentText();
                    StudyDetailActivity.actionStart(StudyListActivity.this, content, false, item.getContentUrl(), item.getContentTitle(), item.getContentId());
                } else if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {//已登录
                    String content = item.getContentText();
                    StudyDetailActivity.actionStart(StudyListActivity.this, content, true, item.getContentUrl(), item.getContentTitle(), item.getContentId());
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StudyListActivity.this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您还没有登录或用户信息已过期，网上自学不能进行计时。如果需要登录请点击“确认”，否则请点击“取消”。");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The item is opened later, from onActivityResult, and only if the
                            // login screen returns RESULT_OK.
                            startActivityForResult(new Intent(StudyListActivity.this, LoginActivity.class), LOGIN_REQUEST);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String content = item.getContentText();
                            StudyDetailActivity.actionStart(StudyListActivity.this, content, false, item.getContentUrl(), item.getContentTitle(), item.getContentId());
                        }
                    });
                    builder.create().show();
                }
            }
        });
        adapter = new StudyListAdapter(this);
        bodyLstv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving the login screen without logging in, opens nothing.
        if (requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK) {
            String content = clickedItem.getContentText();
            StudyDetailActivity.actionStart(StudyListActivity.this, content, true, clickedItem.getContentUrl(), clickedItem.getContentTitle(), clickedItem.getContentId());

        }
    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Stopping the pull indicator first means it ends whether or not the parse below
            // succeeds.
            bodyLstv.onRefreshComplete();
            // Keeps only the text from the first '{' to the last '}', so anything wrapped around
            // the JSON object is dropped before parsing; a reply with no object gives null.
            String res = AppUtil.removeHtmlLabel(response);
            hideMyDialog();
            try {
                // Parsing has two stages: Msg_Data holds a JSON string of its own, which is
                // decoded into StudyDataFromHttp. A null res makes gson return null, so the next
                // call throws and lands in the catch.
                CommonFromHttp fromHttp = gson.fromJson(res, CommonFromHttp.class);
                StudyDataFromHttp dataFromHttp = gson.fromJson(fromHttp.getMsg_Data(), StudyDataFromHttp.class);
                //分页 & 填充数据
                totalPage = CommUtil.getToalPage(dataFromHttp.getTotal(), 20);
                data.addAll(dataFromHttp.getRows());
                adapter.setData(data);
                //缓存第一页数据
                if (currentPage == 1) {
                    // Only page 1 is saved, always under the same key, replacing the previous
                    // copy.
                    acacheer.put(STUDY_CACHE, (Serializable) data);
                }
                // Advanced only after success, so a page that failed is requested again on the
                // next scroll.
                currentPage++;
            } catch (Exception e) {
                // Any exception, from bad JSON to a missing field, shows the parse error and falls
                // back to cached rows.
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);
                setCacheData();
            }
        }
    };

    private Response.ErrorListener falureListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Mirrors the parse-failure path: it stops the indicator, hides the dialog, shows a
            // toast and falls back to cached rows, leaving currentPage unchanged.
            bodyLstv.onRefreshComplete();
            hideMyDialog();
            CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);
            setCacheData();
        }
    };

}
