/*
 * Shows an exam score with its wrong and unanswered counts, and offers buttons to take the exam
 * again or go home. actionStart packs three int extras under the same keys onCreate reads back, so
 * the key strings in the two methods must stay equal. A missing extra reads as 0.
 */
package com.minobex.trafficpolicemanager.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.ui.home.HomeActivity;

public class ExamResultActivity extends CommonActivity {

    //actionbar
    private ActionBar actionBar;

    @ViewInject(R.id.resultTxtv)
    private TextView resultTxtv;

    @ViewInject(R.id.backhomeBtn)
    private Button backHomeBtn;

    @ViewInject(R.id.reexamBtn)
    private Button reExamBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        ViewUtils.inject(this);
        initActionbar();
        // Each getIntExtra falls back to 0, so starting this screen without actionStart shows 0
        // points, 0 wrong and 100 not done.
        int point = getIntent().getIntExtra("exampoint", 0);
        int doCount = getIntent().getIntExtra("examdocount", 0);
        int wrongCount = getIntent().getIntExtra("examwrongcount", 0);

        // The unanswered count is 100 minus doCount. For example, point 85, wrongCount 5 and
        // doCount 93 show 85 points, 5 wrong and 7 not done.
        resultTxtv.setText("您的成绩为：" + point + "分" + "\n错题：" + wrongCount + "个，未做：" + (100 - doCount) + "个");

        reExamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retaking goes back through ExamIllustrateActivity, so the login check runs
                // again. This screen is not finished and stays below it.
                startActivity(new Intent(ExamResultActivity.this, ExamIllustrateActivity.class));
            }
        });

        backHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ExamResultActivity.this, HomeActivity.class));
            }
        });
    }

    /**
     * Replaces the action bar's content with the shared custom layout, holding a back button that
     * finishes this screen and a fixed title.
     */
    private void initActionbar() {
        actionBar = getSupportActionBar();

        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_common, null);
        Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTxtv = (TextView) v.findViewById(R.id.actionbartitleTxtv);
        titleTxtv.setText("得分");


        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM turns off the other display options, so
        // only the custom view appears.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(v);
    }

    /**
     * The arguments come in the order wrongCount, doCount, point, while the extras are read in the
     * reverse order in onCreate. A caller that swaps two of them gets mismatched numbers with no
     * error.
     */
    public static void actionStart(Context c, int wrongCount, int doCount, int point) {
        Intent intent = new Intent(c, ExamResultActivity.class);
        intent.putExtra("examwrongcount", wrongCount);
        intent.putExtra("examdocount", doCount);
        intent.putExtra("exampoint", point);
        c.startActivity(intent);
    }
}
