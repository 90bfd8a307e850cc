/*
 * Home screen with three tabs, each backed by the Button and the Fragment at the same index.
 * Clicking a button calls showTab, which marks that button selected, sets the action bar title to
 * the button's text and swaps the fragment into the container. onCreate opens the first tab and
 * then calls checkUpdate(false).
 */
package com.minobex.trafficpolicemanager.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;

/**
 * 首页：学习、预约、我的三个标签页
 */
public class HomeActivity extends CommonActivity {
    private final Button[] tabBtns = new Button[3];
    private final Fragment[] tabs = {new StudyFragment(), new OrderFragment(), new MeFragment()};
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is not skipped.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        int[] ids = {R.id.studytabBtn, R.id.ordertabBtn, R.id.metabBtn};
        for (int i = 0; i < ids.length; i++) {
            // The listener needs a final copy of the loop counter to capture.
            final int index = i;
            tabBtns[i] = (Button) findViewById(ids[i]);
            tabBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        checkUpdate(false);
    }

    /**
     * 切换标签页；同一时间只挂一个Fragment，各页按id注入的控件不会重复
     */
    public void showTab(int index) {
        // Clicking the tab that is already shown does nothing, so a fragment is never replaced
        // with itself.
        if (index == current) {
            return;
        }
        current = index;
        for (int i = 0; i < tabBtns.length; i++) {
            tabBtns[i].setSelected(i == index);
        }
        getSupportActionBar().setTitle(tabBtns[index].getText());
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, tabs[index]).commit();
    }
}
