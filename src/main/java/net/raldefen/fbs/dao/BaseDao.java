package net.raldefen.fbs.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base class for all Database Access Objects.
 */
public abstract class BaseDao {

    private DatabaseHelper dbHelper;

    /**
     * Constructor
     *
     * @param context Context
     */
    public BaseDao(Context context) {
        // Each DAO owns its own helper, so DAOs share the database file but not the helper
        // instance.
        dbHelper = new DatabaseHelper(this, context);
        // getReadableDatabase creates the database
        dbHelper.getReadableDatabase();
    }

    /**
     * Helper method. Gets a Readable SQLiteDatabase
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getReadableDb() {
        // The first open of the database runs onCreate or onUpgrade, depending on the stored
        // version.
        return dbHelper.getReadableDatabase();
    }

    /**
     * Helper method. Gets a Writable SQLiteDatabase
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

}
