/*
 * Shows one category of study items as a paged, pull-to-refresh list loaded by POST requests, and
 * opens a detail screen when an item is tapped. The integer extra "studytype" picks both a
 * per-category disk cache (initACache) and the request parameters. The response listeners parse
 * the reply, append rows to the shared data list and advance currentPage; on a network or parse
 * failure they show the cached first page instead. Tapping an item may first ask the user to log
 * in, and onActivityResult reopens the remembered item after a successful login.
 */
package com.minobex.trafficmanager.ui.study;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.StudyListAdapter;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.StudyDataFromHttp;
import com.minobex.trafficmanager.bo.StudyItemInfo;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.ui.LoginActivity;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.common.ACache;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudyListActivity extends CommonActivity {

    /**
     * Request code for LoginActivity; onActivityResult only handles results tagged with it.
     */
    private static final int LOGIN_REQUEST = 42;
    private static final String DRIVE_CACHE = "drivecache";
    private static final String LAW_CAHE = "lawcache";
    private static final String TRAFFIC_CACHE = "trafficcache";
    private static final String TUTORIAL_CACHE = "tutorialcache";
    /**
     * Key used inside whichever per-category cache initACache opened, so every category stores its
     * first page under the same key.
     */
    private static final String STUDY_CACHE = "studycache";
    private static final String NOTICE_CACHE = "noticecache";
    @ViewInject(R.id.commFragRefreshlstv)
    private PullToRefreshListView bodyLstv;
    private StudyItemInfo clickedItem;
    private RequestQueue queue;
    private String url = "https://studyapp.example/PhoneApp/OnlineLearn.asmx/GetContentPage";
    /**
     * Stays -1 until the first successful reply, so a scroll-to-end before then sees currentPage 1
     * > -1 and only shows the last-page toast.
     */
    private int totalPage = -1;
    /**
     * Number of the next page to request; the success listener increments it after each page is
     * added.
     */
    private int currentPage = 1;
    private Gson gson = new Gson();
    private StudyListAdapter adapter;
    private ACache acacheer;
    private List<StudyItemInfo> data = new ArrayList<StudyItemInfo>();
    private int type = 0;

    /**
     * The reply is parsed twice: first as CommonFromHttp, then its Msg_Data string is parsed again
     * as StudyDataFromHttp.
     */
    private Response.Listener successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            bodyLstv.onRefreshComplete();
            String jsonStr = AppUtil.removeHtmlLabel(s);
            hideMyDialog();
            try {
                CommonFromHttp fromInfo = gson.fromJson(jsonStr, CommonFromHttp.class);
                StudyDataFromHttp dataInfo = gson.fromJson(fromInfo.getMsg_Data(), StudyDataFromHttp.class);
                // Page size 20 must match the size sent in the request parameters. For example, if
                // page 1 just loaded, currentPage becomes 2, and loading continues until
                // currentPage exceeds this total.
                totalPage = CommUtil.getToalPage(dataInfo.getTotal(), 20);
                // Appends rather than replaces, so pull-to-refresh must clear data before it asks
                // for page 1 again.
                data.addAll(dataInfo.getRows());
                adapter.setData(data);
                // Only the first page's list is cached, which is what setCacheData shows offline.
                if (currentPage == 1) {
                    acacheer.put(STUDY_CACHE, (Serializable) data);
                }
                currentPage++;
            } catch (Exception e) {
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);
                setCacheData();
            }
        }
    };
    private Response.ErrorListener falureListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            bodyLstv.onRefreshComplete();
            hideMyDialog();
            CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);
            setCacheData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_list);
        ViewUtils.inject(this);
        initACache();
        String title = getIntent().getStringExtra("studytitle");
        initBackActionBar(title);
        initView();
        getData();
    }

    /**
     * The cache stays unset for any type other than 0 to 4.
     */
    private void initACache() {
        type = getIntent().getIntExtra("studytype", 0);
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
            default:
                break;
        }
    }

    /**
     * Replaces only the adapter's contents and leaves the data field as it was, and does nothing
     * when the cache is missing or empty.
     */
    private void setCacheData() {
        List<StudyItemInfo> cacheData = (List<StudyItemInfo>) acacheer.getAsObject(STUDY_CACHE);
        if (cacheData != null && cacheData.size() > 0) {
            adapter.setData(cacheData);
        }
    }

    /**
     * Also stores the application's request queue in the queue field, which the scroll and refresh
     * listeners rely on later.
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


    private void initView() {
        TextView emptyTxtv = new TextView(this);
        emptyTxtv.setText("没有符合条件的条目");
        bodyLstv.setEmptyView(emptyTxtv);
        //设置listview相关属性
        bodyLstv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        bodyLstv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新数据");
        bodyLstv.getLoadingLayoutProxy(true, false).setReleaseLabel("正在刷新数据");
        bodyLstv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // With totalPage 3, pages 2 and 3 load here, then currentPage becomes 4 and only
                // the toast is shown.
                if (currentPage > totalPage) {
                    Toast.makeText(getApplicationContext(), "已到最后一页", Toast.LENGTH_SHORT).show();
                    bodyLstv.onRefreshComplete();
                } else {
                    // A new page is requested only while the dialog's isLock returns false.
                    if (!getMydialog().isLock()) {
                        Map<String, String> param = AppUtil.getStudyListParam(currentPage, type, 20);
                        PostStringRequest request = new PostStringRequest(url, successListener, falureListener, param);
                        queue.add(request);
                    }
                }
            }
        });
        bodyLstv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears the accumulated rows before reloading page 1, and shows no loading
                // dialog, unlike getData.
                data.clear();
                currentPage = 1;
                Map<String, String> param = AppUtil.getStudyListParam(currentPage, type, 20);
                PostStringRequest request = new PostStringRequest(url, successListener, falureListener, param);
                queue.add(request);
            }
        });
        bodyLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is taken from the adapter view's own adapter, so the click position is
                // resolved against whatever adapter it holds.
                final StudyItemInfo item = (StudyItemInfo) adapterView.getAdapter().getItem(i);
                // Remembered so onActivityResult can open this item after the login screen
                // returns.
                clickedItem = item;
                LogUtil.e("onItemClick", item.getContentCateName());
                // Types 3 and 4 open without a login check, with the third argument false.
                if (type == 3 || type == 4) {
                    String content = item.getContentText();
                    StudyDetailActivity.actionStart(StudyListActivity.this, content, false, item.getContentUrl(), item.getContentTitle(), item.getContentId());
                } else {
                    AppConfig config = AppConfig.getInstance(getApplicationContext());
                    // When logged in, the detail opens with the third argument true. Otherwise a
                    // dialog offers either logging in or continuing with false.
                    if (config.hasLogined()) {
                        String content = item.getContentText();
                        StudyDetailActivity.actionStart(StudyListActivity.this, content, true, item.getContentUrl(), item.getContentTitle(), item.getContentId());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StudyListActivity.this);
                        builder.setTitle("温馨提示");
                        String msg = "您还没有登录或用户信息已过期，网上自学不能进行计时。如果需要登录请点击“确认”，否则请点击“取消”。";
                        builder.setMessage(msg);
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                startActivityForResult(new Intent(StudyListActivity.this, LoginActivity.class), LOGIN_REQUEST);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String content = item.getContentText();
                                StudyDetailActivity.actionStart(StudyListActivity.this, content, false, item.getContentUrl(), item.getContentTitle(), item.getContentId());
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });
        adapter = new StudyListAdapter(this);
        bodyLstv.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login opens nothing, so after choosing login the user has to tap
        // the item again.
        if (requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK) {
            String content = clickedItem.getContentText();
            StudyDetailActivity.actionStart(StudyListActivity.this, content, true, clickedItem.getContentUrl(), clickedItem.getContentTitle(), clickedItem.getContentId());
        }
    }
}
