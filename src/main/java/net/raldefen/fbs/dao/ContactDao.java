/*
 * Stores contacts in the local contact table and uses the contact_id taken from a CalendarRef as
 * the key for upserts. save calls findRowId to choose between insert and update. The two query
 * methods return open cursors that the caller must close.
 */
package net.raldefen.fbs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.raldefen.fbs.model.CalendarRef;

/**
 * Stores synchronized Contacts
 *
 */
public class ContactDao extends BaseDao {

    public ContactDao(Context context) {
        super(context);
    }

    /**
     * Returns the local _id for the given contact_id, or -1 if there is none.
     */
    public long findRowId(long id) {
        long rowId = -1;

        SQLiteDatabase db = getReadableDb();
        String[] columns = new String[]{"_id"};
        String selection = "contact_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        Cursor cursor = db.query("contact", columns, selection, selectionArgs, null, null, null);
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
     * Saves a contact
     *
     * @param obj CalendarRef
     * @return long
     */
    public long save(CalendarRef obj) {
        long id;
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        vals.put("contact_id", obj.getId());
        vals.put("display_name", obj.getName());

        long rowId = findRowId(obj.getId());
        if (rowId == -1) {
            id = db.insertWithOnConflict("contact", null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            String selection = "_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(rowId)};
            db.update("contact", vals, selection, selectionArgs);
            id = rowId;
        }

        return id;
    }


    /**
     * Returns contacts matching query
     *
     * @param query String
     * @return Cursor
     */
    public Cursor queryByName(String query) {
        // The argument is a prefix, so "an" matches "Anna" and "Andrew". SQLite's LIKE ignores
        // ASCII case, and any % or _ in the query acts as a wildcard.
        String selection = "display_name LIKE ?";
        return getReadableDb().query("contact", null,
                selection, new String[]{query + "%"}, null, null, "display_name ASC");

    }

    /**
     * Removes a Contact entry from contact table
     *
     * @param id long
     */
    public void delete(long id) {
        SQLiteDatabase db = getWritableDb();
        // Takes the local _id returned by save or findRowId, not the contact_id.
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        db.delete("contact", selection, selectionArgs);
    }


    /**
     * Returns all contacts
     *
     * @return Cursor
     */
    public Cursor getAll() {
        return getReadableDb().query("contact", null,
                null, null, null, null, "display_name ASC");
    }

}
