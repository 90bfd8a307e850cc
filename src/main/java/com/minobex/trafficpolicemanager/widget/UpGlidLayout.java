/*
 * Pull-down refresh layout that adds nothing to SwipeRefreshLayout and is built from XML through
 * its two-argument constructor.
 */
package com.minobex.trafficpolicemanager.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局
 */
public class UpGlidLayout extends SwipeRefreshLayout {
	public UpGlidLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
