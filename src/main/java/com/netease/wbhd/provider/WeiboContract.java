package com.netease.wbhd.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for the cached timelines, providing the provider URI and the table name.
 * A weibo id appended as last path segment selects the rows of that status.
 *
 */
public final class WeiboContract implements BaseColumns {
	/**
	 * This utility class cannot be instantiated
	 *
	 */
	private WeiboContract() {}

	/** The table name offered by this provider */
	public static final String TABLE_NAME = "weibo";

	/** The content:// style URL for this table */
	public static final Uri CONTENT_URI = Uri.parse("content://" +
					WeiboDatabaseHelper.AUTHORITY + "/" + TABLE_NAME);
}
