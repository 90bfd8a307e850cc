/*
 * Hosts the traffic sign and marking list. It uses the shared container layout, sets a back action
 * bar with the screen's title, and on each onCreate adds a new FlagListFragment to the container
 * in one committed transaction.
 */
package com.minobex.trafficmanager.ui.study;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.ui.CommonActivity;

/**
 * 交通标志标线列表
 */
public class FlagListActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_container);
        initBackActionBar("标志标线");

        FlagListFragment fragment = new FlagListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.containerRelt, fragment).commit();
    }
}
