/*
 * Labels a past date in Chinese by its age relative to now, and switches to a yyyy-MM-dd date from
 * 30 days on.
 */
package com.garvorio.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相对时间：刚刚、x分钟前、x小时前、昨天、x天前，更早显示日期
 */
public class RelativeDateFormat {

    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;

    public static String format(Date date) {
        long delta = System.currentTimeMillis() - date.getTime();
        // A future date gives a negative delta and also reads 刚刚.
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        // Anything from 24 to under 48 hours is 昨天, counted in elapsed time rather than calendar
        // days.
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < 30 * ONE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
