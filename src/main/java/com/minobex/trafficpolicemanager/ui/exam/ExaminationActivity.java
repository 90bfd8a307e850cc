/*
 * Runs a timed exam: it downloads the paper, loads the questions of the requested type into a
 * pager of question pages, and counts down a fixed time in a custom action bar. The paper is
 * handed in through the commit button, the back keys, the fragment's commitScore callback, or the
 * timer running out. Each of these pauses the clock and locks answers through
 * adapter.setTimeComplete; for a logged-in user it then posts the score and, if that is accepted,
 * posts the study-time window before opening the result screen. The flags hasGetData,
 * hasCommitted, timeComplete and hasDialogShow are shared by all these paths and by
 * onResume/onStop, and they decide whether the clock may run and whether handing in is still
 * offered. A bottom navigation dialog shows a grid over the same question list and follows the
 * pager's position.
 */
package com.minobex.trafficpolicemanager.ui.exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.adapter.ExamNavAdapter;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.Const;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.ServerTimeSuccessResult;
import com.minobex.trafficpolicemanager.util.ServiceTimeGet;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;
import com.minobex.trafficpolicemanager.widget.Anticlockwise;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 考试界面<Br>
 * 下载、解析、添加、翻动考试题
 */
public class ExaminationActivity extends CommonActivity implements ExamFragment.SwitchPage {

    /**
     * Made visible only in the query success callback, once a non-empty list has arrived; a click
     * opens the navigation dialog.
     */
    @ViewInject(R.id.unfoldBtn)
    private Button unfoldBtn;

    /**
     * Holds the support action bar whose custom view carries the back button, the countdown clock
     * and the commit button.
     */
    private ActionBar actionbar;

    @ViewInject(R.id.viewpager)
    ViewPager viewpager;

    @ViewInject(R.id.dataLinl)
    private LinearLayout dataLinl;

    @ViewInject(R.id.nodataTxtv)
    private TextView nodataTxtv;

    /**
     * Assigned in initActionbar, which onCreate runs before getData, so it exists by the time the
     * query callback starts it.
     */
    private Anticlockwise clockWise;

    private Button commitBtn;

    /**
     * Built lazily by the unfold button or rebuilt when the questions arrive; onPageSelected and
     * itemClicked use it directly, so paging is expected only after it has been built.
     */
    private ExamNavDialog navDialog;

    /**
     * Read from the intent extra "type" and passed unchanged to QueryExamManager to choose which
     * questions are loaded.
     */
    private String type;

    /**
     * Holds the question list; every score and answered-count computation reads getLst and
     * getCheckedCount from it.
     */
    private SlipAdapter adapter;

    //是否首次进入界面
    private boolean firstTime = true;

    //是否计时结束
    private boolean timeComplete = false;

    //当前界面
    private int currentPage = 0;

    //考试时间，默认45分钟考试时间
    private int totalTime = 45 * 60;

    //是否已提交
    private boolean hasCommitted = false;

    //是否已获取到数据
    private boolean hasGetData = false;

    //用户是否已登录
    private boolean hasLogined = false;

    /**
     * Score endpoint; replies go to successListener, and network failures go to errorListener.
     */
    private String resultUrl = "https://exam.example/PhoneApp/OnlineLearn.asmx/SaveExamResult";

    /**
     * Study-time endpoint, posted only after the score post returns code "100".
     */
    private String timeUrl = "https://exam.example/PhoneApp/OnlineLearn.asmx/SaveStudyTime";

    //考试开始时间
    private Date startDate;

    //考试结束时间
    private Date endDate;

    //日期格式化工具
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //获取服务器时间，作为考试开始时间标准
    private ServerTimeSuccessResult serverTime = new ServerTimeSuccessResult() {
        // Replaces the device-time startDate set when the questions loaded with the server time,
        // parsed by Const.timeFormat; a null or unparsable value leaves the device time in place.
        @Override
        public void setServerTime(String time) {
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

    //获取服务器时间失败
    private Response.ErrorListener serverTimeError = new Response.ErrorListener() {
        // A failed server-time request is ignored, so startDate keeps the device time recorded on
        // load.
        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    };

    //提交考试结果成功监听
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            // The reply passes through AppUtil.removeHtmlLabel before Gson parses it as
            // CommonFromHttp.
            hideMyDialog();

            String json = AppUtil.removeHtmlLabel(response);

            try {

                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class);

                // Only code "100" marks the paper committed and chains the study-time post; any
                // other code just shows the server message and leaves hasCommitted false, so
                // handing in is still offered.
                if (TextUtils.equals("100", info.getMsg_Code())) {

                    hasCommitted = true;

                    // endDate is start plus the seconds the clock has used, not the current time:
                    // a start of 10:00:00 with 1500 used seconds gives 10:25:00. The clock was
                    // paused before the post, so the used time is the time at hand-in.
                    RequestQueue queue = ((MyApplication) getApplication()).getQueue();

                    //更新考试结束时间
                    endDate = new Date(startDate.getTime() + clockWise.getUsedTime() * 1000L);

                    showMyDialog(R.string.loading);

                    // Both ends are formatted as yyyy-MM-dd HH:mm:ss for the study-time
                    // parameters, which are tagged "MN".
                    String startTime = format.format(startDate);
                    String endTime = format.format(endDate);

                    //提交学习时间
                    Map<String, String> param = AppUtil.getCommitStudyTimeParam(
                            getApplicationContext(), startTime, endTime, "MN");

                    // Both listeners of this request end on the result screen.
                    PostStringRequest timeRequest = new PostStringRequest(timeUrl, timeSuccessListener, timeErrorListener, param);

                    queue.add(timeRequest);

                } else {

                    CommUtil.showToast(getApplicationContext(), info.getMsg_Info());

                }

            } catch (Exception e) {

                // A parse failure shows only a toast and opens no result screen; hasCommitted
                // stays false.
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);

            }
        }
    };

    /**
     * Whatever the reply code, the result screen opens afterwards; a code other than "100" only
     * adds a toast with the server message.
     */
    private Response.Listener<String> timeSuccessListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            hideMyDialog();

            String json = AppUtil.removeHtmlLabel(response);

            try {

                CommonFromHttp info = new Gson().fromJson(json, CommonFromHttp.class);

                if (TextUtils.equals("100", info.getMsg_Code())) {

                } else {

                    CommUtil.showToast(getApplicationContext(), info.getMsg_Info());

                }

                // Score, answered count and wrong count are recomputed from the adapter at this
                // point, after answers were locked by setTimeComplete.
                int point = getTotalPoint(adapter.getLst());

                int doCount = adapter.getCheckedCount();

                int wrongCount = getWrongNum();

                hasCommitted = true;

                ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

            } catch (Exception e) {

                // A reply that cannot be parsed still leads to the result screen with the same
                // three numbers.
                CommUtil.showToast(getApplicationContext(), R.string.parse_error);

                int point = getTotalPoint(adapter.getLst());

                int doCount = adapter.getCheckedCount();

                int wrongCount = getWrongNum();

                hasCommitted = true;

                ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

            }
        }
    };

    /**
     * Reached only after the score was accepted, so a network failure here still opens the result
     * screen.
     */
    private Response.ErrorListener timeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            hideMyDialog();

            CommUtil.showToast(getApplicationContext(), "提交失败，请检查网络设置");

            int point = getTotalPoint(adapter.getLst());

            int doCount = adapter.getCheckedCount();

            int wrongCount = getWrongNum();

            hasCommitted = true;

            ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

        }
    };

    //提交考试结果失败监听
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        // A network failure on the score post still marks the paper committed and shows the
        // locally computed score.
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            hideMyDialog();

            Toast.makeText(getApplicationContext(), "提交成绩失败，请检查网络设置", Toast.LENGTH_LONG).show();

            hasCommitted = true;

            int point = getTotalPoint(adapter.getLst());

            int doCount = adapter.getCheckedCount();

            int wrongCount = getWrongNum();

            ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

        }
    };

    //是否已经显示Dialog
    private boolean hasDialogShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Views are injected before initActionbar and initViewpager touch them; those two build
        // clockWise and adapter, which getData's callbacks need.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam);

        ViewUtils.inject(this);

        type = getIntent().getStringExtra("type");

        // The login state is captured once here for the hand-in paths; initActionbar and
        // showTimeAlertDialog read AppConfig again themselves.
        hasLogined = AppConfig.getInstance(getApplicationContext()).hasLogined();

        initActionbar();

        unfoldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Covers a click before the questions arrive; the query success callback later
                // replaces this dialog.
                if (navDialog == null) {
                    navDialog = new ExamNavDialog(ExaminationActivity.this);
                }

                navDialog.show();

            }
        });

        initViewpager();

        // The progress dialog stays up until either manager reports success or failure.
        showMyDialog("正在下载");

        getData();

    }

    /**
     * Works in two stages: DownloadExamManager fetches the paper, and only on its success
     * QueryExamManager reads the questions of `type`. Each failure hides the progress dialog,
     * shows the error and leaves hasGetData false, so the back and commit buttons do not offer
     * handing in.
     */
    private void getData() {

        DownloadExamManager mDownloadManager = new DownloadExamManager(
                false, getApplicationContext(), new DownloadExamHandler() {
            @Override
            public void success() {

                QueryExamManager mManager = new QueryExamManager(
                        true, getApplicationContext(), type, new QueryExamHandler() {
                    @Override
                    public void success(List<ExamItemInfo> lst) {

                        hideMyDialog();

                        // An empty list shows the no-data text and never starts the clock.
                        if (lst.size() > 0) {

                            adapter.setLst(lst);

                            // The clock starts and startDate takes the device time at once; the
                            // server-time request may replace startDate later.
                            clockWise.start();

                            startDate = new Date();

                            RequestQueue queue = ((MyApplication) getApplication()).getQueue();
                            ServiceTimeGet.getServerTime(queue, serverTime, serverTimeError);

                            hasGetData = true;

                            unfoldBtn.setVisibility(View.VISIBLE);

                            // Rebuilt here so that its grid adapter is created from
                            // adapter.getLst() after setLst.
                            navDialog = new ExamNavDialog(ExaminationActivity.this);

                            dataLinl.setVisibility(View.VISIBLE);

                            nodataTxtv.setVisibility(View.INVISIBLE);

                        } else {

                            dataLinl.setVisibility(View.INVISIBLE);

                            nodataTxtv.setVisibility(View.VISIBLE);

                            hasGetData = false;

                        }

                    }

                    @Override
                    public void falure(String errMsg) {

                        hideMyDialog();

                        Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();

                        hasGetData = false;

                    }
                });

                mManager.startGetData();

            }

            @Override
            public void falure(String errMsg) {

                hideMyDialog();

                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();

                hasGetData = false;

            }
        });

        mDownloadManager.startGetData();

    }

    private void initViewpager() {

        // A limit of 100 keeps up to 100 pages on each side alive, so the question fragments are
        // kept across the paper, which nextPage caps at index 99.
        viewpager.setOffscreenPageLimit(100);

        adapter = new SlipAdapter(getSupportFragmentManager(), ExaminationActivity.this.getApplicationContext());

        viewpager.setAdapter(adapter);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

                // Tracks swipes so that nextPage advances from the page the user is on, and keeps
                // the grid highlight in step.
                currentPage = i;

                navDialog.setSelectedItem(i);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    //初始化actionbar
    private void initActionbar() {

        actionbar = getSupportActionBar();

        View v = LayoutInflater.from(ExaminationActivity.this).inflate(R.layout.actionbar_exam, null);

        Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Handing in is offered only while a paper is loaded and not yet committed;
                // otherwise the back button just closes the activity.
                if (!hasCommitted && hasGetData) {

                    int point = getTotalPoint(adapter.getLst());

                    int doCount = adapter.getCheckedCount();

                    // The summary assumes 100 questions: a score of 70 with 80 answered reads 10
                    // wrong and 20 unanswered.
                    showCommitDialog("您当前考试得" + point + "分，答错：" + (doCount - point) + "题，未答" + (100 - doCount)
                            + "题，点击“确认交卷”，将提交成绩，结束考试，点击“继续考试”，将关闭窗口，继续考试 ");

                } else {

                    finish();

                }

            }
        });

        clockWise = (Anticlockwise) v.findViewById(R.id.actionbarclockWise);
        // Counts down totalTime, 45 × 60 = 2700 seconds.
        clockWise.iniTime(totalTime);

        clockWise.setTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {

                // Setting timeComplete stops onResume and onStop from touching the clock again;
                // the paper is then handed in without asking.
                timeComplete = true;

                adapter.setTimeComplete();

                int point = getTotalPoint(adapter.getLst());

                int doCount = adapter.getCheckedCount();

                clockWise.pauseTime();

                hasDialogShow = false;

                adapter.setTimeComplete();

                //显示得分
                if (hasLogined) {

                    showMyDialog(R.string.loading);

                    RequestQueue queue = ((MyApplication) getApplication()).getQueue();

                    // Parameters carry the fixed "123" and the score as a decimal string.
                    Map<String, String> param = AppUtil.getCommitExamResultParam(getApplicationContext(),
                            "123", getTotalPoint(adapter.getLst()) + "");

                    PostStringRequest request = new PostStringRequest(resultUrl, successListener, errorListener, param);

                    queue.add(request);

                } else {

                    // A user who is not logged in posts nothing and goes straight to the result
                    // screen.
                    hasCommitted = true;

                    int wrongCount = getWrongNum();

                    ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

                }

            }
        });

        //如果用户已登录，到达设定时间时提醒，记为学时
        if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {

            // Only for logged-in users: a 300L threshold is registered with the clock, and its
            // callback pauses the exam with the study-time confirmation.
            clockWise.setSomeTime(300L);
            clockWise.setOnSomeTimeListener(new Anticlockwise.OnSomeTimeListener() {
                @Override
                public void onSometime() {

                    showTimeAlertDialog();

                }
            });

        }

        commitBtn = (Button) v.findViewById(R.id.actionbarcommitBtn);

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is handed in before the paper has arrived.
                if (!hasCommitted && hasGetData) {

                    int point = getTotalPoint(adapter.getLst());

                    int doCount = adapter.getCheckedCount();

                    showCommitDialog("您当前考试得" + point + "分，答错：" + (doCount - point) + "题，未答" + (100 - doCount)
                            + "题，点击“确认交卷”，将提交成绩，结束考试，点击“继续考试”，将关闭窗口，继续考试 ");

                } else if (hasCommitted) {

                    // After committing, a second press only shows a toast; before the data arrives
                    // a press does nothing.
                    CommUtil.showToast(getApplicationContext(), "您已交卷，不需再次提交");

                }

            }
        });

        // DISPLAY_SHOW_CUSTOM alone replaces the standard title with the inflated custom view.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(v);

    }

    /**
     * ExamFragment calls this to hand in without a confirmation dialog; once committed, it closes
     * the activity instead.
     */
    @Override
    public void commitScore() {

        if (!hasCommitted) {

            int point = getTotalPoint(adapter.getLst());

            int doCount = adapter.getCheckedCount();

            // Pausing first freezes the used time that successListener later turns into endDate.
            clockWise.pauseTime();

            hasDialogShow = false;

            // Locks answering before the score is read and posted.
            adapter.setTimeComplete();

            //显示得分
            if (hasLogined) {

                showMyDialog(R.string.loading);

                RequestQueue queue = ((MyApplication) getApplication()).getQueue();

                Map<String, String> param = AppUtil.getCommitExamResultParam(getApplicationContext(),
                        "123", getTotalPoint(adapter.getLst()) + "");

                PostStringRequest request = new PostStringRequest(resultUrl, successListener, errorListener, param);

                queue.add(request);

            } else {

                hasCommitted = true;

                int wrongCount = getWrongNum();

                ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

            }

        } else {

            finish();

        }

    }

    //显示提交成绩对话框
    private void showCommitDialog(String content) {

        // The clock stays paused while the dialog is open; only "继续考试" resumes it, and setting
        // hasDialogShow keeps onResume from restarting the clock under the dialog.
        clockWise.pauseTime();

        AlertDialog.Builder builder = new AlertDialog.Builder(ExaminationActivity.this);

        builder.setTitle("考试确认信息");
        builder.setMessage(content);

        builder.setPositiveButton("确认交卷", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                hasDialogShow = false;

                // "确认交卷" runs the same hand-in sequence as commitScore, with the clock already
                // paused above.
                adapter.setTimeComplete();

                //显示得分
                if (hasLogined) {

                    showMyDialog(R.string.loading);

                    RequestQueue queue = ((MyApplication) getApplication()).getQueue();

                    Map<String, String> param = AppUtil.getCommitExamResultParam(getApplicationContext(),
                            "123", getTotalPoint(adapter.getLst()) + "");

                    PostStringRequest request = new PostStringRequest(resultUrl, successListener, errorListener, param);

                    queue.add(request);

                } else {

                    hasCommitted = true;

                    int point = getTotalPoint(adapter.getLst());

                    int doCount = adapter.getCheckedCount();

                    int wrongCount = getWrongNum();

                    ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

                }

            }
        });

        builder.setNegativeButton("继续考试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                clockWise.resumeTime();

                hasDialogShow = false;

            }
        });

        AlertDialog dialog = builder.create();

        // A touch outside does not dismiss the dialog, so the clock is resumed only through the
        // button.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        hasDialogShow = true;

    }

    //显示错误率确认对话框
    private void showWrongNumCommitDialog(String content) {

        // Same hand-in sequence as showCommitDialog, but the only button is the confirm button.
        clockWise.pauseTime();

        AlertDialog.Builder builder = new AlertDialog.Builder(ExaminationActivity.this);

        builder.setTitle("温馨提示");
        builder.setMessage(content);

        builder.setPositiveButton("确认交卷", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                hasDialogShow = false;

                adapter.setTimeComplete();

                //显示得分
                if (hasLogined) {

                    showMyDialog(R.string.loading);

                    RequestQueue queue = ((MyApplication) getApplication()).getQueue();

                    Map<String, String> param = AppUtil.getCommitExamResultParam(getApplicationContext(),
                            "123", getTotalPoint(adapter.getLst()) + "");

                    PostStringRequest request = new PostStringRequest(resultUrl, successListener, errorListener, param);

                    queue.add(request);

                } else {

                    hasCommitted = true;

                    int point = getTotalPoint(adapter.getLst());

                    int doCount = adapter.getCheckedCount();

                    int wrongCount = getWrongNum();

                    ExamResultActivity.actionStart(ExaminationActivity.this, wrongCount, doCount, point);

                }

            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        hasDialogShow = true;

    }

    @Override
    public void onBackPressed() {

        // Same rule as the action bar back button: a loaded, uncommitted paper gets the hand-in
        // dialog instead of closing.
        if (!hasCommitted && hasGetData) {

            int point = getTotalPoint(adapter.getLst());

            int doCount = adapter.getCheckedCount();

            showCommitDialog("您当前考试得" + point + "分，答错：" + (doCount - point) + "题，未答" + (100 - doCount)
                    + "题，点击“确认交卷”，将提交成绩，结束考试，点击“继续考试”，将关闭窗口，继续考试 ");

        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The first resume is skipped because the clock starts only when the questions arrive;
        // later resumes restart it only while the exam is running and no dialog is holding it
        // paused.
        if (firstTime) {

            firstTime = false;

        } else if (!hasCommitted && !timeComplete && !hasDialogShow) {

            clockWise.resumeTime();

        }

        // Once committed, for example on returning from the result screen, the commit button and
        // the clock are hidden.
        if (hasCommitted) {
            commitBtn.setVisibility(View.INVISIBLE);
            clockWise.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void nextPage() {

        // Advances only up to index 99; setCurrentItem fires onPageSelected, which also moves the
        // grid highlight.
        if (currentPage < 99) {

            currentPage += 1;

            viewpager.setCurrentItem(currentPage);

        } else {
            Toast.makeText(getApplicationContext(), " ", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pauses while the activity is not visible; onResume resumes under the flag checks there.
        if (!timeComplete && !hasCommitted) {

            clockWise.pauseTime();

        }

    }

    @Override
    public int getWrongNum() {

        // Wrong answers are answered minus scored: 80 answered with 70 scoring gives 10.
        int point = getTotalPoint(adapter.getLst());

        int doCount = adapter.getCheckedCount();

        return (doCount - point);

    }

    @Override
    public int getCurrentIndex() {
        // Reads the pager itself rather than the currentPage field.
        return viewpager.getCurrentItem();
    }

    @Override
    public void itemClicked() {

        // Refreshes the navigation grid after an answer so that it shows the current state of the
        // shared list.
        navDialog.updateNavDialog();

    }

    /**
     * Counts one point for each item whose isGetPoint is true; an empty list gives 0.
     */
    public int getTotalPoint(List<ExamItemInfo> lst) {

        int total = 0;

        for (ExamItemInfo item : lst) {

            if (item.isGetPoint()) {
                total += 1;
            }

        }

        return total;

    }

    //学时提示对话框
    private void showTimeAlertDialog() {

        // The login state is read again when the threshold fires; a confirm resumes the clock only
        // if the user is still logged in.
        if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {

            clockWise.pauseTime();

            AlertDialog.Builder builder = new AlertDialog.Builder(ExaminationActivity.this);

            builder.setTitle("确认");
            builder.setMessage("点击确认将记为学时！！");

            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    hasDialogShow = false;

                    if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {

                        clockWise.resumeTime();

                    }

                }
            });

            AlertDialog dialog = builder.create();

            dialog.setCanceledOnTouchOutside(false);

            dialog.show();

            hasDialogShow = true;

        }

    }

    /**
     * Bottom-anchored dialog with a grid of question numbers over adapter.getLst(); tapping a cell
     * moves the pager to that question and closes the dialog.
     */
    class ExamNavDialog extends Dialog {

        public ExamNavDialog(Context context) {
            // The views are looked up and wired during construction, so the grid adapter takes
            // whatever list the pager adapter holds at that moment.
            super(context, R.style.dialog_bottom);
            setContentView(R.layout.dialog_exam_nav);
            getDialogView();
            setDialogView();
        }

        /**
         * 翻页更新数据
         */
        public void updateNavDialog() {
            navAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //对话框贴底部显示，宽度与屏幕一致
            getWindow().setGravity(Gravity.BOTTOM);
            // Sets the window to the full display width in onCreate, which Dialog runs when it is
            // first shown.
            Display display = ExaminationActivity.this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = display.getWidth();

            getWindow().setAttributes(lp);
        }

        public void setSelectedItem(int position) {
            // Marks the given position as the highlighted cell in the grid adapter.
            navAdapter.setClickedPosition(position);
        }

        private Button shrinkBtn;

        private GridView examGrdv;

        private ExamNavAdapter navAdapter;

        private void setDialogView() {
            shrinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The grid adapter wraps the list returned by adapter.getLst() at construction.
            navAdapter = new ExamNavAdapter(ExaminationActivity.this, adapter.getLst());

            examGrdv.setAdapter(navAdapter);

            examGrdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The highlight is set before the pager moves; onPageSelected then sets the
                    // same position again.
                    setSelectedItem(position);

                    viewpager.setCurrentItem(position);

                    dismiss();

                }
            });

            // Starts with the first question highlighted.
            setSelectedItem(0);
        }

        private void getDialogView() {
            shrinkBtn = (Button) findViewById(R.id.shrinkBtn);
            examGrdv = (GridView) findViewById(R.id.dialogexamnumGrdv);
        }

    }

    /**
     * Holds a start time and an end time as plain strings.
     */
    class CommitTime {

        private String startTime;

        private String endTime;

        public CommitTime(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public CommitTime() {
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

    }

}
