/*
 * Hosts ExamTypeFragment in the shared container layout under a back action bar, and passes it the
 * "type" extra, which decides which screen a tapped list item opens; when the extra is missing,
 * TYPE_QUESTION_BANK is used.
 */
package com.minobex.trafficpolicemanager.ui.study;

import android.os.Bundle;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;

public class ExamTypeActivity extends CommonActivity {

    /**
     * These two values are the only ones the fragment's item click handles, so a "type" extra
     * holding any other number leaves taps without effect.
     */
    public static final int TYPE_QUESTION_BANK = 1;
    public static final int TYPE_EXAM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_container);

        int type = getIntent().getIntExtra("type",TYPE_QUESTION_BANK);
        initBackActionBar("题库类型");

        // A recreated screen keeps its restored list, which is told the jump type again.
        if (savedInstanceState != null) {
            ((ExamTypeFragment) getSupportFragmentManager().findFragmentById(R.id.containerRelt)).setJumpType(type);
            return;
        }
        // A new fragment is added only on first creation, so a restored instance is never covered
        // by a second list.
        ExamTypeFragment examTypeFragment = new ExamTypeFragment();
        examTypeFragment.setJumpType(type);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.containerRelt, examTypeFragment)
                .commit();
    }
}
