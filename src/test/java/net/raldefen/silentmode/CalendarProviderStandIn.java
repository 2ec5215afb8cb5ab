/*
 * Keeps calendar and instance rows as ContentValues lists that tests fill through addCalendar and
 * addInstance. query picks a list from the URI's first path segment and copies each kept row's
 * values into a MatrixCursor in projection order.
 */
package net.raldefen.silentmode;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's calendar provider: answers CalendarContract.Calendars and
 * CalendarContract.Instances queries from the rows a test puts in it. Instances are filtered by
 * the begin and end in the URI and by the calendar id.
 */
public class CalendarProviderStandIn extends ReadOnlyProviderStandIn {
  final List<ContentValues> calendars = new ArrayList<ContentValues>();
  final List<ContentValues> instances = new ArrayList<ContentValues>();

  static CalendarProviderStandIn install() {
    // Registers the provider under the calendar authority, so the app's resolver queries reach it,
    // and hands the instance back to the test to fill.
    return Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
  }

  void addCalendar(long id, String account, String displayName, int color, int accessLevel) {
    ContentValues row = new ContentValues();
    row.put(CalendarContract.Calendars._ID, id);
    row.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
    row.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
    row.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
    row.put(CalendarContract.Calendars.CALENDAR_COLOR, color);
    row.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
    calendars.add(row);
  }

  void addInstance(long id, long calendarId, String title, long begin, long end) {
    ContentValues row = new ContentValues();
    row.put(CalendarContract.Instances._ID, id);
    row.put(CalendarContract.Instances.CALENDAR_ID, calendarId);
    row.put(CalendarContract.Instances.TITLE, title);
    row.put(CalendarContract.Instances.ORGANIZER, "me@example.org");
    // Every instance is timed, never all-day, with availability 0, and its DTSTART and DTEND equal
    // its BEGIN and END.
    row.put(CalendarContract.Instances.ALL_DAY, 0);
    row.put(CalendarContract.Instances.AVAILABILITY, 0);
    row.put(CalendarContract.Instances.DTSTART, begin);
    row.put(CalendarContract.Instances.DTEND, end);
    row.put(CalendarContract.Instances.BEGIN, begin);
    row.put(CalendarContract.Instances.END, end);
    instances.add(row);
  }

  void removeInstance(long id) {
    // Iterates over a copy so that removing from the list mid-loop cannot throw; every row with
    // the id is removed.
    for (ContentValues row : new ArrayList<ContentValues>(instances)) {
      if (row.getAsLong(CalendarContract.Instances._ID) == id) {
        instances.remove(row);
      }
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    // Columns come only from the projection, so callers must pass one.
    MatrixCursor cursor = new MatrixCursor(projection);
    List<String> segments = uri.getPathSegments();
    // An instances URI has the form instances/when/<begin>/<end>; any other first segment reads
    // the calendars list unfiltered.
    boolean isInstances = "instances".equals(segments.get(0));
    for (ContentValues row : isInstances ? instances : calendars) {
      if (isInstances) {
        long begin = Long.parseLong(segments.get(2));
        long end = Long.parseLong(segments.get(3));
        // Overlap test: with a window from 100 to 200, rows 50–100 and 200–300 are dropped and row
        // 150–250 is kept.
        if (row.getAsLong(CalendarContract.Instances.BEGIN) >= end
            || row.getAsLong(CalendarContract.Instances.END) <= begin
            || (args != null && !args[0].equals(row.getAsString(CalendarContract.Instances.CALENDAR_ID)))) {
          continue;
        }
      }
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        // A column the row lacks comes back as null.
        values[i] = row.get(projection[i]);
      }
      cursor.addRow(values);
    }
    return cursor;
  }
}
