/*
 * Loads a list of sign-scan items from the study portal and opens a detail page for the item the
 * user taps. onActivityCreated finds the ListView, attaches a FlagListAdapter and a click
 * listener, then queues a Volley GET. The response listener fills the adapter when the message
 * code is "100" and shows a toast otherwise. A tap by a logged-in user opens FlagDetailActivity at
 * once. Otherwise a dialog offers either to log in, where onActivityResult reopens the remembered
 * item, or to continue without logging in.
 */
package com.minobex.trafficmanager.ui.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.FlagListAdapter;
import com.minobex.trafficmanager.bo.FlagFromHttp;
import com.minobex.trafficmanager.bo.FlagItemInfo;
import com.minobex.trafficmanager.ui.BaseFragment;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.ui.LoginActivity;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.common.CommUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FlagListFragment extends BaseFragment {

    /**
     * Set in onAttach and used by both Volley listeners for the loading dialog, so the host
     * activity has to be a CommonActivity or the cast there throws.
     */
    private CommonActivity mContext;
    private String url = "https://study-portal.example/PhoneApp/OnlineLearn.asmx/getTrafficSignScan";
    private RequestQueue queue;
    /**
     * Hides the dialog shown in getFragData and passes the body through AppUtil.removeHtmlLabel
     * before Gson parsing. Any exception lands in the parse-error toast, including a null result,
     * which Gson returns for an empty body.
     */
    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            mContext.hideMyDialog();
            String data = AppUtil.removeHtmlLabel(response);
            try {
                FlagFromHttp info = new Gson().fromJson(data,FlagFromHttp.class);
                if(TextUtils.equals("100",info.getMsg_Code())) {
                    adapter.setData(info.getMsg_Data());
                }else {
                    CommUtil.showToast(getActivity(),info.getMsg_Info());
                }
            }catch (Exception e) {
                CommUtil.showToast(getActivity(),R.string.parse_error);
            }
        }
    };

    /**
     * Every Volley failure (timeout, error status, no connection) gets the same not-connected
     * toast.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mContext.hideMyDialog();
            CommUtil.showToast(getActivity(),R.string.net_not_connected);
        }
    };

    private ListView lstv;
    private FlagListAdapter adapter;
    /**
     * Kept because the login round trip ends in onActivityResult, which no longer has the tapped
     * item in scope.
     */
    private FlagItemInfo clickedItem;
    /**
     * Request code that onActivityResult matches to recognise the return from LoginActivity.
     */
    private static final int LOGIN_REQUEST = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (CommonActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_list,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: lstv needs the inflated view, the adapter needs lstv, and the response
        // listener writes into the adapter, so the request is queued last.
        getFragView();
        setFragView();
        getFragData();
    }

    private void getFragData() {
        // Uses the application-wide queue held by MyApplication.
        queue = ((MyApplication)mContext.getApplication()).getQueue();
        mContext.showMyDialog(R.string.loading);
        // This constructor issues a GET; the loading dialog is hidden in whichever listener fires.
        StringRequest request = new StringRequest(url,listener,errorListener);
        queue.add(request);
    }

    private void setFragView() {
        adapter = new FlagListAdapter(mContext);
        lstv.setAdapter(adapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final FlagItemInfo item = (FlagItemInfo) parent.getAdapter().getItem(position);
                clickedItem = item;
                if(AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()){
                    try {
                        // URLEncoder escapes "/" as %2F and spaces as "+", so the two replaces
                        // restore path slashes and turn "+" into %20. For example, "/signs/a
                        // b.htm" becomes "/signs/a%20b.htm". A literal "+" is encoded as %2B and
                        // passes through unchanged. The raw path is also passed to the detail
                        // activity.
                        String url = "http://study-portal.example"+ URLEncoder.encode(item.getSignScan_Url(),"UTF-8").replace("%2F","/").replace("+","%20");
                        FlagDetailActivity.actionStart(getActivity(),url,item.getSignScan_Url());
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not expected to run.
                        e.printStackTrace();
                    }
                }else {
                    // The message says the user is not logged in or the session has expired, so
                    // self-study time cannot be counted.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("温馨提示");
                    builder.setMessage("您还没有登录或用户信息已过期，网上自学不能进行计时。如果需要登录请点击“确认”，否则请点击“取消”。");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getActivity(),LoginActivity.class);
                            // Started from the fragment rather than the activity, so the result is
                            // delivered to this fragment's onActivityResult.
                            startActivityForResult(intent,LOGIN_REQUEST);
                        }
                    });
                    // Cancel still opens the item, only without login, so its time is not counted.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String url = "http://study-portal.example"+ URLEncoder.encode(item.getSignScan_Url(),"UTF-8").replace("%2F","/").replace("+","%20");
                                FlagDetailActivity.actionStart(getActivity(),url,item.getSignScan_Url());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A login cancelled or failed returns no RESULT_OK and leaves the item unopened.
        if(requestCode == LOGIN_REQUEST && resultCode == mContext.RESULT_OK) {
            try {
                String url = "http://study-portal.example"+ URLEncoder.encode(clickedItem.getSignScan_Url(),"UTF-8").replace("%2F","/").replace("+","%20");
                FlagDetailActivity.actionStart(getActivity(),url,clickedItem.getSignScan_Url());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void getFragView() {
        View vi = getView();
        // getView is non-null only after onCreateView, which is why this runs from
        // onActivityCreated.
        lstv = (ListView) vi.findViewById(R.id.commonLstv);
    }
}
