package com.netease.wbhd.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for accounts, providing the provider URI, the table name and the supported columns.
 *
 */

public final class AccountsContract implements BaseColumns, AccountColumns {
	/**
	 * This utility class cannot be instantiated
	 *
	 */
	private AccountsContract() {}
	
	/** The table name offered by this provider */
	public static final String TABLE_NAME = "accounts";
	
	/** The content:// style URL for this table */
	public static final Uri CONTENT_URI = Uri.parse("content://" + 
					WeiboDatabaseHelper.AUTHORITY + "/" + TABLE_NAME);
}
