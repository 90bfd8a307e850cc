/*
 * LinearLayout whose whole subtree can be made to ignore touches through canClick(false).
 */
package com.minobex.trafficmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ClickLinearlayout extends LinearLayout {

	private boolean canClick = true;

	public ClickLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (canClick) {
			return super.dispatchTouchEvent(ev);
		} else {
			// Returning true consumes the event, so children never receive it.
			return true;
		}
	}

	public void canClick(boolean b) {
		canClick = b;
	}

}
