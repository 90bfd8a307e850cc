/*
 * Static helpers for toasts, dp-to-pixel conversion, app version lookup, page counts, and
 * Calendar-based date arithmetic.
 */
package com.minobex.trafficmanager.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommUtil {

	/**
	 * 显示Toast消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast消息
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, int message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 11dp at density
		// 1.5 is 16.5, and 17.0 truncates to 17.
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Returns {year, month 1–12, day} for weekday weekDay (1 = Monday … 7 = Sunday) of the
	 * Monday-first week that holds date, or null when date is null.
	 */
	public static int[] getWeekdayDate(Date date, int weekDay) {
		Calendar c = Calendar.getInstance();
		int[] dateParts = null;
		if (date != null) {
			c.setTime(date);
			int dayWeek = c.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
			if (dayWeek == 1) {
				// Sunday (DAY_OF_WEEK 1) is moved back to Saturday so it counts as the last day of
				// the preceding Monday-based week.
				c.add(Calendar.DAY_OF_MONTH, -1);// 因为按中国礼拜一作为第一天所以这里减1
			}
			c.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的第一天，按中国的习惯一个星期的第一天是星期一
			int day = c.get(Calendar.DAY_OF_WEEK);// 获得当前日期是一个星期的第几天
			// DAY_OF_WEEK still numbers Sunday 1 to Saturday 7, so the offset is 2 - day + weekDay
			// - 1. For a Wednesday (4) and weekDay 1 it is -2, giving Monday. For a Sunday shifted
			// to Saturday (7) and weekDay 7 it is +1, giving that Sunday back.
			c.add(Calendar.DATE, c.getFirstDayOfWeek() - day + (weekDay - 1));
			dateParts = new int[] { c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
		}
		return dateParts;
	}

	public static String getVersion(Context context, int verType) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version;
		// verType 1 returns the numeric versionCode as a string; any other value returns
		// versionName.
		if (verType == 1) {
			version = packInfo.versionCode + "";
		} else {
			version = packInfo.versionName;
		}

		return version;
	}

	public static int getToalPage(int totalItem, int pagesize) {
		// Ceiling division: 21 items at 10 per page give 3 pages, and 20 items give 2. pagesize
		// must be non-zero, or the modulo throws ArithmeticException.
		if (totalItem % pagesize == 0) {
			return totalItem / pagesize;
		} else {
			return totalItem / pagesize + 1;
		}
	}
	
	
	
	/**
	 * month is the zero-based Calendar month, and requestDay is a Calendar DAY_OF_WEEK value (1 =
	 * Sunday). The method formats each date in that month that falls on requestDay.
	 */
	public static List<String> getDayOfWeekInMonth(int year, int month,int requestDay,SimpleDateFormat format) {
		List<String> dataLst = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);// 设置年份
		c.set(Calendar.MONTH, month);// 设置月份
		c.set(Calendar.DATE, 1);
		
		int i = 1;
		// Walks forward from the 1st to the first requestDay; a requestDay outside 1–7 never
		// matches, so the loop would not end. For example, if the 1st is a Wednesday and
		// requestDay is Calendar.FRIDAY, it stops on the 3rd.
		while (c.get(Calendar.DAY_OF_WEEK) != requestDay) {
			i++;
			c.set(Calendar.DATE, i);
		}
		Date firstRequestDay = c.getTime();
		long firstRequstl = firstRequestDay.getTime();

		c.set(Calendar.MONTH, month + 1);
		c.set(Calendar.DATE, 1);
		// Day 1 of the next month minus one day is the last day of this month, the inclusive end
		// of the range.
		c.add(Calendar.DATE, -1);
		Date endDay = c.getTime();
		long endl = endDay.getTime();

		c.set(Calendar.MONTH, month);
		c.set(Calendar.DATE, 1);

		long weekInterval = 3600l * 1000l * 24l * 7l;
		
		// Steps seven days, in milliseconds, from the first match. In the example above, a 31-day
		// month yields the 3rd, 10th, 17th, 24th and 31st.
		for (long weekTime = firstRequstl; weekTime <= endl; weekTime += weekInterval) {
			Date timeD = new Date(weekTime);
			c.setTime(timeD);
			dataLst.add(format.format(timeD));
		}
		return dataLst;
	}
	
	
}
