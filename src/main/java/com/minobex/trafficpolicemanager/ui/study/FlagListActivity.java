/*
 * Hosts a FlagListFragment in the shared container layout under a back action bar titled 标志标线; a
 * fragment transaction creates and adds the fragment each time onCreate runs.
 */
package com.minobex.trafficpolicemanager.ui.study;

import android.os.Bundle;

import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.ui.CommonActivity;

public class FlagListActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_container);
        initBackActionBar("标志标线");

        FlagListFragment frag = new FlagListFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.containerRelt,frag).commit();
    }
}
