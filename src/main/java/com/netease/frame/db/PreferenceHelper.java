/*
 * Typed key-value store over the preference table, reached only through the ContentResolver and
 * FrameProvider. Each row is addressed by its key plus a belongto group, and a null group is
 * stored and looked up as default_belong. Every value is saved as text and parsed back by the
 * typed getters, which return the caller's default when the row is missing or cannot be parsed.
 */
package com.netease.frame.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class PreferenceHelper {

    private static final String VALUE_TRUE = "true";
    private static final String VALUE_FALSE = "false";
    private static final String DEFAULT_BELONG = "default_belong";

    /**
     * Builds the WHERE clause with both values quoted by sqlEscapeString, and throws when key is
     * null. E.g. belong null and key font's gives: key = 'font''s'  AND belongto =
     * 'default_belong' with a trailing space.
     */
    private static String buildSelection(String belong, String key) {
        final StringBuffer sb = new StringBuffer();
        if (key == null) {
            throw new NullPointerException("key can not be null...");
        } else {
            sb.append(PreferenceColumns.COLUMN_KEY).append(" = ")
                    .append(DatabaseUtils.sqlEscapeString(key)).append(" ");
        }
        if (belong == null) {
            belong = DEFAULT_BELONG;
        }
        sb.append(" AND ").append(PreferenceColumns.COLUMN_BELONG).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(belong)).append(" ");
        return sb.toString();
    }

    /**
     * Deletes the matching row if there is one; a null belong targets the default group.
     */
    public static void remove(Context context, String belong, String key) {
        context.getContentResolver().delete(PreferenceColumns.CONTENT_URI,
                buildSelection(belong, key), null);
    }

    public static void put(Context context, String belong, String key, int value) {
        put(context, belong, key, String.valueOf(value));
    }

    public static void put(Context context, String belong, String key, long value) {
        put(context, belong, key, String.valueOf(value));
    }

    /**
     * Works as an upsert: it queries the row first, then updates only the value when the row
     * exists, or inserts key, group and value when it does not. The check and the write are
     * separate provider calls.
     */
    public static void put(Context context, String belong, String key, String value) {
        final ContentValues values = new ContentValues();
        values.put(PreferenceColumns.COLUMN_VALUE, value);
        final Cursor cursor = queryRow(context, belong, key);
        if (cursor != null && cursor.getCount() > 0) {
            context.getContentResolver().update(PreferenceColumns.CONTENT_URI, values,
                    buildSelection(belong, key), null);
        } else {
            // Key and group are needed only on insert; an update keeps the row's existing key and
            // group.
            values.put(PreferenceColumns.COLUMN_KEY, key);
            if (belong == null) {
                belong = DEFAULT_BELONG;
            }
            values.put(PreferenceColumns.COLUMN_BELONG, belong);
            context.getContentResolver().insert(PreferenceColumns.CONTENT_URI, values);
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Booleans are stored as the text true or false, which getBoolean reads back.
     */
    public static void put(Context context, String belong, String key, boolean value) {
        put(context, belong, key, value ? VALUE_TRUE : VALUE_FALSE);
    }

    /**
     * Reads the text and parses it: a stored 12 returns 12, while a stored abc or a missing row
     * returns d.
     */
    public static int getInt(Context context, String belong, String key, int d) {
        final String v = getString(context, belong, key, null);
        if (v != null) {
            try {
                d = Integer.parseInt(v);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return d;
    }

    public static long getLong(Context context, String belong, String key, long d) {
        final String v = getString(context, belong, key, null);
        if (v != null) {
            try {
                d = Long.parseLong(v);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return d;
    }

    private static Cursor queryRow(Context context, String belong, String key) {
        final String selection = buildSelection(belong, key);
        return context.getContentResolver().query(PreferenceColumns.CONTENT_URI, null, selection,
                null, null);
    }

    public static String getString(Context context, String belong, String key, String d) {
        final Cursor cursor = queryRow(context, belong, key);
        // When several rows share the key and group, the first row the cursor yields is used.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            d = cursor.getString(cursor.getColumnIndex(PreferenceColumns.COLUMN_VALUE));
        }
        if (cursor != null)
            cursor.close();
        return d;
    }

    /**
     * Only the exact lowercase strings true and false change the result; any other text, e.g. TRUE
     * or 1, returns d.
     */
    public static boolean getBoolean(Context context, String belong, String key, boolean d) {
        final String v = getString(context, belong, key, null);
        if (v != null) {
            if (v.equals(VALUE_TRUE)) {
                d = true;
            } else if (v.equals(VALUE_FALSE)) {
                d = false;
            }
        }
        return d;
    }

}
