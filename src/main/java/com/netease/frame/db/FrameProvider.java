/*
 * ContentProvider under DbHelper.AUTHORITY that maps the preference and collector URIs onto their
 * tables in DbHelper's database. Insert, update and delete each run one statement inside a
 * transaction on the writable database and then notify observers of the URI. Query builds an
 * SQLiteQueryBuilder for the matched table on the readable database and ties the cursor to the
 * URI, so those notifications reach it. Any other URI makes every operation throw
 * UnsupportedOperationException.
 */
package com.netease.frame.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class FrameProvider extends ContentProvider {
    private DbHelper dbHelper;
    /**
     * Built once in the static block. Only the bare table paths match, so an id-suffixed URI, such
     * as the one insert returns, falls to NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    private static final int PREFERENCE = 1;
    private static final int COLLECTOR = 2;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(DbHelper.AUTHORITY, PreferenceColumns.TABLE_NAME, PREFERENCE);
        uriMatcher.addURI(DbHelper.AUTHORITY, CollectorColumns.TABLE_NAME, COLLECTOR);
    }

    // override methods ////////////////////////////////////////////////////////
    @Override
    public boolean onCreate() {
        // Opening the writable database here creates or upgrades the schema when the provider
        // starts. The method returns false when opening fails.
        try {
            dbHelper = DbHelper.getInstance(getContext());
            dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
            dbHelper.close();
            return false;
        }
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Opens the database object in "write" mode.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int code = uriMatcher.match(uri);
        int count = 0;

        // The transaction is ended in finally without being marked successful when an exception is
        // thrown, so the delete is rolled back instead of committed.
        db.beginTransaction();
        try {
            switch (code) {
                case PREFERENCE:
                    count = db.delete(PreferenceColumns.TABLE_NAME, selection, selectionArgs);
                    break;
                case COLLECTOR:
                    count = db.delete(CollectorColumns.TABLE_NAME, selection, selectionArgs);
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot delete that URL: " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Observers are notified only when at least one row was removed. A null selection deletes
        // every row of the table.
        if (count > 0) {
            // Notifies observers registered against this provider that the data has changed.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int code = uriMatcher.match(uri);
        // SQLiteDatabase.insert returns -1 on failure, so insertUri stays null unless a row id
        // above 0 comes back.
        long instId = -1;
        Uri insertUri = null;

        db.beginTransaction();
        try {
            switch (code) {
                case PREFERENCE:
                    instId = db.insert(PreferenceColumns.TABLE_NAME, null, values);
                    if (instId > 0) {
                        // The result is the table URI with the new row id appended, e.g. the
                        // preference URI followed by /7.
                        insertUri = ContentUris.withAppendedId(PreferenceColumns.CONTENT_URI, instId);
                    }
                    break;
                case COLLECTOR:
                    instId = db.insert(CollectorColumns.TABLE_NAME, null, values);
                    if (instId > 0) {
                        insertUri = ContentUris.withAppendedId(CollectorColumns.CONTENT_URI, instId);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot insert that URL: " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Notifies observers registered against this provider that the data has changed.
        getContext().getContentResolver().notifyChange(uri, null);

        // Unlike update and delete, insert sends the change notification above even when insertUri
        // is null.
        return insertUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Opens the database object in "write" mode.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int code = uriMatcher.match(uri);
        int count = 0;

        db.beginTransaction();
        try {
            switch (code) {
                case PREFERENCE:
                    count = db.update(PreferenceColumns.TABLE_NAME, values, selection, selectionArgs);
                    break;
                case COLLECTOR:
                    count = db.update(CollectorColumns.TABLE_NAME, values, selection, selectionArgs);
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot update that URL: " + uri);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // As in delete, observers hear of a change only when some row matched the selection.
        if (count > 0) {
            // Notifies observers registered against this provider that the data has changed.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sort) {
        // The URI is matched before the database is opened, so an unknown URI throws without
        // touching the database.
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        final int code = uriMatcher.match(uri);

        switch (code) {
            case PREFERENCE:
                qb.setTables(PreferenceColumns.TABLE_NAME);
                break;
            case COLLECTOR:
                qb.setTables(CollectorColumns.TABLE_NAME);
                break;
            default:
                throw new UnsupportedOperationException("Cannot query that URL: " + uri);
        }

        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No GROUP BY or HAVING is used. Projection, selection and sort pass straight through, and
        // a null projection returns all columns.
        final Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sort);
        // Registering the URI lets the cursor observe the notifyChange calls that the write
        // methods make on that same URI.
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

}
