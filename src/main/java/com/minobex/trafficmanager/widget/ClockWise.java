/*
 * A Chronometer that keeps its own count of seconds, shows it as minutes and seconds, and calls a
 * listener when the count reaches a set target. startTime attaches the tick listener and restarts
 * from zero. pauseTime and resumeTime stop and start it without resetting the count, and isWorking
 * makes repeated calls do nothing.
 */
package com.minobex.trafficmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ClockWise extends Chronometer {

	private long currentTime = 0;
	private Date mDate = new Date();
	/**
	 * -1 means no target; the count starts at 0 and only grows, so it never matches.
	 */
	private long someTime = -1;
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat("mm:ss");

	private OnSometimeCompleteListener timeCompleteListener;
	private boolean isWorking = false;
	private boolean hasStart = false;
	private OnChronometerTickListener listener = new OnChronometerTickListener() {

		@Override
		public void onChronometerTick(Chronometer chronometer) {
			currentTime++;
			if (currentTime == someTime) {
				// The listener must be set before the target is reached; with a target of 90 this
				// fires on the 90th tick.
				timeCompleteListener.sometimeComplete();
			}
			updateTimeText();
		}

	};

	public interface OnSometimeCompleteListener {
		public void sometimeComplete();
	}

	public void setOnSometimeCompleteListener(OnSometimeCompleteListener l) {
		timeCompleteListener = l;
	}

	public ClockWise(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The count is a duration, not a local time of day.
		mTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public void initCompleteTime(long sometime) {
		someTime = sometime;
	}

	public void startTime() {
		this.setOnChronometerTickListener(listener);

		restartTime();

		isWorking = true;
		hasStart = true;
	}

	public boolean hasStart() {
		return hasStart;
	}

	@Override
	public void stop() {
		super.stop();
	}

	public void restartTime() {
		currentTime = 0;

		start();

		isWorking = true;
		hasStart = true;
	}

	public long getUsedTime() {
		return currentTime;
	}

	public void pauseTime() {
		if (isWorking) {
			stop();
			isWorking = false;
		}
	}

	public void resumeTime() {
		if (!isWorking) {
			start();
			isWorking = true;
		}

		hasStart = true;
	}

	private void updateTimeText() {
		// 125 seconds becomes 125000 ms and shows as 02:05; past 59:59 the minutes wrap, since the
		// pattern has no hours.
		mDate.setTime(currentTime * 1000);
		setText(mTimeFormat.format(mDate));
	}
}
