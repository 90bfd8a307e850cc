/*
 * Shows video types above a list of videos. Once the activity is created, a GET fetches the types.
 * Its reply is unwrapped with AppUtil.removeHtmlLabel, and when Msg_Code is "100", Msg_Data is
 * parsed into the type list and the first type's videos are loaded. Choosing a type posts its
 * Video_Code to reload the list, and choosing a video opens its URL with an ACTION_VIEW intent.
 * Every request shows the host's loading dialog, and every reply or error hides it.
 */
package com.minobex.trafficpolicemanager.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.VideoListAdapter;
import com.minobex.trafficpolicemanager.adapter.VideoTypeAdapter;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.VideoListFromHttp;
import com.minobex.trafficpolicemanager.bo.VideoListItemInfo;
import com.minobex.trafficpolicemanager.bo.VideoTypeItemInfo;
import com.minobex.trafficpolicemanager.ui.BaseFragment;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;

import java.util.Collections;
import java.util.List;

/**
 * 视频列表：上方为视频类型，点击类型列出该类视频，点击视频播放
 */
public class VideoListFragment extends BaseFragment {
    /**
     * GET endpoint that returns the video types.
     */
    private String typeUrl = "https://study-app.example/PhoneApp/OnlineLearn.asmx/GetVideoType";
    /**
     * POST endpoint that returns the videos of one Video_Code.
     */
    private String listUrl = "https://study-app.example/PhoneApp/OnlineLearn.asmx/GetVideoList";
    /**
     * The host activity, kept from onAttach. Every request uses its dialogs and its application's
     * queue, so a host that is not a CommonActivity makes the cast in onAttach throw.
     */
    private CommonActivity mContext;
    private VideoTypeAdapter typeAdapter;
    private VideoListAdapter listAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than earlier, because getView() returns the inflated
        // layout only after onCreateView has finished.
        ListView typeLstv = (ListView) getView().findViewById(R.id.videotypeLstv);
        ListView videoLstv = (ListView) getView().findViewById(R.id.videoLstv);
        typeAdapter = new VideoTypeAdapter(getActivity());
        listAdapter = new VideoListAdapter(getActivity());
        typeLstv.setAdapter(typeAdapter);
        videoLstv.setAdapter(listAdapter);
        typeLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked type's code starts a new request that replaces the video list.
                getVideos(((VideoTypeItemInfo) parent.getAdapter().getItem(position)).getVideo_Code());
            }
        });
        videoLstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoListItemInfo item = (VideoListItemInfo) parent.getAdapter().getItem(position);
                // The URL is handed to whatever app handles ACTION_VIEW for it. This fragment
                // plays nothing itself.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getVideo_Url())));
            }
        });
        mContext.showMyDialog(R.string.loading);
        queue().add(new StringRequest(Request.Method.GET, typeUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mContext.hideMyDialog();
                try {
                    // The reply is JSON wrapped in XML, so it is cut out and unescaped first. A
                    // body without braces gives null, Gson returns null for it, and the call on
                    // info then throws, ending in the parse-error toast.
                    CommonFromHttp info = new Gson().fromJson(AppUtil.removeHtmlLabel(s), CommonFromHttp.class);
                    if (TextUtils.equals("100", info.getMsg_Code())) {
                        // Msg_Data is parsed a second time into the type list. The TypeToken
                        // carries the generic list type that Gson needs.
                        List<VideoTypeItemInfo> types = new Gson().fromJson(info.getMsg_Data(),
                                new TypeToken<List<VideoTypeItemInfo>>() {}.getType());
                        typeAdapter.setData(types);
                        // An empty type list leaves the video list as it was.
                        if (types.size() > 0) {
                            getVideos(types.get(0).getVideo_Code());
                        }
                    } else {
                        CommUtil.showToast(getActivity(), info.getMsg_Info());
                    }
                } catch (Exception e) {
                    CommUtil.showToast(getActivity(), R.string.parse_error);
                }
            }
        }, errorListener));
    }

    private void getVideos(String videoCode) {
        mContext.showMyDialog(R.string.loading);
        // Posts a single form field, Video_Code, through PostStringRequest.
        queue().add(new PostStringRequest(listUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mContext.hideMyDialog();
                try {
                    VideoListFromHttp info = new Gson().fromJson(AppUtil.removeHtmlLabel(s), VideoListFromHttp.class);
                    // This reply is read in a single parse into VideoListFromHttp, and its
                    // Msg_Data goes to the adapter as it is.
                    if (TextUtils.equals("100", info.getMsg_Code())) {
                        listAdapter.setData(info.getMsg_Data());
                    } else {
                        CommUtil.showToast(getActivity(), info.getMsg_Info());
                    }
                } catch (Exception e) {
                    CommUtil.showToast(getActivity(), R.string.parse_error);
                }
            }
        }, errorListener, Collections.singletonMap("Video_Code", videoCode)));
    }

    /**
     * Every request goes through the one queue owned by the application object.
     */
    private com.android.volley.RequestQueue queue() {
        return ((MyApplication) mContext.getApplication()).getQueue();
    }

    /**
     * Shared by both requests: any network failure hides the dialog and shows a not-connected
     * toast.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(), R.string.net_not_connected);
        }
    };
}
