/*
 * Date and time helpers that use SimpleDateFormat with the device's default time zone. Each method
 * creates its own formatter, so no formatter is shared between threads.
 */
package com.jalbetia.chengxiaoer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 0为周日
     */
    public static String getWeek(int day) {
        // day must be 0 to 6; 7 throws ArrayIndexOutOfBoundsException.
        return WEEKS[day];
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"转为毫秒, 解析失败返回当前时间
     */
    public static long getLongTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * 日期"yyyy-MM-dd": date1不晚于date2时返回0, 否则(或解析失败)返回1
     */
    public static int compareTwoDate(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Equal dates return 0 because after is strict.
            return format.parse(date1).after(format.parse(date2)) ? 1 : 0;
        } catch (ParseException e) {
            return 1;
        }
    }

    /**
     * 当前时间"HH:mm"
     */
    public static String getHour() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * 两个"HH:mm"相差的小时数(time1 - time2), 解析失败返回0
     */
    public static double getTwoHour(String time1, String time2) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            // Both times parse onto the same base day, so "09:30" minus "08:00" gives 1.5. The
            // result is negative when time1 is earlier.
            return (format.parse(time1).getTime() - format.parse(time2).getTime()) / 3600000.0;
        } catch (ParseException e) {
            return 0;
        }
    }
}
