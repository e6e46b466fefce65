package com.netease.wbhd.provider;

import android.net.Uri;
import android.provider.OpenableColumns;

/**
 * Contract class for feedback logs, providing the provider URI and the table name.
 *
 */
public final class FeedbackLogContract implements OpenableColumns {

    /** The table name offered by this provider */
    public static final String TABLE_NAME	= "feedbacklog";

    /** The content:// style URL for this table */
	public static final Uri CONTENT_URI = Uri.parse("content://" + WeiboDatabaseHelper.EXPORT_AUTHORITY + "/" + TABLE_NAME);

}
