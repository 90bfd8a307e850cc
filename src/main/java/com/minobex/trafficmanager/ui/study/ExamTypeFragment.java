/*
 * Loads the list of drive types from a web service, shows it, caches it, and opens the question
 * bank or an exam for the tapped type. Once the host activity attaches, onActivityCreated opens
 * the cache, finds and wires the list, and then sends the request on the application's shared
 * queue while a loading dialog shows. A parsed reply fills the adapter, is stored under one cache
 * key, and starts a DownloadExamManager whose callbacks close the dialog. A parse or network
 * failure closes the dialog, shows a toast and reads the cached list.
 */
package com.minobex.trafficmanager.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.ExamTypeAdapter;
import com.minobex.trafficmanager.bo.DriveTypeInfo;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.ui.exam.DownloadExamHandler;
import com.minobex.trafficmanager.ui.exam.DownloadExamManager;
import com.minobex.trafficmanager.ui.exam.ExaminationActivity;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.common.ACache;
import com.minobex.trafficmanager.util.common.CommUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 模拟考试类型列表
 */
public class ExamTypeFragment extends BaseFragment {

    /**
     * The host, cast in onAttach. It supplies the loading dialog helpers and the application's
     * request queue.
     */
    private CommonActivity mContext;
    private ListView dataLstv;  // 题目类别
    /**
     * Set by the host before the fragment is added, or again after a restore, and read only when a
     * row is tapped.
     */
    private int jumpType;   // 标记跳转的类型（题库或者模拟考试）
    private ExamTypeAdapter adapter;
    private RequestQueue queue;
    private String url = "https://trafficapp.example/PhoneApp/onlinereg.asmx/SelDriveType";

    /**
     * Key of the cached list inside the cache file named by EXAM_TYPE_CACHE_FILE.
     */
    private static final String EXAM_TYPE_CACHE = "examtypecache";
    private static final String EXAM_TYPE_CACHE_FILE = "examtypecachefile";

    private ACache acacheer;


    /**
     * On success the loading dialog stays up until the exam download reports back, because only
     * its handler hides it.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            // Strips markup from the raw reply so Gson receives a bare JSON array. Anything still
            // unparseable falls into the catch below.
            String jstr = AppUtil.removeHtmlLabel4Array(result);
            try {
                // 解析成功后，缓存并加载到界面
                Type type = new TypeToken<ArrayList<DriveTypeInfo>>() {
                }.getType();
                // The TypeToken keeps the DriveTypeInfo element type, which a plain ArrayList
                // class literal would lose to erasure.
                ArrayList<DriveTypeInfo> driveTypes = new Gson().fromJson(jstr, type);
                adapter.setData(driveTypes);
                // Stored so that a later failed load can read the last good list back.
                acacheer.put(EXAM_TYPE_CACHE, driveTypes);

                DownloadExamManager downloadManager = new DownloadExamManager(false, getActivity(), new DownloadExamHandler() {
                    @Override
                    public void success() {
                        mContext.hideMyDialog();
                    }

                    @Override
                    public void falure(String reason) {
                        mContext.hideMyDialog();
                        CommUtil.showToast(getActivity(), reason);
                    }
                });
                // Runs only after the list is shown and cached, so rows are tappable while the
                // download works.
                downloadManager.startGetData();
            } catch (Exception e) {
                // Any exception from parsing, caching or starting the download ends here.
                CommUtil.showToast(getActivity(), R.string.parse_error);
                mContext.hideMyDialog();

                setCacheData();
            }
        }
    };

    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);

            setCacheData();
        }
    };


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is not a CommonActivity.
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache is opened before getFragData, so both listeners can use it when the reply
        // arrives.
        acacheer = ACache.get(mContext.getApplicationContext(),
                EXAM_TYPE_CACHE_FILE);

        // Order matters: the list view must be found before setFragView attaches the adapter, and
        // the adapter must exist before a reply calls setData.
        getFragView();
        setFragView();

        getFragData();
    }

    /**
     * @param type 1为题库类型， 2为模拟考试类型
     */
    public void setJumpType(int type) {
        this.jumpType = type;
    }

    private void setCacheData() {
        ArrayList<DriveTypeInfo> driveTypes = (ArrayList<DriveTypeInfo>) acacheer.getAsObject(EXAM_TYPE_CACHE);
    }

    private void getFragData() {
        mContext.showMyDialog(R.string.loading);
        // The queue is taken from the application once and then reused.
        if (queue == null) {
            queue = ((MyApplication) mContext.getApplication()).getQueue();
        }

        // A StringRequest built with only a URL is a GET. Volley delivers both listeners on the
        // main thread.
        StringRequest request = new StringRequest(url, successListener, falseListener);
        queue.add(request);
    }

    private void setFragView() {
        adapter = new ExamTypeAdapter(getActivity());
        dataLstv.setAdapter(adapter);
        dataLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drive type code of the tapped item becomes the "type" extra of the next
                // screen.
                DriveTypeInfo bean = (DriveTypeInfo) parent.getAdapter().getItem(position);
                if (jumpType == ExamTypeActivity.TYPE_EXAM) {
                    Intent intent = new Intent(mContext, ExaminationActivity.class);
                    intent.putExtra("type", bean.getDriveType_Code());
                    startActivity(intent);

                } else if (jumpType == ExamTypeActivity.TYPE_QUESTION_BANK) {
                    Intent intent = new Intent(mContext, QuestionBankActivity.class);
                    intent.putExtra("type", bean.getDriveType_Code());
                    startActivity(intent);
                }
            }
        });
    }

    private void getFragView() {
        // getView is available here because onCreateView has already returned by
        // onActivityCreated.
        dataLstv = (ListView) getView().findViewById(R.id.commonLstv);
    }
}
