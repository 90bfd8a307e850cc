/*
 * Shows the logged-in user's drive card and name, and lets the start button lead to the exam-type
 * screen in exam mode. A click either goes straight to the exam or, when no login is stored, opens
 * a dialog. Its confirm button starts the login screen for a result, and its cancel button goes to
 * the exam without login. onActivityResult continues to the exam only when that login request
 * comes back with RESULT_OK.
 */
package com.minobex.trafficpolicemanager.ui.exam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.ui.LoginActivity;
import com.minobex.trafficpolicemanager.ui.study.ExamTypeActivity;
import com.minobex.trafficpolicemanager.util.AppConfig;

public class ExamIllustrateActivity extends CommonActivity {

    @ViewInject(R.id.identityTxtv)
    private TextView identifyTxtv;

    @ViewInject(R.id.nameTxtv)
    private TextView nameTxtv;

    @ViewInject(R.id.startexamBtn)
    private Button startBtn;

    /**
     * Set on startBtn in onCreate. The login state is read at click time, so a login finished
     * after onCreate is seen here.
     */
    private View.OnClickListener startExamListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {
                jump2Exam();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ExamIllustrateActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("您还没有登录或用户信息已过期，网上自学不能进行计时。如果需要登录请点击“确认”，否则请点击“取消”。");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // LOGIN_EXAM_REQUEST lets onActivityResult pick out this return from the
                        // login screen.
                        startActivityForResult(new Intent(ExamIllustrateActivity.this, LoginActivity.class), LOGIN_EXAM_REQUEST);
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling still opens the exam, just without a login.
                        jump2Exam();
                    }
                });

                builder.create().show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_illustrate);
        // ViewUtils.inject fills the @ViewInject fields from the layout set just above. It must
        // follow setContentView and come before startBtn is used on the next lines, or startBtn is
        // still null there.
        ViewUtils.inject(this);
        initBackActionBar("考试");
        startBtn.setOnClickListener(startExamListener);

        // The two text views are filled only for a logged-in user; otherwise they keep whatever
        // the layout gives them.
        if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {
            identifyTxtv.setText(AppConfig.getInstance(getApplicationContext()).getDriveCard());
            nameTxtv.setText(AppConfig.getInstance(getApplicationContext()).getDriveName());
        }
    }

    @OnClick({R.id.startexamBtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startexamBtn:
                break;
        }
    }

    private void jump2Exam() {
        Intent intent = new Intent(this, ExamTypeActivity.class);
        // The "type" extra set to TYPE_EXAM tells ExamTypeActivity to run as an exam rather than
        // study.
        intent.putExtra("type", ExamTypeActivity.TYPE_EXAM);
        startActivity(intent);
    }

    private static final int LOGIN_EXAM_REQUEST = 0x0002e;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled login, or any other request code, returns here without opening the exam.
        if (requestCode == LOGIN_EXAM_REQUEST && resultCode == RESULT_OK) {
            jump2Exam();
        }
    }
}
