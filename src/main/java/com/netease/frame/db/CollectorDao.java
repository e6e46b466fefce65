/*
 * Static helpers that read, add and delete collector names through the ContentResolver at
 * CollectorColumns.CONTENT_URI, which FrameProvider maps to the collector table.
 */
package com.netease.frame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.LinkedList;
import java.util.List;

public class CollectorDao {

    /**
     * Returns every stored name in cursor order. The result is an empty list, not null, when the
     * query returns no cursor or no rows.
     */
    public static List loadAll(Context context) {
        final Cursor cursor = context.getContentResolver().query(
                CollectorColumns.CONTENT_URI, null, null, null, null);
        final List collectors = new LinkedList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                collectors.add(cursor.getString(cursor.getColumnIndex(CollectorColumns.COLUMN_NAME)));
            }
        }
        if (cursor != null)
            cursor.close();
        return collectors;
    }

    public static void add(Context context, String collector) {
        final ContentValues values = new ContentValues();
        values.put(CollectorColumns.COLUMN_NAME, collector);
        context.getContentResolver().insert(CollectorColumns.CONTENT_URI, values);
    }

    public static int clearAll(Context context) {
        // A null selection deletes every row; the result is the provider's count of deleted rows.
        return context.getContentResolver().delete(CollectorColumns.CONTENT_URI, null, null);
    }

}
