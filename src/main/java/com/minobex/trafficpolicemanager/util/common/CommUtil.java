/*
 * Static helpers for toasts, dp-to-pixel conversion, the app version, page counts and Calendar
 * arithmetic. The Calendar helpers find a given weekday within a Monday-start week, or every date
 * of one weekday in a month.
 */
package com.minobex.trafficpolicemanager.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 公共工具类
 */
public class CommUtil {
  
    public static void showToast(Context context, String msg) {
    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    public static void showToast(Context context, int id) {
    	Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
    }


    public static int Dp2Px(Context context, float dp) {
       final float scale = context.getResources().getDisplayMetrics().density;
       // Adding 0.5 before truncation rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 +
       // 0.5 = 11.
       return(int) (dp * scale + 0.5f);
    }

    /**
     * 求给定日期所在周（以周一为一周开始）的周几的日期
     * @param date 某一天
     * @param sequence 周几 (周一=1 周二=2)
     * @return 该周的那一天 {年 月 日}
     */
    public static int[] getWeekdayDate(Date date,int sequence){
        Calendar c=Calendar.getInstance();
        int[] dateParts = null;
        if (date!=null) {
            c.setTime(date);
            // Calendar numbers the days Sunday=1, Monday=2 … Saturday=7. Moving a Sunday back to
            // Saturday keeps it in the week it ends. For example, a Wednesday (4) with sequence 1
            // is shifted by 2-4+0 = -2 days to Monday. A Sunday becomes Saturday (7), and with
            // sequence 7 it is shifted by 2-7+6 = 1 day, back to that Sunday.
            int i_dayInWeek=c.get(Calendar.DAY_OF_WEEK);
            //如果是星期日的话需要向前移动一天
            if (i_dayInWeek==1) {
                c.add(Calendar.DAY_OF_MONTH, -1);
            }
            //设置周一为一周的开始
            c.setFirstDayOfWeek(Calendar.MONDAY); 

            //获取给定日期为当前周的第几天
            int dayOfWeek= c.get(Calendar.DAY_OF_WEEK);

            //根据与周一相差的天数得到本周的第sequence天
            c.add(Calendar.DAY_OF_MONTH, c.getFirstDayOfWeek() - dayOfWeek+(sequence-1));
            

            // The month is made 1-based. The result is null when date is null.
            dateParts = new int[] { c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH) };
        }

        return dateParts;

    }

    public static String getVersion(Context mContext, int flag) {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A flag of 1 returns versionCode as text; any other value returns versionName.
        if (flag == 1) {
            return packInfo.versionCode + "";
        } else {
            return packInfo.versionName;
        }
    }
    /**
     * 获取总页数
     */
    public static int getToalPage(int total, int pageSize) {
        // Rounds up: a total of 25 with pageSize 10 gives 2+1 = 3 pages, and a total of 0 gives 0.
        // A pageSize of 0 throws ArithmeticException.
        return total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
    }

    public static List<String> getDayOfWeekInMonth(int year,int month,int requestDay,SimpleDateFormat format){
        List<String> dataLst=new ArrayList<String>();
        Calendar c=Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, 1);
        int day=1;

        // month is 0-based, as in Calendar.MONTH, and requestDay must be a DAY_OF_WEEK value from
        // 1 to 7. Any other value never matches, and this loop does not end. For example, if the
        // 1st is a Thursday and requestDay is Calendar.MONDAY, the loop stops on the 5th.
        while (c.get(Calendar.DAY_OF_WEEK)!=requestDay) {
            day++;
            c.set(Calendar.DATE, day);
        }
        Date firstRequestDay=c.getTime();
        long firstRequstl=firstRequestDay.getTime();
        // Day 1 of the next month, minus one day, is the last day of the requested month, which is
        // the loop's upper bound.
        c.set(Calendar.MONTH, month+1);
        c.set(Calendar.DATE, 1);
        c.add(Calendar.DATE, -1);
        Date endDay=c.getTime();
        long endl=endDay.getTime();
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, 1);


        long index=firstRequstl;
        // One week in milliseconds (604800000), which fits in int. Stepping by it from the 5th of
        // a 31-day month yields the 5th, 12th, 19th and 26th.
        long dayMills=24*60*60*1000*7;
        while (index<=endl) {
            Date timeD=new Date(index);
            c.setTime(timeD);
            dataLst.add(format.format(timeD));
            index=index+dayMills;
        }
        return dataLst;
    }
}
