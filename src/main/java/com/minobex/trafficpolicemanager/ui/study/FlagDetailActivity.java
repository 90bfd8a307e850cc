/*
 * Shows a flag image loaded from the "webcontent" extra into a zoomable PhotoView, and for a
 * logged-in user times the viewing with a ClockWise in the action bar and submits study periods to
 * a web service. startDate is first set from the local clock and then replaced by the server time
 * when that call returns; each submission formats startDate and endDate, then resets startDate and
 * asks the server again for the next period. When the clock reaches completeTime, a confirm dialog
 * submits one full period, and a back press submits the time used so far and then closes the
 * screen. finishActivity decides whether the response handlers finish or restart the clock, and
 * isShowDialog keeps onResume from resuming the clock while the dialog is open.
 */
package com.minobex.trafficpolicemanager.ui.study;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.Const;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.ServerTimeSuccessResult;
import com.minobex.trafficpolicemanager.util.ServiceTimeGet;
import com.minobex.trafficpolicemanager.util.UploadScanHistoryController;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;
import com.minobex.trafficpolicemanager.widget.ClockWise;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class FlagDetailActivity extends CommonActivity{
    private BitmapUtils bUtils;


    private ActionBar actionbar;
    private AlertDialog commitDialog;
    private AlertDialog timeDialog;

    //为true时，学时提交完成后关闭页面；否则重新开始计时
    private boolean finishActivity = false;

    @ViewInject(R.id.ddphotoview)
    private PhotoView photoView;

    private RequestQueue queue;
    private String commitUrl = "https://studyapp.example/PhoneApp/OnlineLearn.asmx/SaveStudyTime";
    /**
     * Formats both ends of a submitted period as 24-hour date-time text.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Date startDate;
    private Date endDate;

    private ClockWise clockWise;

    //计为一次学时所需的秒数
    private long completeTime = 300;

    /**
     * Lets onResume skip its first call, because the clock was already started in onCreate.
     */
    private boolean firstTime = true;

    /**
     * Set while the completion dialog is open so that onResume leaves the clock paused.
     */
    private boolean isShowDialog = false;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // Injection has to come before bUtils.display, since it is what fills photoView.
        ViewUtils.inject(this);
        // This call assigns actionbar, so it must run before hide(); the custom bar, with its
        // clock, is built and then hidden.
        initBackShareActionBar();
        actionbar.hide();

        String webContent = getIntent().getStringExtra("webcontent");
        id = getIntent().getStringExtra("id");
        bUtils = new BitmapUtils(FlagDetailActivity.this);
        bUtils.display(photoView,webContent);

        uploadScanHistory(id);
    }

    /**
     * Reports the view only for a logged-in user; the controller is given the id field, which
     * holds the same value as contentId here.
     */
    private void uploadScanHistory(String contentId) {
        AppConfig appConfig = AppConfig.getInstance(getApplicationContext());
        boolean hasLogined = appConfig.hasLogined();
        if(hasLogined) {
            UploadScanHistoryController controller = new UploadScanHistoryController(this, "2", id);
            controller.start();
        }
    }

    public static void actionStart(Context context, String webContent, String flagId) {
        Intent intent = new Intent(context,FlagDetailActivity.class);
        intent.putExtra("webcontent",webContent);
        intent.putExtra("id",flagId);
        context.startActivity(intent);
    }

    //设置ActionBar
    //该ActionBar被设置成返回键+标题+分享按钮
    public void initBackShareActionBar() {
        // The local time is only a fallback start; serverTime overwrites it asynchronously if the
        // server answers with text that parses.
        startDate = new Date();
        ServiceTimeGet.getServerTime(((MyApplication) getApplication()).getQueue(), serverTime, serverTimeError);

        actionbar = getSupportActionBar();

        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_time_share,null);
        Button backBtn = (Button)v.findViewById(R.id.actionbarbackBtn);
        TextView title = (TextView)v.findViewById(R.id.actionbartitleTxtv);

        boolean hasLogined = AppConfig.
                getInstance(getApplicationContext()).hasLogined();
        // clockWise is assigned only in this branch, and onStop, onBackPressed and onResume check
        // the same login state before using it.
        if(hasLogined) {
            clockWise = (ClockWise) v.findViewById(R.id.actionbarclockWise);
            clockWise.initCompleteTime(completeTime);
            clockWise.setOnSometimeCompleteListener(
                    new ClockWise.OnSometimeCompleteListener() {
                        @Override
                        public void sometimeComplete() {
                            // The dialog is built once and shown again on each later completion.
                            if(timeDialog == null) {
                                AlertDialog.Builder builder =
                                        new AlertDialog.Builder(FlagDetailActivity.this);
                                builder.setTitle("确认");
                                builder.setMessage("点击确认将记为学时！！");
                                builder.setPositiveButton("确认",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Clearing finishActivity makes the response
                                                // handlers restart the clock rather than close the
                                                // screen.
                                                finishActivity = false;
                                                isShowDialog = false;
                                                // The period is a fixed completeTime seconds from
                                                // its start; with 300 the end is 300,000 ms after
                                                // startDate, whatever the wall clock reads.
                                                endDate = new Date(startDate.getTime() + 1000 * completeTime);
                                                commitTimeWithHttp();
                                                clockWise.restartTime();
                                            }
                                        });
                                timeDialog = builder.create();
                                // A tap outside the dialog does not dismiss it, so it is normally
                                // closed through the confirm button.
                                timeDialog.setCanceledOnTouchOutside(false);
                            }
                            timeDialog.show();
                            // While this flag is set, onResume does not resume the clock.
                            isShowDialog = true;
                        }
                    });
            clockWise.startTime();
        }

        Button shareBtn = (Button)v.findViewById(R.id.shareBtn);
        shareBtn.setVisibility(View.INVISIBLE);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // With only DISPLAY_SHOW_CUSTOM set, the inflated view takes the place of the default
        // title and home elements.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(v);
    }

    private ServerTimeSuccessResult serverTime = new ServerTimeSuccessResult() {
        @Override
        public void setServerTime(String s) {
            // A null reply or a parse failure leaves startDate at its local value.
            if(s != null) {
                try {
                    LogUtil.e("计时","服务器时间：" + s);
                    startDate = Const.timeFormat.parse(s);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Response.ErrorListener serverTimeError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    };

    private void commitTimeWithHttp() {
        if(this.queue == null) {
            MyApplication application = (MyApplication) (getApplication());
            queue = application.getQueue();
        }
        // Both times are formatted before startDate is reset below; otherwise the submitted start
        // would be the new period's start.
        String startTimeStr = format.format(startDate);
        String endTimeStr = format.format(endDate);

        // The next period starts now, and the server time request may correct it later.
        startDate = new Date();
        ServiceTimeGet.getServerTime(queue, serverTime, serverTimeError);

        showMyDialog(R.string.updating);
        Map<String,String> params = AppUtil.getCommitStudyTimeParam(
                getApplicationContext(),startTimeStr,endTimeStr,"BZBX");
        PostStringRequest request = new PostStringRequest(
                commitUrl,commitSuccessListener,commitFalseListener,params);
        queue.add(request);
    }

    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(final String result) {
            FlagDetailActivity.this.hideMyDialog();
            String jsonStr = AppUtil.removeHtmlLabel(result);
            try {
                Gson gson = new Gson();
                CommonFromHttp http = gson.fromJson(jsonStr, CommonFromHttp.class);
                // Success, a non-"100" code, a parse failure and a network error all end in
                // restartTimeOrFinish; only the toast differs.
                if(TextUtils.equals("100",http.getMsg_Code())) {
                    restartTimeOrFinish();
                } else {
                    CommUtil.showToast(FlagDetailActivity.this.getApplicationContext(), http.getMsg_Info());
                    restartTimeOrFinish();
                }
            } catch (Exception e) {
                CommUtil.showToast(FlagDetailActivity.this.getApplicationContext(),
                        R.string.parse_error);
                restartTimeOrFinish();
            }
        }
    };

    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            FlagDetailActivity.this.hideMyDialog();
            CommUtil.showToast(FlagDetailActivity.this.getApplicationContext(),
                    "提交学习时间失败，请检查网络");
            restartTimeOrFinish();
        }
    };

    @Override
    protected void onStop() {
        boolean hasLogined = AppConfig.
                getInstance(getApplicationContext()).hasLogined();
        if(hasLogined){
            // Pausing on stop keeps time spent off screen from being counted; onResume resumes it.
            clockWise.pauseTime();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        boolean hasLogined = AppConfig.
                getInstance(getApplicationContext()).hasLogined();
        if(hasLogined) {
            finishActivity = true;
            clockWise.stop();
            // The used time is treated as seconds; for example, 120 gives an end 120,000 ms after
            // startDate.
            endDate = new Date(startDate.getTime() + 1000L * clockWise.getUsedTime());
            // Because finishActivity is true, the screen closes only after this submission's
            // response or error arrives.
            commitTimeWithHttp();
        } else {
            // Without a login no clock exists, so the screen closes at once with nothing
            // submitted.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(firstTime) {
            firstTime = false;
        } else {
            boolean hasLogined = AppConfig.
                    getInstance(getApplicationContext()).hasLogined();
            if (hasLogined) {
                if(!isShowDialog)
                    clockWise.resumeTime();
            }
        }
    }

    /**
     * Called after every submission response; it closes the screen after a back press, and after a
     * confirmed period it starts timing again.
     */
    private void restartTimeOrFinish() {
        if(finishActivity) {
            finish();
        } else {
            clockWise.restartTime();
        }
    }

    private void commitTime() {
        clockWise.stop();
        if(commitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确认");
            builder.setMessage("点击确认将记为学时！！");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    endDate = new Date();
                    commitTimeWithHttp();
                }
            });
            commitDialog = builder.create();
            commitDialog.setCanceledOnTouchOutside(false);
        }
        commitDialog.show();
    }
}
