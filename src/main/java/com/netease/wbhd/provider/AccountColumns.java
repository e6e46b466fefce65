package com.netease.wbhd.provider;

/**
 * Constants for the accounts table.
 */
public interface AccountColumns {
	/**
	 * Modification timestamp in milliseconds
	 * <p>Type: INTEGER</p>
	 */
	String TIMESTAMP = "timestamp";
	
	/**
	 * Account name
	 * <p>Type: TEXT</p>
	 */
	String ACCOUNT = "account";
	
	/**
	 * Account password
	 * <p>Type: TEXT</p>
	 */
	String PASSWORD = "password";
	
	/**
	 * Auto login
	 * <p>Type: INTEGER</p>
	 */
	String AUTO_LOGIN = "autologin";
	
	/**
	 * Save password
	 * <p>Type: INTEGER</p>
	 */
	String SAVE_PWD = "savepwd";
	
	/**
	 * Key and secret
	 * <p>Type: TEXT</p>
	 */
	String KEY = "key";
	String SECRET = "secret";
	
	/**
	 * Last login
	 */
	String LAST_LOGIN = "lastlogin";
	
	/**
	 * Default account
	 */
	String IS_DEFAULT = "isdefault";
	
	/**
	 * User info
	 */
	String USER_INFO = "userinfo";
}
