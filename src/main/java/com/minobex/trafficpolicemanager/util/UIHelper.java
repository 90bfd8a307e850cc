/*
 * Opens BackCommitActivity to show a given SimpleBackPage, passing the page's value under
 * "bundlekeypage" and a "hascommit" flag. The two methods differ only in that flag: false for
 * showSimpleBack, true for showBackCommit.
 */
package com.minobex.trafficpolicemanager.util;

import android.content.Context;
import android.content.Intent;

import com.minobex.trafficpolicemanager.ui.BackCommitActivity;
import com.minobex.trafficpolicemanager.ui.SimpleBackPage;

public class UIHelper {
    public static void showSimpleBack(Context context, SimpleBackPage page){
        Intent intent=new Intent(context, BackCommitActivity.class);
        intent.putExtra("bundlekeypage", page.getValue());
        intent.putExtra("hascommit",false);
        context.startActivity(intent);
    }

    public static void showBackCommit(Context context, SimpleBackPage page){
        Intent intent=new Intent(context, BackCommitActivity.class);
        intent.putExtra("bundlekeypage", page.getValue());
        intent.putExtra("hascommit",true);
        context.startActivity(intent);
    }
}
