package com.netease.wbhd.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for the last chosen places, providing the provider URI and the table name.
 *
 */
public final class LocationContract implements BaseColumns {
	/**
	 * This utility class cannot be instantiated
	 *
	 */
	private LocationContract() {}

	/** The table name offered by this provider */
	public static final String TABLE_NAME = "location";

	/** The content:// style URL for this table */
	public static final Uri CONTENT_URI = Uri.parse("content://" +
					WeiboDatabaseHelper.AUTHORITY + "/" + TABLE_NAME);
}
