/*
 * LinearLayout whose touch handling can be switched off: after canClick(false), every touch event
 * is reported as consumed and never reaches the layout or its children.
 */
package com.minobex.trafficpolicemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ClickLinearlayout extends LinearLayout{
	private boolean canClick =true;

	public ClickLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return canClick?super.dispatchTouchEvent(ev):true;
	}
	
	public void canClick(boolean b){
		canClick = b;
	}
}
