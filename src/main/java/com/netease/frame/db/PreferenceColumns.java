/*
 * Table name, column names and content URI of the preference table, whose rows hold a text value
 * under a key inside a belongto group.
 */
package com.netease.frame.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class PreferenceColumns implements BaseColumns {

    public static final String TABLE_NAME = "preference";

    /* THIS TABLE CREATED IN VER 1 */
    public static String COLUMN_BELONG = "belongto";
    public static String COLUMN_KEY = "key";
    public static String COLUMN_VALUE = "value";

    public static final Uri CONTENT_URI = Uri.parse("content://" + DbHelper.AUTHORITY + "/"
            + TABLE_NAME);

    private PreferenceColumns() {
    }

}
