package com.minobex.trafficpolicemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Counts whole seconds in currentTime and shows them as mm:ss.
 */
public class ClockWise extends Chronometer {

	private long currentTime = 0L, someTime;
	private SimpleDateFormat mTimeFormat;
	private boolean hasStart = false;
	private Date mDate = new Date();
	private boolean isWorking = false;
	private OnSometimeCompleteListener timeCompleteListener;

	public ClockWise(Context context, AttributeSet attrs) {
		super(context, attrs);
		// -1 means no target, since the count starts at 0 and only rises.
		someTime = -1;
		mTimeFormat = new SimpleDateFormat("mm:ss");
		// The count is a duration, not a local time of day.
		mTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public void setOnSometimeCompleteListener(OnSometimeCompleteListener completeListener) {
		this.timeCompleteListener = completeListener;
	}

	/**
	 * 初始化某个计时长度秒为单位
	 * */
	public void initCompleteTime(long time) {
		someTime = time;
	}

	public void startTime() {
		// Ticks are only counted after this listener is attached, so resumeTime before startTime
		// does not count.
		setOnChronometerTickListener(listener);
		restartTime();
		isWorking = true;
		hasStart = true;
	}

	/**
	 * From Android 7 on, a Chronometer ticks only while it is shown itself. This clock counts while
	 * its window is shown, even when it or its bar is hidden, as Chronometer did before.
	 */
	@Override
	public boolean isShown() {
		return true;
	}

	public boolean hasStart() {
		return this.hasStart;
	}

	@Override
	public void stop() {
		super.stop();
	}

	public void restartTime() {
		// Resets the count but keeps the target set by initCompleteTime.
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
		// Seconds to milliseconds: 75 shows 01:15, and 3661 wraps to 01:01.
		mDate.setTime(currentTime * 1000);
		setText(mTimeFormat.format(mDate));
	}
	
	private OnChronometerTickListener listener = new OnChronometerTickListener() {
		
		@Override
		public void onChronometerTick(Chronometer chronometer) {
			currentTime++;

			// Fires once when the count reaches the target. A listener must be set before a target
			// is reached.
			if (currentTime == someTime) {
				timeCompleteListener.sometimeComplete();
			}

			updateTimeText();
		}
	};

	public interface OnSometimeCompleteListener {
		void sometimeComplete();
	}
}
