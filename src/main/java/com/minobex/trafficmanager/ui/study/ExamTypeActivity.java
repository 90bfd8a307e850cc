/*
 * Hosts the exam-type list in the shared container layout and passes it a jump type from the
 * launching intent's "type" extra, defaulting to TYPE_QUESTION_BANK. Taps in the list then open
 * either the question bank or an exam for the chosen drive type.
 */
package com.minobex.trafficmanager.ui.study;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.ui.CommonActivity;

/**
 * 模拟考试类型列表
 */
public class ExamTypeActivity extends CommonActivity {

    /**
     * The two jump-type values. The fragment compares its jump type with these on each tap, and
     * any other value makes a tap do nothing.
     */
    public static final int TYPE_QUESTION_BANK = 1;
    public static final int TYPE_EXAM = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_container);

        int type = getIntent().getIntExtra("type", TYPE_QUESTION_BANK);
        initBackActionBar("题库类型");

        // A recreated screen keeps its restored list, which is told the jump type again.
        if (savedInstanceState != null) {
            ((ExamTypeFragment) getSupportFragmentManager().findFragmentById(R.id.containerRelt)).setJumpType(type);
            return;
        }
        // A first start creates the list and sets its jump type before the transaction adds it to
        // the container.
        ExamTypeFragment fragment = new ExamTypeFragment();
        fragment.setJumpType(type);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.containerRelt, fragment).commit();
    }
}
