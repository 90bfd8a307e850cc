/*
 * Shows a traffic sign image full screen and, for a logged-in user, times the viewing and posts
 * each span as study time. onCreate loads the image from the "webcontent" extra, records a view of
 * the "id" extra, and builds an action bar whose ClockWise timer raises a confirm dialog after
 * completeTime seconds. startDate begins as device time and is replaced by server time when that
 * arrives. Each submit sends startDate and endDate, then resets startDate and asks for server time
 * again. Back submits the used time and closes once the request ends.
 */
package com.minobex.trafficmanager.ui.study;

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
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.Const;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.ServerTimeSuccessResult;
import com.minobex.trafficmanager.util.ServiceTimeGet;
import com.minobex.trafficmanager.util.UploadScanHistoryController;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;
import com.minobex.trafficmanager.widget.ClockWise;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览（在线学习-交通标志标线界面）
 */
public class FlagDetailActivity extends CommonActivity {

    @ViewInject(R.id.ddphotoview)
    private PhotoView photoView;
    private BitmapUtils bUtils;
    private ActionBar actionbar;
    private ClockWise clockWise;

    private String id;

    private AlertDialog commitDialog;
    private AlertDialog timeDialog;

    private RequestQueue queue;
    private String commitUrl = "https://trafficapp.example/PhoneApp/OnlineLearn.asmx/SaveStudyTime";
    /**
     * Used for both submitted times, on the main thread only.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Date startDate;
    private Date endDate;
    /**
     * Seconds the timer must run before the confirm dialog appears. With 300, a confirmed period
     * always ends 300 s after startDate.
     */
    private long completeTime = 300L;

    private boolean finishActivity = false; // 标记返回键或actionbar的back按钮需要关闭界面
    private boolean firstTime = true;   // 是否是第一次进入，主要是针对onResume方法的判断
    private boolean isShowDialog = false;   // 是否显示确认弹窗，主要是针对onResume方法恢复和两种确认弹窗的应用判断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ViewUtils.inject(this);

        initBackShareActionBar();
        // The bar is built with its timer running and is then hidden, so timing goes on while out
        // of sight.
        actionbar.hide();

        String content = getIntent().getStringExtra("webcontent");
        id = getIntent().getStringExtra("id");

        bUtils = new BitmapUtils(this);
        bUtils.display(photoView, content);

        // 上传学习记录
        uploadScanHistory(id);
    }

    /**
     * Uploads only for a logged-in user. It passes the id field, which onCreate set from the same
     * extra as contentId.
     */
    private void uploadScanHistory(String contentId) {
        AppConfig appConfig = AppConfig.getInstance(getApplicationContext());
        if (appConfig.hasLogined()) {
            UploadScanHistoryController controller = new UploadScanHistoryController(FlagDetailActivity.this,
                    "2", id);
            controller.start();
        }
    }

    /**
     * Puts the image URL under "webcontent" and the sign id under "id", the two extras onCreate
     * reads.
     */
    public static void actionStart(Context context, String url, String flagId) {
        Intent intent = new Intent(context, FlagDetailActivity.class);
        intent.putExtra("webcontent", url);
        intent.putExtra("id", flagId);
        context.startActivity(intent);
    }

    public void initBackShareActionBar() {
        // Device time is the starting value. serverTime overwrites it if the server replies with a
        // parsable time, and serverTimeError leaves it as it is.
        startDate = new Date();
        RequestQueue queue = ((MyApplication) getApplication()).getQueue();
        ServiceTimeGet.getServerTime(queue, serverTime, serverTimeError);

        actionbar = getSupportActionBar();
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_time_share, null);
        Button button = (Button) v.findViewById(R.id.actionbarbackBtn);
        TextView titleView = (TextView) v.findViewById(R.id.actionbartitleTxtv);

        // The timer is only set up for logged-in users, and onStop, onResume and onBackPressed
        // check the same login state before touching it.
        if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {
            clockWise = (ClockWise) v.findViewById(R.id.actionbarclockWise);
            clockWise.initCompleteTime(completeTime);
            clockWise.setOnSometimeCompleteListener(new ClockWise.OnSometimeCompleteListener() {
                @Override
                public void sometimeComplete() {
                    // Built once and reused. An outside tap cannot dismiss it, and its only button
                    // is confirm.
                    if (timeDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FlagDetailActivity.this);
                        builder.setTitle("确认");
                        builder.setMessage("点击确认将记为学时！！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishActivity = false;
                                isShowDialog = false;
                                // The span is fixed from startDate however long the dialog stayed
                                // open; for example, 10:00:00 plus 300 s gives 10:05:00.
                                endDate = new Date(startDate.getTime() + completeTime * 1000L);
                                commitTimeWithHttp();
                                // Since finishActivity is false here, restartTimeOrFinish restarts
                                // the timer again once the request ends.
                                clockWise.restartTime();
                            }
                        });

                        timeDialog = builder.create();
                        timeDialog.setCanceledOnTouchOutside(false);
                    }
                    timeDialog.show();
                    // Set after showing, so onResume does not resume the timer while the dialog
                    // waits.
                    isShowDialog = true;
                }
            });
            clockWise.startTime();
        }

        /**
         * 学习票界面的分享不显示，改为分享不显示，占地方
         * */
        Button shareBtn = (Button) v.findViewById(R.id.shareBtn);
        // INVISIBLE rather than GONE, so the button still occupies its place in the bar layout.
        shareBtn.setVisibility(View.INVISIBLE);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Only the custom flag is set, so the default title and home button are not shown beside
        // the custom view.
        actionbar.setDisplayOptions(actionbar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(v);
    }

    private ServerTimeSuccessResult serverTime = new ServerTimeSuccessResult() {
        @Override
        public void setServerTime(String time) {
            // A null time keeps the current startDate. An unparsable one is printed and also keeps
            // it.
            if (time != null) {
                try {
                    LogUtil.e("计时", "服务器时间：" + time);
                    startDate = Const.timeFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Response.ErrorListener serverTimeError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    private void commitTimeWithHttp() {
        if (queue == null) {
            queue = ((MyApplication) getApplication()).getQueue();
        }

        // Both times are formatted before startDate is reset below, so the submitted span is the
        // one just finished.
        String startTime = format.format(startDate);
        String endTime = format.format(endDate);

        // 在计算了使用时间以后，在重新获取服务器时间（为防止单个手机停留时间过长导致总结的错误）
        startDate = new Date();
        RequestQueue queue = ((MyApplication) getApplication()).getQueue();
        ServiceTimeGet.getServerTime(queue, serverTime, serverTimeError);

        showMyDialog(R.string.updating);
        // The POST fields are built from the two times and a fixed category code.
        Map<String, String> param = AppUtil.getCommitStudyTimeParam(getApplicationContext(), startTime, endTime, "BZBX");
        PostStringRequest request = new PostStringRequest(commitUrl, commitSuccessListener, commitFalseListener, param);
        queue.add(request);
    }

    private Response.Listener<String> commitSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String result) {
            // Every outcome, whether code "100", another code or an unparsable reply, ends in
            // restartTimeOrFinish. The timer restarts or the screen closes whatever the server
            // answered.
            hideMyDialog();
            String jstr = AppUtil.removeHtmlLabel(result);
            try {
                CommonFromHttp bean = new Gson().fromJson(jstr, CommonFromHttp.class);
                if (TextUtils.equals("100", bean.getMsg_Code())) {
                    // 提交学时后重新开启计时器或finish
                    restartTimeOrFinish();
                } else {
                    // 提交失败同样重新开启计时器或finish
                    restartTimeOrFinish();
                }
            } catch (Exception e) {
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);
                restartTimeOrFinish();
            }
        }
    };

    private Response.ErrorListener commitFalseListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network failure also ends in restartTimeOrFinish, so after Back the screen still
            // closes.
            hideMyDialog();
            CommUtil.showToast(getApplicationContext(), "提交学习时间失败，请检查网络");
            restartTimeOrFinish();
        }
    };

    @Override
    protected void onStop() {
        if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {
            // Pauses rather than stops, so onResume can continue the same count.
            clockWise.pauseTime();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // 返回键提交学时
        if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {
            finishActivity = true;
            // The end is startDate plus the timer's used seconds; for example, 120 s after
            // 10:00:00 gives 10:02:00. finish waits for the request's reply.
            clockWise.stop();
            endDate = new Date(startDate.getTime() + clockWise.getUsedTime() * 1000L);
            commitTimeWithHttp();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume comes right after onCreate started the timer, so only later ones
        // resume it.
        if (firstTime) {
            firstTime = false;
        } else {
            if (AppConfig.getInstance(getApplicationContext()).hasLogined() && isShowDialog == false) {
                clockWise.resumeTime();
            }
        }
    }

    private void restartTimeOrFinish() {
        // finishActivity is true only after Back, and false after a confirmed period.
        if (finishActivity) {
            finish();
        } else {
            clockWise.restartTime();
        }
    }

    private void commitTime() {
        clockWise.stop();

        if (commitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确认");
            builder.setMessage("点击确认将记为学时！！");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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
