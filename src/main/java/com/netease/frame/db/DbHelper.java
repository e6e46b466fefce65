/*
 * SQLiteOpenHelper kept as one process-wide instance that owns the framedb.db schema at version 1.
 * onCreate builds the preference table with indexes on its key and belongto columns, then the
 * collector table, reusing one StringBuilder. onUpgrade drops and rebuilds both tables unless the
 * old version is 1. FrameProvider gets the helper through getInstance and sends every read and
 * write through it.
 */
package com.netease.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper instance;
    private static final String DB_NAME = "framedb.db";
    private static final int DB_VERSION = 1;

    public static final String AUTHORITY = "com.netease.wbhd.framedb";

    /**
     * Synchronized so that concurrent first calls build only one helper. The Context from the
     * first call is the one kept.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * DROP TABLE IF EXISTS does nothing for a table that does not exist yet. SQLite errors are
     * printed and swallowed.
     */
    private void dropTables(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + CollectorColumns.TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + PreferenceColumns.TABLE_NAME);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    // override methods ////////////////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements share one try, so an SQLiteException skips the statements after it and is
        // only printed.
        try {
            final StringBuilder sb = new StringBuilder();
            /* THIS TABLE CREATED IN VERSION 1 */
            sb.append("CREATE TABLE ").append(PreferenceColumns.TABLE_NAME).append(" (")
                    .append(PreferenceColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(PreferenceColumns.COLUMN_BELONG).append(" TEXT,")
                    .append(PreferenceColumns.COLUMN_KEY).append(" TEXT NOT NULL,")
                    .append(PreferenceColumns.COLUMN_VALUE).append(" TEXT").append(");");
            db.execSQL(sb.toString());
            // The builder is emptied after each statement so the next statement starts from
            // nothing.
            sb.delete(0, sb.length());

            sb.append("CREATE INDEX key_idx ON ").append(PreferenceColumns.TABLE_NAME).append("(")
                    .append(PreferenceColumns.COLUMN_KEY).append(");");
            db.execSQL(sb.toString());
            sb.delete(0, sb.length());

            sb.append("CREATE INDEX belong_idx ON ").append(PreferenceColumns.TABLE_NAME)
                    .append("(").append(PreferenceColumns.COLUMN_BELONG).append(");");
            db.execSQL(sb.toString());
            sb.delete(0, sb.length());
            /* THIS TABLE CREATED IN VERSION 1 END */

            sb.delete(0, sb.length());
            sb.append("CREATE TABLE ").append(CollectorColumns.TABLE_NAME).append(" (")
                    .append(CollectorColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append(CollectorColumns.COLUMN_NAME).append(" TEXT").append(");");
            db.execSQL(sb.toString());
            sb.delete(0, sb.length());
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Opening at DB_VERSION 1 never calls this method. After a later version bump, an old
        // version of 1 keeps its data, while any other old version loses the rows of both tables.
        switch (oldVersion) {
            case 1:
                // nothing to change from version 1
                break;
            default:
                dropTables(db);
                onCreate(db);
                break;
        }
    }

}
