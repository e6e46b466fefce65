package com.netease.wbhd.provider;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Contract class for the camera output file. The camera writes the picture through this URI
 * (openFile in write mode); a query on it gives one row whose PATH_COLUMN is that file's path.
 *
 */
public final class PhotoCaptureContract {
	/**
	 * This utility class cannot be instantiated
	 *
	 */
	private PhotoCaptureContract() {}

	/** The path segment offered by this provider */
	public static final String PATH = "capture";

	/** The column holding the file path */
	public static final String PATH_COLUMN = MediaStore.MediaColumns.DATA;

	/** The content:// style URL for the capture file */
	public static final Uri CONTENT_URI = Uri.parse("content://" +
					WeiboDatabaseHelper.AUTHORITY + "/" + PATH);
}
