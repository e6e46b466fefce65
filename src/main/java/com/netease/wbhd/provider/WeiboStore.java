/*
 * Static helpers over the weibo and location content provider tables, where weibo rows are scoped
 * to the current account from AccountStore through a belongto = ? filter. Reads, deletes and
 * timeline updates go through the content resolver, building selections from an optional type, tag
 * and subtag. Batch saves instead write straight to the SQLite database from WeiboDatabaseHelper
 * inside one transaction that is committed only if every row inserts. Timelines are stored as
 * Status2 JSON in the timeline column and parsed back from cursors, and saveLocation replaces all
 * stored places unless the new vid is already present.
 */
package com.netease.wbhd.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import com.netease.model.Status2;
import java.util.ArrayList;

public class WeiboStore {
	/**
	 * Type values go into the weibo type column; the query and delete helpers treat any type of 0
	 * or less as no type filter.
	 */
	public static final int TYPE_DEFAULT 	= 1;
	public static int TYPE_FIRST 		= 1;
	public static int TYPE_2			= 2;
	public static int TYPE_3			= 3;	
	public static int TYPE_4 			= 4;
	public static int TYPE_5 			= 5;
	public static int TYPE_6			= 6;
	public static int TYPE_7 			= 7;
	public static int TYPE_8 			= 8;
	public static int TYPE_9 			= 9;
	public static int TYPE_10 			= 10;
	public static int TYPE_11 			= 11;
	public static int TYPE_12 			= 12;
	public static int TYPE_13 			= 13;

	/**
	 * Rows come back in _id order, that is insertion order. With type 3 and tag "t" the selection
	 * becomes belongto = ? AND type = 3 AND tag = ? with args [account, "t"].
	 */
	public static Cursor queryWeibo(Context context, int type, String tag, String subtag, String[] projection) {
		Cursor cursor =  null;
		String selection = "belongto = ?";
		ArrayList<String> args = new ArrayList<String>();
		// String.valueOf turns a null current account into the text "null", so with no account
		// only rows stored under that text match.
		args.add(String.valueOf(AccountStore.getInstance(context).getCurrentAccount()));
		String sortOrder = "_id ASC";
		
		// Type is an int, so it is written into the SQL as a literal; tag and subtag use
		// placeholders, and args must be added in the same order as the ? marks.
		if(type > 0)
			selection += " AND type = " + type;
		if(tag != null) {
			selection += " AND tag = ?";
			args.add(tag);
		}
		if(subtag != null) {
			selection += " AND subtag = ?";
			args.add(subtag);
		}
	
		cursor = context.getContentResolver().query(WeiboContract.CONTENT_URI, projection, selection, args.toArray(new String[args.size()]), sortOrder);
		return cursor;
	}
	
	/**
	 * Deletes every row of the current account whose type differs from the given one; since SQL
	 * comparison with NULL is never true, rows with a NULL type stay.
	 */
	public static int deleteWeiboNotOfType(Context context, int type) {
		int deleted = 0;
		String selection = "belongto = ?";
		String[] selectionArgs = { String.valueOf(AccountStore.getInstance(context).getCurrentAccount()) };
		
		selection += " AND type != " + type;
		deleted = context.getContentResolver().delete(WeiboContract.CONTENT_URI, selection, selectionArgs);
		return deleted;
	}
	
	/**
	 * Same filter building as queryWeibo, so null tag, null subtag and a type of 0 or less widen
	 * the delete to every row of the current account.
	 */
	public static int deleteWeibo(Context context, int type, String tag, String subTag) {
		String selection = "belongto = ?";
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(AccountStore.getInstance(context).getCurrentAccount()));
		
		if(type > 0)
			selection += " AND type = " + type;
		if(tag != null) {
			selection += " AND tag = ?";
			args.add(tag);
		}
		if(subTag != null) {
			selection += " AND subtag = ?";
			args.add(subTag);
		}
		
		return context.getContentResolver().delete(WeiboContract.CONTENT_URI, selection, args.toArray(new String[args.size()]));
	}
	
	/**
	 * The weibo id is appended as a path segment and the provider resolves it; the belongto filter
	 * still limits the match to the current account.
	 */
	public static Cursor queryWeiboByPath(Context context, String weiboId) {
		String selection = "belongto = ?";
		String[] selectionArgs = { String.valueOf(AccountStore.getInstance(context).getCurrentAccount()) };
		Uri uri = Uri.withAppendedPath(WeiboContract.CONTENT_URI, weiboId);
		return context.getContentResolver().query(uri, null, selection, selectionArgs, null);
	}
	
	public static Cursor queryWeiboByTypeAndPath(Context context, String weiboId, int type, String tag, String subTag) {
		String selection = "belongto = ?";
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(AccountStore.getInstance(context).getCurrentAccount()));
		
		if(type > 0)
			selection += " AND type = " + type;
		if(tag != null) {
			selection += " AND tag = ?";
			args.add(tag);
		}
		if(subTag != null) {
			selection += " AND subtag = ?";
			args.add(subTag);
		}
		
		Uri uri = Uri.withAppendedPath(WeiboContract.CONTENT_URI, weiboId);
		return context.getContentResolver().query(uri, null, selection, args.toArray(new String[args.size()]), null);
	}
	
	/**
	 * Reads the timeline column of the cursor's current row, so the caller must have moved the
	 * cursor onto a row first.
	 */
	public static Status2 readTimeline(Cursor cursor) {
		Status2 info = null;
		
		if(cursor != null)
			info = Status2.parseStatus(cursor.getString(cursor.getColumnIndex("timeline")));
		return info;
	}
	
	/**
	 * Refreshes the given Status2 in place from the current row; with a null cursor it returns
	 * null instead, and a non-null cursor needs a non-null info.
	 */
	public static Status2 reloadTimeline(Status2 info, Cursor cursor) {
		if(cursor != null)
			info.reloadFrom(cursor.getString(cursor.getColumnIndex("timeline")));
		else
			info = null;
		return info;
	}
	
	/**
	 * Rewrites the stored JSON of rows that match the id plus the type, tag and subtag filters;
	 * nothing is written when no row matches.
	 */
	public static void updateTimeline(Context context, Status2 info, int type, String tag, String subTag) {
		if(info != null) {
			ContentValues values = new ContentValues();
			values.clear();
			values.put("timeline", Status2.toJsonString(info));
			Cursor cursor = queryWeiboByTypeAndPath(context, info.id, type, tag, subTag);
			if(cursor != null) {
				try {
					// moveToPrevious only keeps the cursor before the first row, so moveToNext
					// then visits each matched row once.
					for(cursor.moveToPrevious(); cursor.moveToNext(); ) {
						// Each pass sends the update to the id path URI with no selection, so the
						// provider decides which rows that path covers.
						Uri uri = Uri.withAppendedPath(WeiboContract.CONTENT_URI, info.id);
						context.getContentResolver().update(uri, values, null, null);
					}
				} finally {
					if(cursor != null)
						cursor.close();
				}
			}
		}
	}
	
	/**
	 * The selection is raw SQL with no arguments, and a null one lists all stored places newest
	 * first; column 2 of the projection is vid.
	 */
	public static Cursor queryLocation(Context context, String sel) {
		String [] projection = { "name", "address", "vid", "latitude", "longtude", "_id" };
		String sortOrder = "_id DESC";
		
		return context.getContentResolver().query(LocationContract.CONTENT_URI, projection, sel, null, sortOrder);
	}
	
	/**
	 * If the vid is already stored nothing changes. Otherwise every stored place is deleted by its
	 * vid and the new one is inserted: with A and B stored, saving C leaves only C.
	 */
	public static void saveLocation(Context context, String name, String address, String vid, String latitude, String longtude) {
		String selection	= "vid = ?";
		Cursor cursor = context.getContentResolver().query(LocationContract.CONTENT_URI, null, selection, new String[] { String.valueOf(vid) }, null);
		
		if(cursor == null || cursor.getCount() == 0) {
			if(cursor != null)
				cursor.close();

			// Only the newest location is kept: remove all stored ones first
			cursor = queryLocation(context, null);
			if(cursor != null && cursor.getCount() >= 1) {
				if(cursor.moveToPosition(0)) {
					do {
						// getString(2) reads vid because of the projection order in queryLocation.
						context.getContentResolver().delete(LocationContract.CONTENT_URI, selection, new String[] { String.valueOf(cursor.getString(2)) });
					} while(cursor.moveToNext());
				}
			}
			if(cursor != null)
				cursor.close();
			
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("address", address);
			values.put("vid", vid);
			values.put("latitude", latitude);
			values.put("longtude", longtude);
			context.getContentResolver().insert(LocationContract.CONTENT_URI, values);
		} else {
			cursor.close();
		}
	}

	/**
	 * The selection is passed as raw SQL with no bound arguments.
	 */
	public static int deleteLocation(Context context, String selection) {
		return context.getContentResolver().delete(LocationContract.CONTENT_URI, selection, null);
	}

	public static int deleteWeiboByPath(Context context, String weiboId) {
		String	selection = "belongto = ?";
		String[] selectionArgs = { String.valueOf(AccountStore.getInstance(context).getCurrentAccount()) };
		Uri uri = Uri.withAppendedPath(WeiboContract.CONTENT_URI, weiboId);
		return context.getContentResolver().delete(uri, selection, selectionArgs);
	}
	
	/**
	 * Rows are stored under the current account, and a null array returns false without opening
	 * the database.
	 */
	public static boolean saveWeibos(Context context, Status2[] weiboInfos, int type, String tag, String subTag) {
		if(weiboInfos == null)
			return false;
		else
			return insertWeibos(context, weiboInfos, AccountStore.getInstance(context).getCurrentAccount(), type, tag, subTag);
	}

	/**
	 * An empty array commits an empty transaction and returns true. The first null entry or failed
	 * insert ends the transaction without marking it successful, which rolls back rows already
	 * inserted and returns false.
	 */
	private static boolean insertWeibos(Context context, Status2[] infos, String belongTo, int type, String tag, String subTag) {
		boolean success = false;

		if(infos != null) {
			SQLiteDatabase db = WeiboDatabaseHelper.getInstance(context).getWritableDatabase();
			db.beginTransaction();
			for(int i = 0; i < infos.length; i++) {
				Status2 info = infos[i];
				
				if(info == null) {
					db.endTransaction();
					return success;
				}
				if(!insertWeibo(db, info, belongTo, type, tag, subTag)) {
					db.endTransaction();
					return success;
				}
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
			success = true;
		}
		return success;
	}
		
	/**
	 * Compiles one INSERT OR ROLLBACK per row into the weibo table, binding belongto, type, tag,
	 * subtag, weiboid and the JSON timeline to the six placeholders in that order.
	 */
	private static boolean insertWeibo (SQLiteDatabase db, Status2 info, String belongTo, int type, String tag, String subTag) {
		boolean success = false;

		if(db != null && info != null) {
			SQLiteStatement stmt = null;
			long id = 0;
			StringBuilder sql = new StringBuilder(0);

			// On a constraint failure, ROLLBACK ends the whole open transaction rather than only
			// this row. Since belongto and weiboid are NOT NULL in the weibo table, a null account
			// or id fails here.
			sql.append(" INSERT OR ROLLBACK");
			sql.append(" INTO ");
			sql.append("weibo");
			sql.append("(");
			
			sql.append("belongto");
			sql.append(",");
			sql.append("type");
			sql.append(",");
			sql.append("tag");
			sql.append(",");
			sql.append("subtag");
			sql.append(",");
			
			sql.append("weiboid");
			sql.append(",");
			sql.append("timeline");
			sql.append(")");
			
			sql.append(" VALUES(");
			sql.append("?,?,?,?,?,?"); //belongto  type  tag   subtag  weiboid  timeline
			sql.append(");");
			try {
				stmt = db.compileStatement(sql.toString());
				
				if(belongTo			!= null)
					stmt.bindString(1, belongTo);
				else
					stmt.bindNull(1);
				stmt.bindLong(2, type);
				if(tag				!= null)
					stmt.bindString(3, tag);
				else
					stmt.bindNull(3);
				if(subTag			!= null)
					stmt.bindString(4, subTag);
				else
					stmt.bindNull(4);
				if(info.id			!= null)
					stmt.bindString(5, info.id);
				else
					stmt.bindNull(5);
				stmt.bindString(6, Status2.toJsonString(info));

				// executeInsert returns the new row id, or -1 when nothing was inserted; an
				// exception is caught below and also yields false.
				id = stmt.executeInsert();

				if(id != -1)
					success = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The compiled statement is closed on both success and failure.
				if(stmt != null)
					stmt.close();
			}
		}

		return success;
	}
}
