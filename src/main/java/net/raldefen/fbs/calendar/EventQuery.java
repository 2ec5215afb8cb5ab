/*
 * Loads the occurrences of one calendar's events from the Android calendar provider's Instances
 * table, where recurring events appear as separate rows within a time range. getEventsForCalendar
 * builds that range around the current time, queries by calendar id sorted by start, and hands
 * each row to readEvent, which maps it into an Appointment tagged with the requested calendar id.
 */
package net.raldefen.fbs.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.raldefen.fbs.model.Appointment;
import net.raldefen.fbs.model.CalendarInfo;

/**
 * Helper class that queries events
 *
 */
public class EventQuery {

    /**
     * Projection. Helps speed up querying the Event database
     */
    public static final String[] PROJECTION = new String[]{
            CalendarContract.Instances._ID, // 0
            CalendarContract.Instances.ALL_DAY, // 1
            CalendarContract.Instances.TITLE, // 2
            CalendarContract.Instances.ORGANIZER, // 3
            CalendarContract.Instances.AVAILABILITY, // 4
            CalendarContract.Instances.DTSTART, // 5
            CalendarContract.Instances.DTEND, // 6
            CalendarContract.Instances.BEGIN, // 7
            CalendarContract.Instances.END, // 8
    };

    /**
     * Loads event instances of a calendar from two days back to 42 days ahead
     *
     * @param context Context
     * @param calendarInfo CalendarInfo
     * @return List
     */
    public static List getEventsForCalendar(Context context, CalendarInfo calendarInfo) {

        List events = new ArrayList(2);

        ContentResolver cr = context.getContentResolver();

        Date date = new Date();
        // look for appointments from the past two days
        int lookbackDays = 2;
        // get also appointments in the next six weeks
        int lookaheadDays = 42;
        // One day in milliseconds, 86,400,000, which fits in int before widening to long; with the
        // values above the range runs from now minus 172,800,000 ms to now plus 3,628,800,000 ms.
        long msDay = 24 * 60 * 60 * 1000;
        long curTime = date.getTime();
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // Instances.CONTENT_URI needs the range start and end appended as two path segments in
        // epoch milliseconds, start first, so these two calls must stay in this order.
        ContentUris.appendId(builder, curTime - (msDay * lookbackDays));
        ContentUris.appendId(builder, curTime + (msDay * lookaheadDays));

        Uri uri = builder.build();
        String selection = CalendarContract.Instances.CALENDAR_ID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(calendarInfo.getCalendarId())};

        Cursor cursor = cr.query(uri, PROJECTION, selection, selectionArgs, "dtstart " + "ASC");
        if  (cursor != null) {
            while (cursor.moveToNext()) {
                // variable to holds event info
                Appointment event = readEvent(cursor, calendarInfo.getCalendarId());

                if (event != null) {
                    events.add(event);
                }
            }

            cursor.close();
        }

        return events;
    }

    private static Appointment readEvent(Cursor cursor, long calendarId) {
        final Appointment event = new Appointment();

        event.setCalendarId(calendarId);
        // This is the row's instance _id from the provider; if the appointment is passed to
        // EventDao.save, it becomes the event row's _id key.
        event.setId(cursor.getLong(0));
        event.setSubject(cursor.getString(2));
        event.setOrganizer(cursor.getString(3));

        // BEGIN and END hold the times of this particular occurrence, while DTSTART and DTEND
        // belong to the event definition, so the occurrence times are read first.
        Long startL = cursor.getLong(7); // BEGIN
        if (startL == null) {
            startL = cursor.getLong(5);   // DTSTART
        }

        event.setStart(new Date(startL));

        Long endL = cursor.getLong(8);   // END
        if (endL == null) {
            endL = cursor.getLong(6);   // DTEND
        }

        event.setEnd(new Date(endL));
        // ALL_DAY is 1 for all-day events; any other value maps to false.
        event.setAllDay(cursor.getInt(1) == 1);
        event.setAvailability(cursor.getInt(4));

        return event;
    }
}
