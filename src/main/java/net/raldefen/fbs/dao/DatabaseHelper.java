/*
 * Owns the schema of the app's SQLite file. onCreate builds all four tables at the current
 * version, and onUpgrade replays the steps between an older version and this one. SQLiteOpenHelper
 * runs these on first open, which BaseDao's constructor triggers through getReadableDatabase.
 */
package net.raldefen.fbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class that manages the creation/upgrade of the FBS database.
 *
 */
class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Database version.
     */
    private static final int DATABASE_VERSION = 3;
    /**
     * Name of database.
     */
    private static final String DATABASE_NAME = "fbc.db";

    final BaseDao owner;

    public DatabaseHelper(BaseDao owner, Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.owner = owner;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The event table has no autoincrement because EventDao.save supplies _id. Its
        // ring_profile defaults to 'AUTO', whereas calendar.ring_profile has no default.
        db.execSQL("create table event("
                + "_id integer primary key, "
                + "calendar_id int,"
                + "subject text,"
                + "organizer_email text,"
                + "start_time int,"
                + "end_time int,"
                + "is_allday int default 0,"
                + "availability int default 0,"
                + "ring_profile text default 'AUTO');");
        db.execSQL("create table calendar("
                + "_id integer primary key autoincrement, "
                + "calendar_id text,"
                + "name text,"
                + "display_name text,"
                + "owner text,"
                + "ring_profile text,"
                + "synched int default 0,"
                + "color int,"
                + "ifb_id text);");
        db.execSQL("create table contact("
                + "_id integer primary key autoincrement, "
                + "contact_id text,"
                + "display_name text);");
        db.execSQL("create table location("
                + "_id integer primary key autoincrement, "
                + "name text,"
                + "locality text,"
                + "latitude double,"
                + "longitude double,"
                + "radius integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step i upgrades version i to i+1, so a version 1 file upgraded to 3 runs case 1 and
        // then case 2, while a version 2 file runs only case 2.
        for (int i = oldVersion; i < newVersion; i++) {

            switch(i) {
                // This repeats the location definition in onCreate, so the two must change
                // together.
                case 1:
                db.execSQL("create table location("
                        + "_id integer primary key autoincrement, "
                        + "name text,"
                        + "locality text,"
                        + "latitude double,"
                        + "longitude double,"
                        + "radius integer);");
                break;

            case 2:
                // New databases already get ring_profile from onCreate, so this runs only for
                // files created at version 2 or earlier.
                db.execSQL("alter table calendar add column ring_profile text");
                break;
            }
        }
    }
}
