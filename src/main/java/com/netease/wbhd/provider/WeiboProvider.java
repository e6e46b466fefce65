package com.netease.wbhd.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Content provider for the tables WeiboDatabaseHelper creates (accounts, weibo, location) and
 * for the camera output file of PhotoCaptureContract.
 *
 */
public class WeiboProvider extends ContentProvider {
	private WeiboDatabaseHelper dbHelper;
	private static final UriMatcher uriMatcher;
	private static final int ACCOUNTS = 1;
	private static final int WEIBO = 2;
	private static final int WEIBO_ID = 3;
	private static final int LOCATION = 4;
	private static final int CAPTURE = 5;

	/** File name of the camera output, kept in the cache directory */
	private static final String CAPTURE_FILE = "capture.jpg";

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(WeiboDatabaseHelper.AUTHORITY, AccountsContract.TABLE_NAME, ACCOUNTS);
		uriMatcher.addURI(WeiboDatabaseHelper.AUTHORITY, WeiboContract.TABLE_NAME, WEIBO);
		uriMatcher.addURI(WeiboDatabaseHelper.AUTHORITY, WeiboContract.TABLE_NAME + "/*", WEIBO_ID);
		uriMatcher.addURI(WeiboDatabaseHelper.AUTHORITY, LocationContract.TABLE_NAME, LOCATION);
		uriMatcher.addURI(WeiboDatabaseHelper.AUTHORITY, PhotoCaptureContract.PATH, CAPTURE);
	}

	@Override
	public boolean onCreate() {
		try {
			dbHelper = WeiboDatabaseHelper.getInstance(getContext());
			dbHelper.getWritableDatabase();
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
		return true;
	}

	private static String tableOf(int code, Uri uri) {
		switch(code) {
		case ACCOUNTS:
			return AccountsContract.TABLE_NAME;
		case WEIBO:
		case WEIBO_ID:
			return WeiboContract.TABLE_NAME;
		case LOCATION:
			return LocationContract.TABLE_NAME;
		default:
			throw new UnsupportedOperationException("Unknown URL: " + uri);
		}
	}

	/** For weibo/<weiboid>, adds "weiboid = ?" to the caller's selection */
	private static String selectionOf(int code, String selection) {
		if(code != WEIBO_ID)
			return selection;
		if(TextUtils.isEmpty(selection))
			return "weiboid = ?";
		return "(" + selection + ") AND weiboid = ?";
	}

	private static String[] argsOf(int code, Uri uri, String[] selectionArgs) {
		if(code != WEIBO_ID)
			return selectionArgs;
		int length = selectionArgs != null ? selectionArgs.length : 0;
		String[] args = new String[length + 1];
		if(length > 0)
			System.arraycopy(selectionArgs, 0, args, 0, length);
		args[length] = uri.getLastPathSegment();
		return args;
	}

	private File getCaptureFile() {
		return new File(getContext().getCacheDir(), CAPTURE_FILE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int code = uriMatcher.match(uri);
		if(code == CAPTURE) {
			MatrixCursor cursor = new MatrixCursor(new String[] { PhotoCaptureContract.PATH_COLUMN });
			cursor.addRow(new Object[] { getCaptureFile().getAbsolutePath() });
			return cursor;
		}

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableOf(code, uri));
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = qb.query(db, projection, selectionOf(code, selection), argsOf(code, uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		if(uriMatcher.match(uri) == CAPTURE)
			return "image/jpeg";
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = uriMatcher.match(uri);
		if(code != ACCOUNTS && code != WEIBO && code != LOCATION)
			throw new UnsupportedOperationException("Cannot insert that URL: " + uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id = db.insert(tableOf(code, uri), null, values);
		if(id == -1)
			return null;
		getContext().getContentResolver().notifyChange(uri, null);
		if(code == WEIBO && values != null && values.getAsString("weiboid") != null)
			return Uri.withAppendedPath(uri, values.getAsString("weiboid"));
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = uriMatcher.match(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.update(tableOf(code, uri), values, selectionOf(code, selection), argsOf(code, uri, selectionArgs));
		if(count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = uriMatcher.match(uri);
		if(code == CAPTURE)
			return getCaptureFile().delete() ? 1 : 0;

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(tableOf(code, uri), selectionOf(code, selection), argsOf(code, uri, selectionArgs));
		if(count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Opens the camera output file; "w" creates or truncates it for the camera, "r" reads it.
	 */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if(uriMatcher.match(uri) != CAPTURE)
			throw new FileNotFoundException("No file at " + uri);
		return ParcelFileDescriptor.open(getCaptureFile(), ParcelFileDescriptor.parseMode(mode));
	}
}
