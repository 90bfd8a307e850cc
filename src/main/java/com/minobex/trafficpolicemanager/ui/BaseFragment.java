/*
 * Gives the commit-button host a commit hook that does nothing unless overridden.
 */
package com.minobex.trafficpolicemanager.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void commit(){

    }
}
