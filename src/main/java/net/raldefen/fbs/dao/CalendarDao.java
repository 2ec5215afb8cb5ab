/*
 * Keeps a local SQLite copy of known calendars in the calendar table, along with per-calendar
 * settings such as the synched flag and ring profile. Each row has two ids, the local
 * autoincrement _id and the provider's calendar_id, and the methods differ in which one they take.
 * save upserts provider data by calendar_id and leaves the settings columns alone. getAll reads
 * every row back into CalendarInfo objects and also registers each calendar's color with
 * FreeBusySilentMode.
 */
package net.raldefen.fbs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.raldefen.silentmode.FreeBusySilentMode;
import net.raldefen.fbs.model.CalendarInfo;

/**
 * Stores synchronized Calendars
 *
 */
public class CalendarDao extends BaseDao {

    public CalendarDao(Context context) {
        super(context);
    }

    /**
     * Looks up the row id for a calendar entry
     *
     * @param id long
     * @return long
     */
    private long findRowId(long id) {
        // Returns the local _id of the row whose calendar_id matches, or -1 when none does; if
        // several rows match, only the first one returned is used.
        long rowId = -1;

        SQLiteDatabase db = getReadableDb();
        String[] columns = new String[]{"_id"};
        String selection = "calendar_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        Cursor cursor = db.query("calendar", columns, selection, selectionArgs, null, null, null);
        boolean exists = (cursor != null) & (cursor.getCount() > 0);
        if (exists) {
            cursor.moveToFirst();
            rowId = cursor.getLong(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        return rowId;
    }


    /**
     * Saves a calendar as being synchronized or not
     *
     * @param calendarInfo CalendarInfo
     * @return long
     */
    public long save(CalendarInfo calendarInfo) {
        long id;
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        vals.put("calendar_id", calendarInfo.getCalendarId());
        vals.put("name", calendarInfo.getAccountName());
        vals.put("display_name", calendarInfo.getDisplayName());
        vals.put("owner", calendarInfo.getOwnerAccount());
        vals.put("color", calendarInfo.getColor());

        // The values hold only provider fields, so updating an existing row keeps its
        // ring_profile, synched and ifb_id; a new row gets synched 0 and null for the others from
        // the schema.
        long rowId = findRowId(calendarInfo.getCalendarId());
        if (rowId == -1) {
            // insertWithOnConflict returns the new row id, or -1 if the insert fails.
            id = db.insertWithOnConflict("calendar", null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            String selection = "_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(rowId)};
            db.update("calendar", vals, selection, selectionArgs);
            id = rowId;
        }

        // The result is the local _id, or -1 from a failed insert, and not the provider calendar
        // id.
        return id;
    }

    /**
     * Retreives a RingProfile
     *
     * @param calendar_id long
     */
    public String getRingProfile( long calendar_id) {
        // This default is kept when no row matches calendar_id or when its ring_profile is null,
        // so callers never receive null.
        String profile = "AUTO";

        SQLiteDatabase db = getReadableDb();
        String[] columns = new String[]{"ring_profile"};
        String selection = "calendar_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(calendar_id)};

        Cursor cursor = db.query("calendar", columns, selection, selectionArgs, null, null, null);
        boolean exists = (cursor != null) & (cursor.getCount() > 0);
        if (exists) {
            cursor.moveToFirst();
            if(cursor.getString(0) != null)
                profile = cursor.getString(0);
        }

        if (cursor != null) {
            cursor.close();
        }

        return profile;
    }

    /**
     * Sets the RingProfile of a calendar
     *
     * @param id long
     */
    public void setRingProfile(long id, String ringProfile) {
        // Unlike getRingProfile, which looks up by calendar_id, this matches the local _id, such
        // as the value returned by save.
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        vals.put("ring_profile", ringProfile);

        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        db.update("calendar", vals, selection, selectionArgs);
    }

    /**
     * Marks a calendar as being synched
     *
     * @param id long
     */
    public void setSynched(long id, boolean synched) {
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        // The boolean is stored as 1 or 0, and getAll treats only 1 as selected.
        vals.put("synched", synched);

        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        db.update("calendar", vals, selection, selectionArgs);
    }


    /**
     * Removes a Calendar entry from calendar table
     *
     * @param calendarId long
     */
    public void delete(long calendarId) {
        // This matches the provider calendar_id, not the local _id, and removes every row for that
        // calendar; the calendar's event rows are left in place.
        SQLiteDatabase db = getWritableDb();
        String selection = "calendar_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(calendarId)};
        db.delete("calendar", selection, selectionArgs);
    }

    /**
     * Returns all stored calendars
     *
     * @return List
     */
    public List getAll() {
        List list = new ArrayList(5);

        SQLiteDatabase db = getReadableDb();

        Cursor cursor = db.query("calendar", null, null, null, null, null, null);

        boolean exists = (cursor != null) & (cursor.getCount() > 0);
        if (exists) {
            while (cursor.moveToNext()) {
                CalendarInfo o = new CalendarInfo();
                // Columns are looked up by name, so the full-table projection works whatever order
                // DatabaseHelper gives the columns.
                o.setCalendarId(cursor.getLong(cursor.getColumnIndex("calendar_id")));
                o.setAccountName(cursor.getString(cursor.getColumnIndex("name")));
                o.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
                o.setOwnerAccount(cursor.getString(cursor.getColumnIndex("owner")));
                o.setSelected(1 == cursor.getInt(cursor.getColumnIndex("synched")));
                o.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                o.setRingProfile(cursor.getString(cursor.getColumnIndex("ring_profile")));
                o.setColor(cursor.getInt(cursor.getColumnIndex("color")));
                o.setIfbId(cursor.getString(cursor.getColumnIndex("ifb_id")));

                list.add(o);

                // Set calendar color
                FreeBusySilentMode.setCalendarColor(o.getCalendarId(), o.getColor());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the provider ids of all stored calendars
     *
     * @return List
     */
    public List getCalendarIds() {
        List ids = new ArrayList(5);

        SQLiteDatabase db = getReadableDb();

        String[] columns = new String[]{"calendar_id"};
        Cursor cursor = db.query("calendar", columns, null, null, null, null, null);

        boolean exists = (cursor != null) & (cursor.getCount() > 0);
        if (exists) {
            int colIdx = cursor.getColumnIndex("calendar_id");
            while (cursor.moveToNext()) {
                // The values are boxed Long provider calendar ids, and the list is empty when the
                // table has no rows.
                ids.add(cursor.getLong(colIdx));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return ids;
    }
}
