package com.netease.wbhd.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The class that manages creation, open and everything for this database
 *
 */

public class WeiboDatabaseHelper extends SQLiteOpenHelper {	
	/** The content authority */
	public static final String	AUTHORITY = "com.netease.wbhd.weibo";
	public static final String	EXPORT_AUTHORITY	= "com.netease.wbhd.weibo-export";
	private static final String DATABASE_NAME = "weibo.db";
	
	private static final int DATABASE_VERSION = 2;
	public static final Uri CONTENT_URI = Uri.parse("content://" + 
							AUTHORITY + "/compress");
	private Context context = null;

	private static WeiboDatabaseHelper instance = null;
	
	private WeiboDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}
	
	/**
	 * Synchronized method to get the instance of this helper class
	 * @param context The context in which this instance was called
	 * @return The singleton instance of this helper class
	 */
	public synchronized static WeiboDatabaseHelper getInstance(Context context) {
		if(instance == null) 
			instance = new WeiboDatabaseHelper(context);
		return instance;
	}

	//Private method for table creation
	private void createWeiboTables(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		sql.delete(0, sql.length());
	  	sql.append("CREATE TABLE ");
	  	sql.append("weibo");
	  	sql.append(" (");
	  	sql.append("_id");
	  	sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

	  	sql.append("belongto");
	  	sql.append(" TEXT NOT NULL,");
	  	sql.append("type");
	  	sql.append(" INTEGER,");
	  	sql.append("tag");
	  	sql.append(" TEXT,");
	  	sql.append("subtag");
	  	sql.append(" TEXT,");
	  	sql.append("weiboid");
	  	sql.append(" TEXT NOT NULL,");
	  	sql.append("read");
	  	sql.append(" INTEGER,");
	  	
	  	sql.append("timeline");
	  	sql.append(" TEXT,");
	  	
	  	sql.append("data1");
	  	sql.append(" TEXT,");
	  	sql.append("data2");
	  	sql.append(" TEXT,");
	  	sql.append("data3");
	  	sql.append(" TEXT");

	  	sql.append(");");
	  	db.execSQL(sql.toString());
	  
	  	sql.delete(0, sql.length());
	  	sql.append("CREATE INDEX idx ON ");
	  	sql.append("weibo");
	  	sql.append("(");
	  	sql.append("weiboid");
	  	sql.append(");");
	  	db.execSQL(sql.toString());
	  
	  	sql.delete(0, sql.length());
	  	sql.append("CREATE INDEX type_idx ON ");
	  	sql.append("weibo");
	  	sql.append("(");
	  	sql.append("type");
	  	sql.append(");");
	  	db.execSQL(sql.toString());
	  
	  	sql.delete(0, sql.length());
	  	sql.append("CREATE INDEX tag_idx ON ");
	  	sql.append("weibo");
	  	sql.append("(");
	  	sql.append("tag");
	  	sql.append(");");
	  	db.execSQL(sql.toString());
	  
	  	sql.delete(0, sql.length());
	  	sql.append("CREATE INDEX sub_tag_idx ON ");
	  	sql.append("weibo");
	  	sql.append("(");
	  	sql.append("subtag");
	  	sql.append(");");
	  	db.execSQL(sql.toString());
	}

	//Private method for tables dropping 
	private void dropTables(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS weibo"); 
			db.execSQL("DROP TABLE IF EXISTS " + AccountsContract.TABLE_NAME); 
			db.execSQL("DROP TABLE IF EXISTS location"); 
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called when no database exists in disk and the helper class needs to create a
	 * new one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			StringBuilder sql = new StringBuilder();
		
			//WEIBO
			createWeiboTables(db);
		
			//ACCOUNTS
			sql.delete(0, sql.length());
		  	sql.append("CREATE TABLE ");
		  	sql.append(AccountsContract.TABLE_NAME);
		  	sql.append(" (");
		  	sql.append(AccountsContract._ID);
		  	sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");

		  	sql.append(AccountsContract.TIMESTAMP);
		  	sql.append(" INTEGER,");
		  	sql.append(AccountsContract.ACCOUNT);
		  	sql.append(" TEXT NOT NULL,");
		  	sql.append(AccountsContract.PASSWORD);
		  	sql.append(" TEXT,");
		  	sql.append(AccountsContract.SAVE_PWD);
		  	sql.append(" INTEGER,");
		  	sql.append(AccountsContract.AUTO_LOGIN);
		  	sql.append(" INTEGER,");
		  	sql.append(AccountsContract.LAST_LOGIN);
		  	sql.append(" INTEGER DEFAULT 0,");
		  	sql.append(AccountsContract.IS_DEFAULT);
		  	sql.append(" INTEGER DEFAULT 0,");
		  	sql.append(AccountsContract.KEY);
		  	sql.append(" TEXT,");
		  	sql.append(AccountsContract.SECRET);
		  	sql.append(" TEXT,");
			sql.append(AccountsContract.USER_INFO);
			sql.append(" TEXT");

		  	sql.append(");");
		  	db.execSQL(sql.toString());
			  
		  	sql.delete(0, sql.length());
			sql.append("CREATE INDEX Timestamp_idx ON ");
			sql.append(AccountsContract.TABLE_NAME);
		  	sql.append("(");
		  	sql.append(AccountsContract.TIMESTAMP);
		  	sql.append(");");
		  	db.execSQL(sql.toString());
		
			//LOCATION RECORDS
			sql.delete(0, sql.length());
		  	sql.append("CREATE TABLE ");
		  	sql.append("location");
		  	sql.append(" (");
		  	sql.append("_id");
		  	sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		  	
			sql.append("name");
			sql.append(" TEXT,");
			sql.append("address");
			sql.append(" TEXT,");
			sql.append("vid");
			sql.append(" TEXT,");
			sql.append("latitude");
			sql.append(" TEXT,");
			sql.append("longtude");
			sql.append(" TEXT");

		  	sql.append(");");
		  	db.execSQL(sql.toString());
		  	
		  	sql.delete(0, sql.length());
		} catch(SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the database needs to be upgraded. From version 1 only the weibo table is
	 * recreated; from any other version all tables are dropped and recreated.
	 * @param db The existing database
	 * @param oldVersion Old database version
	 * @param newVersion New database version
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			if(1 < newVersion)
			{
				//upgrade 1 to 2
				db.execSQL("DROP TABLE IF EXISTS weibo"); 
				this.createWeiboTables(db);
			}
			break;
		default:
			this.dropTables(db);
			onCreate(db);
		}
	}
}
