/*
 * Names and content URI of the collector table that FrameProvider serves.
 */
package com.netease.frame.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class CollectorColumns implements BaseColumns {

    public static final String TABLE_NAME = "collector";

    /**
     * Equals the table name, so the table's single text column is also called collector.
     */
    public static String COLUMN_NAME = TABLE_NAME;

    public static final Uri CONTENT_URI = Uri.parse("content://" + DbHelper.AUTHORITY + "/"
            + TABLE_NAME);

    private CollectorColumns() {
    }

}
