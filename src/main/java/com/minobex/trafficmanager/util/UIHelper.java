/*
 * Both methods open BackCommitActivity for a SimpleBackPage, passing the page's value under
 * "bundlekeypage". They differ only in the "hascommit" extra: showSimpleBack passes false and
 * showBackCommit passes true.
 */
package com.minobex.trafficmanager.util;

import android.content.Context;
import android.content.Intent;

import com.minobex.trafficmanager.ui.BackCommitActivity;
import com.minobex.trafficmanager.ui.SimpleBackPage;

public class UIHelper {
	
	public static void showSimpleBack(Context context,SimpleBackPage page){
		Intent intent = new Intent(context,BackCommitActivity.class);
		intent.putExtra("bundlekeypage", page.getValue());
		intent.putExtra("hascommit", false);
		context.startActivity(intent);
	}
	
	public static void showBackCommit(Context context,SimpleBackPage page){
		Intent intent = new Intent(context,BackCommitActivity.class);
		intent.putExtra("bundlekeypage", page.getValue());
		intent.putExtra("hascommit", true);
		context.startActivity(intent);
	}
}
