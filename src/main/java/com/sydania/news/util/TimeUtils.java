package com.sydania.news.util;

import java.util.Calendar;

/**
 * A time of day kept as milliseconds: that hour and minute on 1 January 1970 in the device's time
 * zone, so it formats as the same clock time.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long toTime(int hours, int minutes) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops today's date and time, so only the hour and minute are set, on the epoch
        // date in the default zone.
        calendar.clear();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar.getTimeInMillis();
    }

    /**
     * Read back in the same zone: toTime(9, 30) gives 9 here and 30 from getMinute.
     */
    public static int getHour(long time) {
        return get(time, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long time) {
        return get(time, Calendar.MINUTE);
    }

    private static int get(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }
}
