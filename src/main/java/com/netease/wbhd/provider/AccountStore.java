/*
 * Reads and writes rows of the accounts content provider table for login handling, through a
 * process-wide singleton that caches the current account name. getCurrentAccount fills that cache
 * lazily from getLastLoginAccount, while saveAccount and setLastLogin overwrite it when they mark
 * an account as last logged in. Both of those first clear the lastlogin flag on every row and then
 * set it on the chosen account, so a later lookup by lastlogin = 1 finds that account. Lookups
 * return the newest timestamp first, and the single-field setters match rows by the trimmed
 * account name.
 */
package com.netease.wbhd.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.netease.common.log.Logger;
import com.netease.util.StringUtils;
import com.netease.model.User;
import com.netease.wbhd.app.AppSettings;

public class AccountStore {
	/**
	 * Created on the first getInstance call; the Context given then is the one every later call
	 * uses.
	 */
	static AccountStore instance;
	private Context context;
	/**
	 * Cached account name; once non-null it is returned without re-reading the table, and
	 * saveAccount or setLastLogin replace it.
	 */
	private String currentAccount;
	
	private AccountStore(Context context) {
		this.context = context;
	}
	
	public synchronized static AccountStore getInstance(Context context) {
		if(instance == null)
			instance = new AccountStore(context);
		return instance;
	}
	
	/**
	 * Returns null when the cache is empty and the table holds no accounts at all.
	 */
	public String getCurrentAccount() {
		if(currentAccount == null) {
			AccountInfo info = getLastLoginAccount();
			if(info != null)
				currentAccount = info.account;
		}
		return currentAccount;
	}
	
	/**
	 * A null user selects every account, so the cursor lists all rows newest first; otherwise the
	 * name is trimmed and bound to the single placeholder.
	 */
	public static Cursor queryAccount(Context context, String user) {
		String	selection	= null;
		
		if(user != null) {
			user = user.trim();
			selection = "account = ?";
		}
		String[] selectionArgs = selection != null ? new String[] { user } : null;
		return context.getContentResolver().query(AccountsContract.CONTENT_URI, null, selection, selectionArgs, AccountsContract.TIMESTAMP + " DESC");
	}
	
	/**
	 * Because queryAccount sorts by timestamp descending, the newest matching row wins if several
	 * share a name; no match gives null.
	 */
	public AccountInfo getAccount(String user) {
		Cursor cursor = queryAccount(context, user);
		AccountInfo info = null;
		
		if(cursor != null && cursor.moveToFirst()) {
			info				=  new AccountInfo(this);
                        info.account	= cursor.getString(cursor.getColumnIndex(AccountsContract.ACCOUNT));
                        info.password	= cursor.getString(cursor.getColumnIndex(AccountsContract.PASSWORD));
                        // Stored flags are integers, and any nonzero value reads as true, so 1 and
                        // 2 both turn on auto login.
                        info.autoLogin	= cursor.getInt(cursor.getColumnIndex(AccountsContract.AUTO_LOGIN)) == 0 ? false : true;
                        info.savePwd	= cursor.getInt(cursor.getColumnIndex(AccountsContract.SAVE_PWD)) == 0 ? false : true;
                        info.key = cursor.getString(cursor.getColumnIndex(AccountsContract.KEY));
			info.secret = cursor.getString(cursor.getColumnIndex(AccountsContract.SECRET));
			cursor.close();
		} else {
			if(cursor != null)
				cursor.close();
		}
		return info;
	}
	
	/**
	 * Prefers the newest row flagged lastlogin = 1; if none is flagged (for example after that
	 * account was deleted), it falls back to the newest account of all.
	 */
	public AccountInfo getLastLoginAccount() {
		Cursor cursor = null;
		
		cursor = context.getContentResolver().query(AccountsContract.CONTENT_URI, 
							null, 
							AccountsContract.LAST_LOGIN + " = 1", 
							null, 
							AccountsContract.TIMESTAMP + " DESC"
		);
		
		// An empty flagged result is closed before the fallback cursor replaces it, so only one
		// cursor is ever left open here.
		if(cursor == null || cursor.getCount() == 0) {
			if(cursor != null)
				cursor.close();
			cursor = queryAccount(context, null);
		}
		
		AccountInfo info = null;
		if(cursor != null && cursor.moveToFirst()) {
			info				=  new AccountInfo(this);
			info.account	= cursor.getString(cursor.getColumnIndex(AccountsContract.ACCOUNT));
			info.password	= cursor.getString(cursor.getColumnIndex(AccountsContract.PASSWORD));
			info.autoLogin	= cursor.getInt(cursor.getColumnIndex(AccountsContract.AUTO_LOGIN)) == 0 ? false : true;
			info.savePwd	= cursor.getInt(cursor.getColumnIndex(AccountsContract.SAVE_PWD)) == 0 ? false : true;
			info.key = cursor.getString(cursor.getColumnIndex(AccountsContract.KEY));
			info.secret = cursor.getString(cursor.getColumnIndex(AccountsContract.SECRET));
			cursor.close();
		} else {
			if(cursor != null)
				cursor.close();
		}
		return info;
	}
	
	/**
	 * Trims both inputs; an empty or null name returns at once and leaves the cached account
	 * unchanged.
	 */
	public void saveAccount(String user, String password, boolean savePwd, boolean autoLogin) {
		if(user != null)
			user = user.trim();
		if(password != null)
			password = password.trim();
		if(StringUtils.isEmpty(user))
			return;
		
		currentAccount = user;
		
		String  selection = AccountsContract.ACCOUNT + " = ?";
		String[] selectionArgs = { user };
		ContentValues values = new ContentValues();
		
		// Clearing lastlogin on every row must come before the upsert below, otherwise the flag
		// just set on this account would be wiped too.
		values.clear();
		values.put(AccountsContract.LAST_LOGIN, 0);
		context.getContentResolver().update(AccountsContract.CONTENT_URI, values, null, null);
		
		values.clear();
		// A fresh timestamp makes this account sort first in queryAccount and in the
		// getLastLoginAccount fallback.
		values.put(AccountsContract.TIMESTAMP, System.currentTimeMillis());
		values.put(AccountsContract.ACCOUNT, user);
		values.put(AccountsContract.SAVE_PWD, savePwd ? 1 : 0);
		values.put(AccountsContract.AUTO_LOGIN, autoLogin? 1 : 0);
		values.put(AccountsContract.LAST_LOGIN, 1);
		
		// A null password is stored as an empty string; key, secret and userinfo are not in these
		// values, so an update keeps the existing ones.
		if(password != null)
			values.put(AccountsContract.PASSWORD, password);
		else
			values.put(AccountsContract.PASSWORD, "");
		
		Cursor cursor = queryAccount(context, user);
		
		// Inserts when no row has this name yet, otherwise updates the existing row(s) by name.
		if(cursor == null || cursor.getCount() == 0) {
			context.getContentResolver().insert(AccountsContract.CONTENT_URI, values);
		} else {
			context.getContentResolver().update(AccountsContract.CONTENT_URI, values, selection, selectionArgs);
		}
		
		if(cursor != null)
			cursor.close();
	}
	
	/**
	 * Reports true only when exactly one row changed; zero or several matching rows give false,
	 * though several would still have been updated.
	 */
	public boolean setAutoLogin(String user, boolean enable) {
		if(user != null)
			user = user.trim();
		if(StringUtils.isEmpty(user))
			return false;
		
		String selection = AccountsContract.ACCOUNT + " = ?";
		String[] selectionArgs = { user };
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put(AccountsContract.AUTO_LOGIN, enable ? 1 : 0);
		int updated = context.getContentResolver().update(AccountsContract.CONTENT_URI, values, selection, selectionArgs);
			
		if(updated != 1)
			return false;
		else
			return true;
	}
	
	public boolean setSavePwd(String user, boolean save) {
		if(user != null)
			user = user.trim();
		if(StringUtils.isEmpty(user))
			return false;
		
		String selection = AccountsContract.ACCOUNT + " = ?";
		String[] selectionArgs = { user };
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put(AccountsContract.SAVE_PWD, save ? 1 : 0);
		int updated = context.getContentResolver().update(AccountsContract.CONTENT_URI, values, selection, selectionArgs);

		if(updated != 1)
			return false;
		else
			return true;
	}
	
	/**
	 * Null key or secret are stored as empty strings; success means at least one row matched the
	 * trimmed name.
	 */
	public boolean saveKeySecret(String user, String key, String secret) {
		Logger.debug("WbAccMgr", user);
		
		if(user != null)
			user = user.trim();
		if(StringUtils.isEmpty(user))
			return false;
		
		String selection = AccountsContract.ACCOUNT + " = ?";
		String[] selectionArgs = { user };
		ContentValues values = new ContentValues();
		
		values.clear();
		if(key != null)
			values.put(AccountsContract.KEY, key);
		else
			values.put(AccountsContract.KEY, "");
		if(secret != null)
			values.put(AccountsContract.SECRET, secret);
		else
			values.put(AccountsContract.SECRET, "");
		int updated = context.getContentResolver().update(AccountsContract.CONTENT_URI, values, selection, selectionArgs);
		
		return updated > 0;
	}
	
	/**
	 * Same two-step flag switch as saveAccount but without touching the timestamp, so the
	 * account's order in lookups does not change.
	 */
	public void setLastLogin(String user) {
		if(user != null)
			user = user.trim();
		if(StringUtils.isEmpty(user))
			return;
		
		currentAccount = user;

		String selection = AccountsContract.ACCOUNT + " = ?";
		String[] selectionArgs = { user };
		ContentValues values = new ContentValues();
		
		values.clear();
		values.put(AccountsContract.LAST_LOGIN, 0);
		context.getContentResolver().update(AccountsContract.CONTENT_URI, values, null, null);
		
		values.clear();
		values.put(AccountsContract.LAST_LOGIN, 1);
		context.getContentResolver().update(AccountsContract.CONTENT_URI, values, selection, selectionArgs);
	}
	
	/**
	 * Returns the number of rows the provider deleted, or 0 without a query when the name is
	 * empty.
	 */
	public int deleteAccount(String user) {
		if(user != null)
			user = user.trim();
		if(StringUtils.isEmpty(user))
			return 0;
		
		String selection = AccountsContract.ACCOUNT + " = ?";
		return context.getContentResolver().delete(AccountsContract.CONTENT_URI, selection, new String[] { user });
	}
	
	/**
	 * Account name followed by whatever bind domain AppSettings gives for that name.
	 */
	public String getDisplayName() {
		return getCurrentAccount() + AppSettings.getAccountBindDomain(context, getCurrentAccount());
	}
	
	/**
	 * The User is stored as its JSON text; a null User writes nothing and returns false, and
	 * success again means exactly one row updated.
	 */
	public boolean saveUserInfo(String account, User info) {
		boolean success = false;
		
		if(account != null)
			account = account.trim();
		if(info != null)
		{
			String infoJson = info.toJson().toString();
			String selection = AccountsContract.ACCOUNT + " = ?";
			String[] selectionArgs = { String.valueOf(account) };
			ContentValues values = new ContentValues();
			
			values.clear();
			values.put(AccountsContract.USER_INFO, infoJson);
			int updated = context.getContentResolver().update(AccountsContract.CONTENT_URI, values, selection, selectionArgs);
				
			if(updated == 1)
				success = true;
		}
		return success;
	}
	
	/**
	 * With a one-column projection the JSON is at index 0; a missing row or an empty value gives
	 * null instead of parsing.
	 */
	public User getUserInfo(String account) {
		User info = null;
		
		if(account != null)
			account = account.trim();
		String selection = AccountsContract.ACCOUNT + " = ?";
		String[] selectionArgs = { String.valueOf(account) };
		String[] projection = { AccountsContract.USER_INFO };
		Cursor cursor = context.getContentResolver().query(AccountsContract.CONTENT_URI, projection, selection, selectionArgs, null);
		if(cursor != null && cursor.moveToFirst())
		{
			String infoJson = cursor.getString(0);
			
			if(!StringUtils.isEmpty(infoJson))
				info = User.parseUser(infoJson);
		}
		if(cursor != null)
			cursor.close();
		
		return info;
	}
}
