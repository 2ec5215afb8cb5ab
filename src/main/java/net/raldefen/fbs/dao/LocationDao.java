package net.raldefen.fbs.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.raldefen.fbs.model.GeoZone;

/**
 * Stores GeoFence Locations
 */
public class LocationDao extends BaseDao {

    public LocationDao(Context context) {
        super(context);
    }

    /**
     * The loop starts with moveToNext, so the cursor must still be before its first row.
     */
    private List readLocations(Cursor cursor) {
        List locations = new ArrayList(2);

        if (cursor != null && cursor.getCount() > 0) {

            int idxId = cursor.getColumnIndex("_id");
            int idxName = cursor.getColumnIndex("name");
            int idxLoc = cursor.getColumnIndex("locality");
            int idxLat = cursor.getColumnIndex("latitude");
            int idxLong = cursor.getColumnIndex("longitude");
            int idxRad = cursor.getColumnIndex("radius");

            while (cursor.moveToNext()) {
                GeoZone obj = new GeoZone();
                obj.setId(cursor.getLong(idxId));
                obj.setName(cursor.getString(idxName));
                obj.setLocality(cursor.getString(idxLoc));
                obj.setLatitude(cursor.getDouble(idxLat));
                obj.setLongitude(cursor.getDouble(idxLong));
                obj.setRadius(cursor.getLong(idxRad));
                locations.add(obj);
            }
        }

        return locations;
    }

    /**
     * Looks up the row id for a location entry
     *
     * @param name String
     * @return long
     */
    public long findRowId(String name) {
        // Looks up by the "name" column. Returns -1 when no row matches.
        long rowId = -1;

        SQLiteDatabase db = getReadableDb();
        String[] columns = new String[]{"_id"};
        String selection = "name = ?";
        String[] selectionArgs = new String[]{name};

        Cursor cursor = db.query("location", columns, selection, selectionArgs, null, null, null);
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
     * Saves a location
     *
     * @param geoZone GeoZone
     * @return long
     */
    public long save(GeoZone geoZone) {
        long id;
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        vals.put("name", geoZone.getName());
        vals.put("latitude", geoZone.getLatitude());
        vals.put("locality", geoZone.getLocality());
        vals.put("longitude", geoZone.getLongitude());
        vals.put("radius", geoZone.getRadius());

        // Upsert keyed by the name. Two zones with the same name share one row, and the later
        // save overwrites the earlier one.
        long rowId = findRowId(geoZone.getName());
        if (rowId == -1) {
            id = db.insertWithOnConflict("location", null, vals, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            String selection = "_id = ?";
            String[] selectionArgs = new String[]{String.valueOf(rowId)};
            db.update("location", vals, selection, selectionArgs);
            id = rowId;
        }

        return id;
    }


    /**
     * Removes a Location entry from the database
     *
     * @param id long
     */
    public void delete(long id) {
        SQLiteDatabase db = getWritableDb();
        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        db.delete("location", selection, selectionArgs);
    }


    /**
     * sets a locations radius
     *
     * @param id     long
     * @param radius long
     */
    public void setRadius(long id, long radius) {
        SQLiteDatabase db = getWritableDb();

        ContentValues vals = new ContentValues();
        vals.put("radius", radius);

        String selection = "_id = ?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        db.update("location", vals, selection, selectionArgs);
    }


    /**
     * Returns all locations ordered by name
     *
     * @return Cursor
     */
    public Cursor queryAll() {
        // Ordered by name. The caller must close the cursor.
        return getReadableDb().query("location", null,
                null, null, null, null, "name ASC");
    }

    /**
     * Returns all locations
     *
     * @return List
     */
    public List getAll() {
        List list = new ArrayList(1);
        Cursor cursor = null;

        // On any exception, the error is logged and an empty list is returned. The cursor is
        // closed in every case.
        try {
            cursor = queryAll();
            list = readLocations(cursor);
        } catch (Exception e) {
            Log.e("LocationDao", "Unable to fetch locations", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

}
