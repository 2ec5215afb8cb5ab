/*
 * Caches calendar event occurrences in the local event table and answers time-based questions
 * about them. save writes the Appointment's id as _id, so saving the same id again updates the
 * existing row instead of adding one. Read paths query with a fixed nine-column projection and
 * pass the cursor to readEvents, which maps each row to an Appointment; queryOverlapping returns
 * the cursor itself instead. Ring profiles are written separately by setRingProfile and survive
 * later saves because save never writes that column.
 */
package net.raldefen.fbs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.raldefen.fbs.model.Appointment;
import net.raldefen.fbs.util.TimeWindow;

/**
 * Stores Meetings in SQLite database
 *
 */
public class EventDao extends BaseDao {

    public EventDao(Context context) {
        super(context);
    }

    /**
     * The loop starts with moveToNext, so the cursor must still be before its first row.
     */
    private List readEvents(Cursor cursor) {
        // Returns an empty list for a null or empty cursor. It never closes the cursor, so closing
        // stays the caller's job.
        List events = new ArrayList(2);

        if (cursor != null && cursor.getCount() > 0) {

            // getColumnIndex returns -1 for a column missing from the projection, so callers must
            // include all nine columns.
            int idxId = cursor.getColumnIndex("_id");
            int idxCalId = cursor.getColumnIndex("calendar_id");
            int idxStart = cursor.getColumnIndex("start_time");
            int idxEnd = cursor.getColumnIndex("end_time");
            int idxSubj = cursor.getColumnIndex("subject");
            int idxProfile = cursor.getColumnIndex("ring_profile");
            int idxAllDay = cursor.getColumnIndex("is_allday");
            int idxAvail = cursor.getColumnIndex("availability");
            int idxOrg = cursor.getColumnIndex("organizer_email");

            while (cursor.moveToNext()) {
                Appointment obj = new Appointment();
                // is_allday is stored from a boolean, and only 1 reads back as true.
                obj.setAllDay(1 == cursor.getInt(idxAllDay));
                obj.setAvailability(cursor.getInt(idxAvail));
                obj.setCalendarId(cursor.getLong(idxCalId));
                // start_time and end_time are epoch milliseconds, as written by save.
                obj.setEnd(new Date(cursor.getLong(idxEnd)));
                obj.setId(cursor.getLong(idxId));
                obj.setOrganizer(cursor.getString(idxOrg));
                obj.setRingProfile(cursor.getString(idxProfile));
                obj.setStart(new Date(cursor.getLong(idxStart)));
                obj.setSubject(cursor.getString(idxSubj));
                events.add(obj);
            }
        }

        return events;
    }

    /**
     * Looks up the row id for an event entry
     *
     * @param id long
     * @return long
     */
    private long findRowId(long id) {
        long rowId = -1;

        SQLiteDatabase db = getReadableDb();
        String[] columns = new String[]{"_id"};
        // The lookup is by _id itself, so the result is either id or -1 and serves only as an
        // existence check.
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        Cursor cursor = db.query("event", columns, selection, selectionArgs, null, null, null);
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
     * Saves a event
     *
     * @param obj Appointment
     * @return long
     */
    public long save(Appointment obj) {
        long id;
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        // The provider id is used directly as the primary key instead of letting SQLite assign
        // one.
        vals.put("_id", obj.getId());
        vals.put("calendar_id", obj.getCalendarId());
        vals.put("subject", obj.getSubject());
        vals.put("organizer_email", obj.getOrganizer());
        vals.put("start_time", obj.getStart().getTime());
        vals.put("end_time", obj.getEnd().getTime());
        // ring_profile is left out, so an update keeps any profile set by setRingProfile and a new
        // row gets the 'AUTO' default.
        vals.put("is_allday", obj.isAllDay());
        vals.put("availability", obj.getAvailability());

        long rowId = findRowId(obj.getId());
        if (rowId == -1) {
            // Because _id is supplied, a successful insert returns obj.getId(), and -1 means the
            // insert failed.
            id = db.insertWithOnConflict("event", null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            String selection = "_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(rowId)};
            db.update("event", vals, selection, selectionArgs);
            id = rowId;
        }
        return id;
    }

    /**
     * Returns a Event matching description
     *
     * @param id long
     * @return Appointment
     */
    public Appointment getById(long id) {
        String[] projection = {
                "_id", "calendar_id", "start_time", "end_time", "subject", "ring_profile", "is_allday", "availability", "organizer_email"
        };

        Cursor cursor = getReadableDb().query("event", projection,
                "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);

        List l = readEvents(cursor);
        // readEvents does not close the cursor, so this close is needed; the result is null when
        // no row has that id.
        cursor.close();

        Appointment obj = null;
        if (1 <= l.size()) {
            obj = (Appointment) l.get(0);
        }

        return obj;
    }

    /**
     * Set RingProfile of a Event
     *
     * @param id          long
     * @param ringProfile String
     */
    public void setRingProfile(long id, String ringProfile) {
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        vals.put("ring_profile", ringProfile);

        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        db.update("event", vals, selection, selectionArgs);
    }

    /**
     * Purge events from calendar table
     *
     * @param calendarId long
     */
    public void deleteByCalendar(Long calendarId) {
        SQLiteDatabase db = getWritableDb();
        // A null calendar id clears the whole event table; otherwise only that calendar's events
        // are removed.
        if (calendarId == null) {
            db.delete("event", null, null);
        } else {
            String selection = "calendar_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(calendarId)};
            db.delete("event", selection, selectionArgs);
        }
    }


    /**
     * Delete event from calendar table
     *
     * @param id long
     */
    public void delete(long id) {
        SQLiteDatabase db = getWritableDb();
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        db.delete("event", selection, selectionArgs);
    }


    /**
     * Returns a list of event ids for a calendar
     *
     * @param calendarId long
     * @return List
     */
    public List getIdsForCalendar(long calendarId) {
        List list = new ArrayList(5);

        SQLiteDatabase db = getReadableDb();
        String[] columns = new String[]{"_id"};
        String selection = "calendar_id =  ?";
        String[] selectionArgs = new String[]{String.valueOf(calendarId)};

        Cursor cursor = db.query("event", columns, selection, selectionArgs, null, null, null);

        boolean exists = (cursor != null) & (cursor.getCount() > 0);
        if (exists) {
            int colIdx = cursor.getColumnIndex("_id");
            while (cursor.moveToNext()) {
                list.add(cursor.getLong(colIdx));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Deletes events which have ended
     */
    public void deleteEnded() {
        SQLiteDatabase db = getWritableDb();
        String selection = "end_time < ?";
        // The product stays in int range at 172,800,000, so events whose end lies more than two
        // days in the past are removed.
        long time = System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 2; //2days
        String[] selectionArgs = new String[]{String.valueOf(time)};
        db.delete("event", selection, selectionArgs);
    }


    /**
     * Query calendar for any intersecting meetings
     *
     * @param time long
     * @return Cursor
     */
    public Cursor queryOverlapping(long time) {

        SQLiteDatabase db = getReadableDb();

        // The window is the day around this time, from TimeWindow.
        long end = TimeWindow.getWindowEnd(time);
        long start = TimeWindow.getWindowStart(time);

        StringBuilder builder = new StringBuilder();
        // Each clause compares against the window end first and the window start second, matching
        // the pairs in selectionArgs. The first clause matches any event that starts before the
        // window ends and ends after it starts. Because the comparisons are strict, an event that
        // only touches the window, such as one ending exactly at its start, matches none of the
        // clauses.
        builder.append("( ").append("start_time").append(" < ? and ").append("end_time").append(" > ? )");
        builder.append(" or ");
        builder.append("( ").append("start_time").append(" > ? and ").append("start_time").append(" < ? )");
        builder.append(" or ");
        builder.append("( ").append("end_time").append(" > ? and ").append("end_time").append(" < ? )");
        String selection = builder.toString();


        String[] projection = {
                "_id", "calendar_id", "start_time", "end_time", "subject", "ring_profile", "is_allday", "availability", "organizer_email"
        };


        // Six arguments fill six placeholders, ordered end then start three times to match the
        // three clauses.
        String[] selectionArgs = {String.valueOf(end), String.valueOf(start),
                String.valueOf(end), String.valueOf(start),
                String.valueOf(end), String.valueOf(start)
        };
        String orderBy = "start_time ASC";
        Cursor cursor = db.query(
                "event",  // The table to query
                projection,         // The columns to return
                selection,           // The columns for the WHERE clause
                selectionArgs,      // The values for the WHERE clause
                null,               // don't group the rows
                null,               // don't filter by row groups
                orderBy              // The sort order
        );

        // The cursor is returned open and unread, so the caller must close it and must not move it
        // first if it passes it to readEvents.
        return cursor;
    }

    /**
     * Returns a list of current events
     *
     * @return List
     */
    public List getCurrent() {
        List obs = null;
        Cursor cursor = null;

        String[] projection = {
                "_id", "calendar_id", "start_time", "end_time", "subject", "ring_profile", "is_allday", "availability", "organizer_email"
        };

        try {
            SQLiteDatabase db = getReadableDb();
            long time = System.currentTimeMillis();
            // An event that starts exactly now counts as current, but one that ends exactly now
            // does not: at 10:00 a 09:00–10:00 event is excluded and a 10:00–11:00 event is
            // included.
            cursor = db.query("event", projection,
                    "end_time > ? and start_time <= ?",
                    new String[]{String.valueOf(time), String.valueOf(time)}, null, null,
                    "start_time ASC");
            obs = readEvents(cursor);
        } catch (Exception e) {
            // A failed query is logged and yields an empty list instead of an exception.
            Log.e("MeetingDao", "Unable to fetch intersecting meeting", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (obs == null) {
            obs = new ArrayList(1);
        }
        return obs;
    }

}
