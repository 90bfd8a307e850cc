/*
 * Hosts one BaseFragment chosen by the "bundlekeypage" intent extra. When the "hascommit" extra is
 * true, the action bar gets a commit button that calls the fragment's commit().
 */
package com.minobex.trafficpolicemanager.ui;

import android.os.Bundle;
import android.view.View;

import com.minobex.trafficpolicemanager.R;

public class BackCommitActivity extends CommonActivity {

    private BaseFragment fragment;
    private boolean hasCommit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_back);
        // Without the extra (-1), no action bar title is set and no fragment is added.
        int value = getIntent().getIntExtra("bundlekeypage", -1);
        hasCommit = getIntent().getBooleanExtra("hascommit", false);
        if (value != -1) {
            SimpleBackPage page = SimpleBackPage.getPageByValue(value);
            if (hasCommit) {
                initBackCommitActionBar(page.getTitle(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fragment is assigned below, after this listener is created but before
                        // the screen is shown, so it is set by the time a click arrives.
                        fragment.commit();
                    }
                });
            } else
                initBackActionBar(page.getTitle());

            try {
                // If instantiation fails, the error is only printed and fragment stays null.
                fragment = (BaseFragment) page.getClz().newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.containerRelt, fragment).commit();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
