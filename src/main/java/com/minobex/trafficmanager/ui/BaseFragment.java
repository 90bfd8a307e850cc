/*
 * Base for pages hosted by BackCommitActivity, whose commit button calls commit().
 */
package com.minobex.trafficmanager.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void commit() {
        // 执行子fragment内部具体的commit逻辑，服务于带有提交按钮的页面
    }
}
