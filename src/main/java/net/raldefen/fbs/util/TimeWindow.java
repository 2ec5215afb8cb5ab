/*
 * Maps a millisecond time to the local midnight that opens its day and to the next midnight;
 * getWindowEnd starts from getWindowStart, so the two bounds always agree.
 */
package net.raldefen.fbs.util;

import java.util.Calendar;

/**
 * The calendar day around a time, in the device's time zone: from its midnight to the next.
 */
public class TimeWindow {
  public static long getWindowStart(long time) {
    Calendar day = Calendar.getInstance();
    day.setTimeInMillis(time);
    day.set(Calendar.HOUR_OF_DAY, 0);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    return day.getTimeInMillis();
  }

  public static long getWindowEnd(long time) {
    Calendar day = Calendar.getInstance();
    day.setTimeInMillis(getWindowStart(time));
    // Adding a calendar day rather than 24 hours still lands on midnight across a daylight-saving
    // change.
    day.add(Calendar.DAY_OF_MONTH, 1);
    return day.getTimeInMillis();
  }
}
