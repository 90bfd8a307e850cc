/*
 * Hosts one BaseFragment picked by the SimpleBackPage value in the "bundlekeypage" extra and
 * titled from that page. When "hascommit" is true, the action bar's commit button calls the
 * fragment's commit(); otherwise a plain back bar is used.
 */
package com.minobex.trafficmanager.ui;

import android.os.Bundle;
import android.view.View;

import com.minobex.trafficmanager.R;

public class BackCommitActivity extends CommonActivity {

    private boolean hasCommit = false;
    private BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_back);
        // A missing page extra defaults to -1, in which case no bar is set up and no fragment is
        // added.
        int value = getIntent().getIntExtra("bundlekeypage", -1);
        hasCommit = getIntent().getBooleanExtra("hascommit", false);
        if (value != -1) {
            final SimpleBackPage page = SimpleBackPage.getPageByValue(value);
            if (hasCommit) {

                initBackCommitActionBar(page.getTitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.commit();
                    }
                });

            } else
                initBackActionBar(page.getTitle());

            try {
                // newInstance needs an accessible no-argument constructor on the page's class; a
                // failure is only printed, leaving the container empty.
                fragment = (BaseFragment) page.getClz().newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.containerRelt, fragment).commit();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
