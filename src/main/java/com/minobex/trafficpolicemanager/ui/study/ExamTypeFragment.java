/*
 * Fetches a list of drive types from a web service with Volley, shows it in a ListView through
 * ExamTypeAdapter, and opens the examination or the question bank screen for the tapped item.
 * onActivityCreated finds the list view, attaches the adapter and starts the request in that
 * order, because the success listener writes into the adapter. A parsed response is shown, stored
 * in the ACache and followed by a DownloadExamManager run, and the loading dialog stays up until
 * that manager reports back. The host must call setJumpType before the user taps an item.
 */
package com.minobex.trafficpolicemanager.ui.study;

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
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.ExamTypeAdapter;
import com.minobex.trafficpolicemanager.bo.DriveTypeInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.ui.exam.DownloadExamHandler;
import com.minobex.trafficpolicemanager.ui.exam.DownloadExamManager;
import com.minobex.trafficpolicemanager.ui.exam.ExaminationActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.common.ACache;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ExamTypeFragment extends BaseFragment {

    private static final String EXAM_TYPE_CACHE = "examtypecache";
    private static final String EXAM_TYPE_CACHE_FILE = "examtypecachefile";
    /**
     * Opened in onActivityCreated on the EXAM_TYPE_CACHE_FILE store; each parsed list is saved in
     * it under the EXAM_TYPE_CACHE key.
     */
    private ACache acacheer;

    private RequestQueue queue;
    private String url = "https://studyapp.example/PhoneApp/onlinereg.asmx/SelDriveType";
    private CommonActivity mContext;
    private ListView dataLstv;
    private ExamTypeAdapter adapter;
    /**
     * Holds 0 until setJumpType is called, and 0 matches neither ExamTypeActivity constant, so
     * taps do nothing until the host sets it.
     */
    private int jumpType;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host extends CommonActivity, whose dialog
        // helpers and application are used throughout.
        mContext = (CommonActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache has to be open before getFragData runs, because the success listener writes to
        // it.
        acacheer = ACache.get(mContext.getApplicationContext(), EXAM_TYPE_CACHE_FILE);

        // getFragView relies on the view already inflated by onCreateView, setFragView needs
        // dataLstv, and the request is sent last so that adapter exists when the response arrives.
        getFragView();
        setFragView();
        getFragData();
    }

    public void setJumpType(int jumpType){
        this.jumpType = jumpType;
    }

    private void setCacheData() {
        ArrayList<DriveTypeInfo> driveTypes = (ArrayList<DriveTypeInfo>)acacheer.getAsObject(EXAM_TYPE_CACHE);
    }

    private void getFragData() {
        // The dialog shown here is hidden by the error listener, by the parse-failure branch, or
        // by the DownloadExamHandler callbacks after a good parse.
        mContext.showMyDialog(R.string.loading);
        // The application-wide queue is fetched once and then reused on later calls.
        if(queue == null) {
            MyApplication application = (MyApplication)(mContext.getApplication());
            queue = application.getQueue();
        }
        // With no method argument, Volley's StringRequest sends a GET to url.
        StringRequest request = new StringRequest(
                url,successListener,falseListener
        );
        queue.add(request);
    }

    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // The cleaned text is then read by Gson as a JSON array of DriveTypeInfo.
            String result = AppUtil.removeHtmlLabel4Array(s);
            try {
                Gson gson = new Gson();
                // A TypeToken subclass keeps the ArrayList<DriveTypeInfo> element type, which
                // erasure would otherwise drop, so Gson builds DriveTypeInfo objects.
                Type type = new TypeToken<ArrayList<DriveTypeInfo>>(){}.getType();
                ArrayList<DriveTypeInfo> driveTypes = gson.fromJson(result,type);
                adapter.setData(driveTypes);
                acacheer.put(EXAM_TYPE_CACHE,driveTypes);
                // The dialog stays visible through this download; only its success or falure
                // callback hides it.
                DownloadExamManager manager = new DownloadExamManager(false,
                        getActivity(), new DownloadExamHandler() {
                    @Override
                    public void success() {
                        mContext.hideMyDialog();
                    }

                    @Override
                    public void falure(String errMsg) {
                        mContext.hideMyDialog();
                        CommUtil.showToast(getActivity(),errMsg);
                    }
                });
               manager.startGetData();
            } catch (Exception e) {
                CommUtil.showToast(getActivity(),R.string.parse_error);
                mContext.hideMyDialog();
                setCacheData();
            }
        }
    };

    private Response.ErrorListener falseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(ExamTypeFragment.this.getActivity(),R.string.net_not_connected);
            setCacheData();
        }
    };

    private void setFragView() {
        adapter = new ExamTypeAdapter(getActivity());
        dataLstv.setAdapter(adapter);
        dataLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the adapter by position, so it is the DriveTypeInfo shown in
                // the tapped row.
                DriveTypeInfo type = (DriveTypeInfo)adapterView.getAdapter().getItem(i);
                // Both branches send the same extra, the chosen drive type code under "type"; only
                // the target activity differs.
                if(jumpType == ExamTypeActivity.TYPE_EXAM) {
                    Intent intent = new Intent(mContext,ExaminationActivity.class);
                    intent.putExtra("type",type.getDriveType_Code());
                    startActivity(intent);
                } else if(jumpType == ExamTypeActivity.TYPE_QUESTION_BANK) {
                    Intent intent = new Intent(mContext,QuestionBankActivity.class);
                    intent.putExtra("type",type.getDriveType_Code());
                    startActivity(intent);
                }
            }
        });
    }

    private void getFragView() {
        dataLstv = (ListView)getView().findViewById(R.id.commonLstv);
    }
}
