/*
 * Shared constants: a date pattern and a date-time pattern used to format and parse times
 * exchanged with the server, and the colors of the pull-to-refresh indicator.
 */
package com.minobex.trafficpolicemanager.util;

import java.text.SimpleDateFormat;

public class Const {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * SimpleDateFormat is not thread-safe, so these shared instances suit use from one thread,
     * such as the UI thread.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 下拉刷新颜色
    public static final int[] REFRESH_COLORS = {android.R.color.holo_blue_bright,
            android.R.color.holo_green_light, android.R.color.holo_orange_light,
            android.R.color.holo_red_light};
}
