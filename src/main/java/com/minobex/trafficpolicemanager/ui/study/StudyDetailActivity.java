/*
 * Shows one study article and, when started with timing on, counts study time with the ClockWise
 * in a custom action bar. getServerTime sets the start time from the device clock and replaces it
 * with the server time when that arrives. Each time the clock reports completeTime seconds, a
 * dialog asks to record the period, and confirming posts exactly that span. Leaving posts the
 * seconds used so far. Each commitTime takes a fresh start time and, after the reply or an error,
 * either restarts the clock or finishes the activity, as finishActivity decides.
 */
package com.minobex.trafficpolicemanager.ui.study;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.Const;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.ServerTimeSuccessResult;
import com.minobex.trafficpolicemanager.util.ServiceTimeGet;
import com.minobex.trafficpolicemanager.util.UploadScanHistoryController;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.widget.ClockWise;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

/**
 * 文章详情；计时时每满300秒可记一次学时，离开时提交已学时间
 */
public class StudyDetailActivity extends CommonActivity {
    /**
     * Endpoint of the POST sent by commitTime.
     */
    private String commitUrl = "https://study.example/PhoneApp/OnlineLearn.asmx/SaveStudyTime";
    //计为一次学时所需的秒数
    private long completeTime = 300;
    /**
     * Taken from the timing extra. When false, no time is counted, the clock is hidden and back
     * just finishes.
     */
    private boolean timing;
    /**
     * Set by the first back press while timing. The reply to that last commit then closes the
     * activity instead of restarting the clock, and a further back press finishes at once.
     */
    private boolean finishActivity = false;
    /**
     * Makes onResume skip its first call, so the clock is resumed only on later returns after
     * onStop paused it.
     */
    private boolean firstTime = true;
    /**
     * True while the record dialog is open, so onResume leaves the clock paused until the dialog
     * is confirmed.
     */
    private boolean isShowDialog = false;
    private ClockWise clockWise;
    /**
     * Built on the first completion and reused for every later one.
     */
    private AlertDialog timeDialog;
    /**
     * Start of the period being timed. commitTime sends it as StartTime.
     */
    private Date startDate;

    /**
     * Starts this screen. content is HTML shown when not empty, otherwise contentUrl is shown as
     * plain text. contentId goes to UploadScanHistoryController when timing is on.
     */
    public static void actionStart(Context context, String content, boolean timing, String contentUrl, String title, String contentId) {
        Intent intent = new Intent(context, StudyDetailActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("timing", timing);
        intent.putExtra("contenturl", contentUrl);
        intent.putExtra("title", title);
        intent.putExtra("contentid", contentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_detail);
        Intent intent = getIntent();
        timing = intent.getBooleanExtra("timing", false);
        String content = intent.getStringExtra("content");
        TextView contentTxtv = (TextView) findViewById(R.id.studycontentTxtv);
        // Html.fromHtml renders the article markup. With no content, the URL text itself is
        // displayed.
        contentTxtv.setText(TextUtils.isEmpty(content) ? intent.getStringExtra("contenturl") : Html.fromHtml(content));
        // Must come after timing is read, since initTimeActionBar uses it to decide whether to
        // show and start the clock.
        initTimeActionBar(intent.getStringExtra("title"));
        if (timing) {
            // Sets startDate, which both the completion dialog and the back press use to compute
            // end times.
            getServerTime();
            new UploadScanHistoryController(this, "1", intent.getStringExtra("contentid")).start();
        }
    }

    private void initTimeActionBar(String title) {
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_common_time, null);
        ((TextView) v.findViewById(R.id.actionbartitleTxtv)).setText(title);
        // The commit button of the shared layout is hidden, because time is committed through the
        // dialog and through back instead.
        v.findViewById(R.id.actionbarcommitBtn).setVisibility(View.INVISIBLE);
        ((Button) v.findViewById(R.id.actionbarbackBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        clockWise = (ClockWise) v.findViewById(R.id.actionbarclockWise);
        if (timing) {
            // Sets the span of 300 seconds after which the listener below is called.
            clockWise.initCompleteTime(completeTime);
            clockWise.setOnSometimeCompleteListener(new ClockWise.OnSometimeCompleteListener() {
                @Override
                public void sometimeComplete() {
                    // The dialog is created lazily, once. Later completions only show it again.
                    if (timeDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StudyDetailActivity.this);
                        builder.setTitle("确认");
                        builder.setMessage("点击确认将记为学时！！");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                isShowDialog = false;
                                // The end time is computed, not read from the clock. For example,
                                // a start of 10:00:00 plus 1000 × 300 ms gives 10:05:00, so
                                // exactly one period is recorded.
                                commitTime(new Date(startDate.getTime() + 1000 * completeTime));
                            }
                        });
                        timeDialog = builder.create();
                        timeDialog.setCanceledOnTouchOutside(false);
                    }
                    timeDialog.show();
                    // Marks the dialog as open so onResume does not restart the clock while it
                    // waits.
                    isShowDialog = true;
                }
            });
            clockWise.startTime();
        } else {
            clockWise.setVisibility(View.GONE);
        }
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(v);
    }

    private void getServerTime() {
        // Device time is set first, so startDate is not null while the server reply is pending. A
        // null reply or a parse failure leaves that device time in place.
        startDate = new Date();
        ServiceTimeGet.getServerTime(((MyApplication) getApplication()).getQueue(), new ServerTimeSuccessResult() {
            @Override
            public void setServerTime(String s) {
                if (s != null) {
                    try {
                        // The reply must match Const.timeFormat's year-month-day
                        // hour:minute:second pattern to replace the device time.
                        startDate = Const.timeFormat.parse(s);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null);
    }

    private void commitTime(Date endDate) {
        // The old startDate is formatted before getServerTime below replaces it, so the StartTime
        // sent is the start of the period that just ended.
        Map<String, String> params = AppUtil.getCommitStudyTimeParam(getApplicationContext(),
                Const.timeFormat.format(startDate), Const.timeFormat.format(endDate), "WZ");
        // The next period is measured from now, while the post is still in flight.
        getServerTime();
        showMyDialog(R.string.updating);
        ((MyApplication) getApplication()).getQueue().add(new PostStringRequest(commitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideMyDialog();
                restartTimeOrFinish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An error is only reported with a toast. The clock still restarts, or the screen
                // still closes, just as after a reply.
                hideMyDialog();
                CommUtil.showToast(getApplicationContext(), "提交学习时间失败，请检查网络");
                restartTimeOrFinish();
            }
        }, params));
    }

    private void restartTimeOrFinish() {
        // finishActivity, set by onBackPressed, marks this as the final commit.
        if (finishActivity) {
            finish();
        } else {
            clockWise.restartTime();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press while timing stops the clock and commits the used seconds. For
        // example, 125 used seconds give an end time 125000 ms after startDate. The activity
        // closes once the post finishes, and 1000L keeps the multiplication in long.
        if (timing && !finishActivity) {
            finishActivity = true;
            clockWise.stop();
            commitTime(new Date(startDate.getTime() + 1000L * clockWise.getUsedTime()));
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        if (timing) {
            // The clock is paused whenever the screen stops being visible, so hidden time is not
            // counted.
            clockWise.pauseTime();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstTime) {
            firstTime = false;
        } else if (timing && !isShowDialog) {
            clockWise.resumeTime();
        }
    }
}
