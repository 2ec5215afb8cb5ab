/*
 * Reads the device's calendar list from the Android calendar provider and keeps only the rows this
 * app may act on as owner, turning them into CalendarInfo objects. getCalendars fetches every
 * calendar through PROJECTION and then filters each row in Java, using isNumeric to reject purely
 * numeric owner accounts.
 */
package net.raldefen.fbs.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;

import net.raldefen.fbs.model.CalendarInfo;

/**
 * Calendar query helper class
 */
public class CalendarQuery {

    /**
     * Projection array. Creating indices for this array instead of doing
     * dynamic lookups improves performance.
     */
    public static final String[] PROJECTION = new String[]{
        CalendarContract.Calendars._ID, // 0
        CalendarContract.Calendars.ACCOUNT_NAME, // 1
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, // 2
        CalendarContract.Calendars.OWNER_ACCOUNT, // 3
        CalendarContract.Calendars.CALENDAR_COLOR, // 4
        CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL        // 5
    };

    /**
     * Queries the content provider for calendars with owner access level
     * whose owner account is not numeric
     *
     * @param context
     * @return List
     */
    public static List getCalendars(Context context) {

        List calendars = new ArrayList(2);

        ContentResolver cr = context.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;

        // No selection is passed, so the provider returns every calendar visible to the app; all
        // filtering happens row by row below.
        Cursor cursor = cr.query(uri, PROJECTION, selection, selectionArgs, null);
        if ( cursor != null) {
            while (cursor.moveToNext()) {

                CalendarInfo ref = new CalendarInfo();

                // The indices 5, 3, 0, 1, 2 and 4 follow the order of PROJECTION, so reordering
                // that array silently changes what each getter reads.
                int accessLevel = cursor.getInt(5);
                String ownerAccount = cursor.getString(3);

                // Calendars whose owner account is purely numeric are skipped.
                if (CalendarContract.Calendars.CAL_ACCESS_OWNER == accessLevel && ! isNumeric(ownerAccount)) {

                    long calID = cursor.getLong(0);
                    String accountName = cursor.getString(1);
                    String displayName = cursor.getString(2);
                    int color = Integer.parseInt(cursor.getString(4));

                    ref.setCalendarId(calID);
                    ref.setAccountName(accountName);
                    ref.setDisplayName(displayName);
                    ref.setOwnerAccount(ownerAccount);
                    ref.setColor(color);
                    calendars.add(ref);
                }
            }
            cursor.close();
        }

        return calendars;
    }

    /**
     * Matches an optional minus sign, digits and an optional fractional part: "42", "-7" and
     * "3.14" match and are rejected, while "3." or "abc" do not match and pass the filter.
     */
    private static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

}
