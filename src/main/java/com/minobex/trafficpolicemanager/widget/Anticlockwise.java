/*
 * Countdown display built on Chronometer that shows the seconds left as mm:ss and fires a one-shot
 * "some time" listener and a one-shot completion listener. The chronometer's own ticks only drive
 * onTick; the time shown is worked out from elapsed running time, not from the chronometer's base.
 * Elapsed time is the sum of finished run spans in usedMillis plus the open span since
 * runningSince, so pausing and resuming keep the count. iniTime sets the total and clears the
 * one-shot flags, and start and pauseTime do nothing when called twice in a row.
 */
package com.minobex.trafficpolicemanager.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * 倒计时：iniTime设定总秒数，显示剩余时间mm:ss，到0时回调
 */
public class Anticlockwise extends Chronometer {

	/**
	 * Total length of the countdown in seconds, as passed to iniTime.
	 */
	private long totalTime;
	/**
	 * Milliseconds run in spans already closed by pauseTime.
	 */
	private long usedMillis;
	/**
	 * -1 while paused; otherwise the elapsedRealtime at which the current run began.
	 */
	private long runningSince = -1;
	/**
	 * Elapsed second at which the "some time" listener fires; -1 turns that listener off.
	 */
	private long someTime = -1;
	/**
	 * Each listener fires at most once until iniTime clears these flags.
	 */
	private boolean someTimeFired, completeFired;
	private OnTimeCompleteListener timeCompleteListener;
	private OnSomeTimeListener someTimeListener;

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				onTick();
			}
		});
	}

	/**
	 * 初始化总时间，秒为单位
	 */
	public void iniTime(long seconds) {
		// Only finished spans are cleared; if the clock is running, the span since runningSince
		// still counts towards the new total.
		totalTime = seconds;
		usedMillis = 0;
		completeFired = false;
		someTimeFired = false;
		showLeft();
	}

	@Override
	public void start() {
		// Guards against a second start, which would overwrite runningSince and lose the time
		// already run in this span.
		if (runningSince < 0) {
			runningSince = SystemClock.elapsedRealtime();
			super.start();
		}
	}

	public void pauseTime() {
		if (runningSince >= 0) {
			// The open span is folded into usedMillis before runningSince is cleared, so
			// getUsedTime keeps counting it while paused.
			usedMillis += SystemClock.elapsedRealtime() - runningSince;
			runningSince = -1;
			super.stop();
		}
	}

	public void resumeTime() {
		start();
	}

	/**
	 * 已用时间，秒
	 */
	public long getUsedTime() {
		long used = usedMillis;
		if (runningSince >= 0) {
			used += SystemClock.elapsedRealtime() - runningSince;
		}
		// Whole seconds, truncated: 1999 ms used gives 1.
		return used / 1000;
	}

	public void setSomeTime(long seconds) {
		someTime = seconds;
	}

	public void setOnSomeTimeListener(OnSomeTimeListener listener) {
		someTimeListener = listener;
	}

	public void setTimeCompleteListener(OnTimeCompleteListener listener) {
		timeCompleteListener = listener;
	}

	private void showLeft() {
		// Clamped at zero so an overrun never shows a negative time; with a total of 2700 and 60
		// seconds used, 2640 left shows as "44:00".
		long left = Math.max(0, totalTime - getUsedTime());
		setText(String.format(Locale.US, "%02d:%02d", left / 60, left % 60));
	}

	private void onTick() {
		showLeft();
		long used = getUsedTime();
		// Uses >= rather than == because ticks come about once a second and can step past the
		// exact second.
		if (someTime >= 0 && !someTimeFired && used >= someTime) {
			someTimeFired = true;
			if (someTimeListener != null) {
				someTimeListener.onSometime();
			}
		}
		if (!completeFired && used >= totalTime) {
			completeFired = true;
			// Pausing at zero stops the ticks, so the display stays at 00:00 and the used time
			// stops growing.
			pauseTime();
			if (timeCompleteListener != null) {
				timeCompleteListener.onTimeComplete();
			}
		}
	}

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}

	public interface OnSomeTimeListener {
		void onSometime();
	}
}
