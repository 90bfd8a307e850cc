/*
 * Shows question-bank pages in a ViewPager and, for a logged-in user, times the study session with
 * a ClockWise and posts start and end times to a study-time service. onCreate injects views, reads
 * the "type" extra, builds the action bar with the clock and asks QueryExamManager for questions.
 * When questions arrive, the clock starts and startDate is set locally, then replaced by server
 * time if ServiceTimeGet answers. Every completeTime seconds a confirm dialog posts one interval
 * and restarts the clock. Back posts the elapsed time and closes the screen once the post answers.
 * The clock is paused in onStop and resumed in onResume.
 */
package com.minobex.trafficpolicemanager.ui.study;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.exam.ExamItemInfo;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.ui.exam.ExamFragment;
import com.minobex.trafficpolicemanager.ui.exam.QueryExamHandler;
import com.minobex.trafficpolicemanager.ui.exam.QueryExamManager;
import com.minobex.trafficpolicemanager.ui.exam.SlipAdapter;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.Const;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.ServerTimeSuccessResult;
import com.minobex.trafficpolicemanager.util.ServiceTimeGet;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.util.common.LogUtil;
import com.minobex.trafficpolicemanager.widget.ClockWise;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class QuestionBankActivity extends CommonActivity implements ExamFragment.SwitchPage {

    private static final String url = "https://study.example/PhoneApp/OnlineLearn.asmx/SaveStudyTime";
    /**
     * Held in seconds; it is multiplied by 1000 wherever it becomes a time span in milliseconds.
     */
    private static final long completeTime = 300;//提交时间为5分钟
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.nodataTxtv)
    private TextView noDataTxtv;
    private SlipAdapter adapter;
    private String examType;
    private int currentPage = 0;
    private ActionBar actionbar;
    private ClockWise clockWise;
    /**
     * Skips the first onResume, which comes straight after onCreate before the questions have
     * loaded and the clock has started.
     */
    private boolean firstTime=true;
    /**
     * Tells the commit response handlers whether to close the activity after the post completes.
     */
    private boolean isFinish=false;
    private AlertDialog commitDialog;
    /**
     * startDate begins the current study interval and is reset after each commit; endDate is
     * computed just before posting.
     */
    private Date startDate,endDate;
    private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True only after a non-empty question list arrived; the back handlers check it so they never
     * commit when startDate was never set.
     */
    private boolean hasGetData=false;
    /**
     * True while the interval confirm dialog is up, so onResume leaves the clock paused until the
     * user confirms.
     */
    private boolean isShowDialog=false;
    /**
     * Built once on the first interval completion and shown again on later ones.
     */
    private AlertDialog timeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_bank);
        ViewUtils.inject(this);
        examType=getIntent().getStringExtra("type");
        initActionbar();
        initViewpager();
        showMyDialog("正在下载");
        getData();
    }

    private void getData(){
        QueryExamManager queryManager=new QueryExamManager(false, getApplicationContext(), examType, new QueryExamHandler() {
            @Override
            public void success(List<ExamItemInfo> lst) {
                hideMyDialog();
                // An empty list shows the no-data text and leaves the clock stopped.
                if(lst.size()>0){
                    noDataTxtv.setVisibility(View.INVISIBLE);
                    viewpager.setVisibility(View.VISIBLE);
                    adapter.setLst(lst);
                    if(AppConfig.getInstance(getApplicationContext()).hasLogined()){
                        clockWise.startTime();
                        LogUtil.e("在线题库","时钟状态：start(非restart):"+clockWise.hasStart());
                        // Local time is the fallback start; the server-time request below replaces
                        // it asynchronously if it succeeds, and on failure the local value stays.
                        startDate=new Date();
                        RequestQueue queue= ((MyApplication)getApplication()).getQueue();
                        ServiceTimeGet.getServerTime(queue,serverTime,serverTimeError);
                    }
                    hasGetData=true;
                }else{
                    noDataTxtv.setVisibility(View.VISIBLE);
                    viewpager.setVisibility(View.INVISIBLE);
                    hasGetData=false;
                }
            }

            @Override
            public void falure(String errMsg) {
                hideMyDialog();
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
                hasGetData=false;
            }
        });

        queryManager.startGetData();
    }

    private void initViewpager() {
        // Keeps up to 50 pages on each side of the current one alive instead of recreating them
        // when swiping.
        viewpager.setOffscreenPageLimit(50);
        adapter=new SlipAdapter(getSupportFragmentManager(),getApplicationContext());
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracks swipes so nextPage advances from the page the user is actually on.
                currentPage=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstTime){
            firstTime=false;
        }else{
            // Resumes the clock that onStop paused, but not while the confirm dialog is pending,
            // since the clock restarts only when it is confirmed.
            if(AppConfig.getInstance(getApplicationContext()).hasLogined()){
                if (!isShowDialog) {
                    /**
                     * 在线题库每次重新进入都继续计时
                     */
                    clockWise.resumeTime();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (AppConfig.getInstance(getApplicationContext()).hasLogined() && hasGetData) {
            /**
             * 返回时提交已学时间，提交结束后关闭页面
             */
            isFinish = true;
            // End time is the interval start plus the clock's used time in seconds; for example a
            // start of 10:00:00 and 125 seconds used give 10:02:05.
            endDate = new Date(startDate.getTime() + clockWise.getUsedTime() * 1000L);
            commitWithHttp();
        } else {
            super.onBackPressed();
        }
    }

    private void commitStudyTime() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("确认");
        builder.setMessage("点击确认将记为学时！！");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                endDate=new Date(startDate.getTime()+clockWise.getUsedTime()*1000L);
                commitWithHttp();
            }
        });
        commitDialog=builder.create();
        commitDialog.setCanceledOnTouchOutside(false);
        commitDialog.show();
    }

    @Override
    protected void onStop() {
        if(AppConfig.getInstance(getApplicationContext()).hasLogined()){
            // Pausing here means time spent with the screen hidden is not counted.
            clockWise.pauseTime();
        }
        super.onStop();
    }

    private void initActionbar() {
        actionbar=getSupportActionBar();
        View v= LayoutInflater.from(this).inflate(R.layout.actionbar_common_time,null);
        Button backBtn=(Button)v.findViewById(R.id.actionbarbackBtn);
        TextView titleTxtv=(TextView)v.findViewById(R.id.actionbartitleTxtv);
        titleTxtv.setVisibility(View.VISIBLE);
        titleTxtv.setText("在线题库");
        clockWise=(ClockWise)v.findViewById(R.id.actionbarclockWise);
        clockWise.setVisibility(View.INVISIBLE);
        if(AppConfig.getInstance(getApplicationContext()).hasLogined()){

        // The interval length and completion listener are set up only for a logged-in user, so
        // guests never see the confirm dialog.
        clockWise.initCompleteTime(completeTime);//每5分钟弹出确认框记为学时
        clockWise.setOnSometimeCompleteListener(new ClockWise.OnSometimeCompleteListener() {
            @Override
            public void sometimeComplete() {
                if (timeDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            QuestionBankActivity.this);
                    builder.setTitle("确认");
                    builder.setMessage("点击确认将记为学时！！");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isFinish is cleared so the commit response keeps the screen open and
                            // only the interval is recorded.
                            isFinish = false;
                            isShowDialog=false;
                            // Each confirmed interval is posted as exactly completeTime seconds
                            // from startDate; for example a start of 10:00:00 becomes an end of
                            // 10:05:00.
                            endDate = new Date(startDate.getTime() + completeTime
                                    * 1000);
                            commitWithHttp();
                            // Runs after commitWithHttp has already moved startDate to now, so the
                            // next interval starts from the commit.
                            clockWise.restartTime();// 继续计时
                        }
                    });

                     timeDialog = builder.create();
                    timeDialog.setCanceledOnTouchOutside(false);
                }
                timeDialog.show();
                isShowDialog=true;
            }
        });
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: a logged-in user with loaded questions posts the
                // elapsed time and the activity finishes from the response handlers.
                if (AppConfig.getInstance(getApplicationContext())
                        .hasLogined() && hasGetData) {
                    isFinish = true;
                    endDate = new Date(startDate.getTime() + clockWise.getUsedTime()
                            * 1000L);
                    commitWithHttp();
                } else {
                    finish();
                }
            }
        });
        Button commitBtn=(Button)v.findViewById(R.id.actionbarcommitBtn);
        // The commit button of the shared action bar layout is hidden on this screen.
        commitBtn.setVisibility(View.INVISIBLE);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setCustomView(v);
    }

    private void commitWithHttp() {
        RequestQueue queue=((MyApplication)getApplication()).getQueue();
        showMyDialog(R.string.loading);
        // Both strings are formatted before startDate is replaced, so the post carries the
        // finished interval while the next interval starts now.
        String startTime=format.format(startDate);
        String endTime=format.format(endDate);
        startDate=new Date();
        LogUtil.e("在线题库","开始时间："+startTime+"   结束时间："+endTime);
        // A new server-time request may overwrite the fresh startDate again, keeping interval
        // starts on server time.
        ServiceTimeGet.getServerTime(queue,serverTime,serverTimeError);
        // The start and end strings, together with the "TK" value, go to
        // AppUtil.getCommitStudyTimeParam, and the returned map is sent in the POST request.
        Map<String, String> param = AppUtil.getCommitStudyTimeParam(getApplicationContext(), startTime, endTime,"TK");
        PostStringRequest request = new PostStringRequest(url, commitSuccessListener, commitFalseListener, param);
        queue.add(request);

    }

    @Override
    public void nextPage() {
        // Advancing stops at index 99 whatever the adapter size; a higher setCurrentItem value is
        // limited by the ViewPager itself.
        if(currentPage<99){
            currentPage++;
            viewpager.setCurrentItem(currentPage);
        }
    }

    @Override
    public void commitScore() {

    }

    @Override
    public int getWrongNum() {
        return 0;
    }

    @Override
    public int getCurrentIndex() {
        return viewpager.getCurrentItem();
    }

    @Override
    public void itemClicked() {

    }

    /**
     * Counts the items whose isGetPoint() is true; for a list of three where two were scored, it
     * returns 2.
     */
    public int getTotalPoint(List<ExamItemInfo> lst){
        int p=0;
        for(ExamItemInfo item:lst){
            if(item.isGetPoint()){
                p++;
            }
        }
        return  p;
    }

    private Response.ErrorListener serverTimeError=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };

    private ServerTimeSuccessResult serverTime=new ServerTimeSuccessResult() {
        @Override
        public void setServerTime(String date) {
            // A null date or an unparseable one leaves the current startDate unchanged.
            if(date!=null){
                try {
                    LogUtil.e("在线题库","服务器时间："+date);
                    startDate = Const.timeFormat.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private Response.Listener<String> commitSuccessListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            hideMyDialog();
            String result= AppUtil.removeHtmlLabel(response);
            try{
                CommonFromHttp info=new Gson().fromJson(result,CommonFromHttp.class);
                // A Msg_Code other than "100" shows the server message, but a pending close still
                // happens after it.
                if(!TextUtils.equals("100",info.getMsg_Code())){
                    CommUtil.showToast(getApplicationContext(),info.getMsg_Info());
                }
                if(isFinish){
                    finish();
                }
            }catch (Exception e){
                // If the response cannot be parsed, the back action still finishes instead of
                // leaving the user stuck.
                CommUtil.showToast(getApplicationContext(),R.string.parse_error);
                if(isFinish){
                    finish();
                }
            }
        }
    };
    private Response.ErrorListener commitFalseListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideMyDialog();
            CommUtil.showToast(getApplicationContext(),"提交学习时间失败，请检查网络设置");
            // A failed request also ends a back action, so leaving the screen never depends on the
            // network.
            if(isFinish){
                finish();
            }
        }
    };


    class CommitTime{
        private String startTime;
        private String endTime;

        public CommitTime(String startTime, String endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public CommitTime(){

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
