/*
 * Holds the integer result codes shared by the analytics request code. RequestDispatcher uses
 * ERROR_GENERIC and the four STATUS values. Most codes sit in the 0x100000 and 0x200000 ranges.
 */
package com.netease.analytics;

public class ResultCodes {

	public static final int CODE_803 = 0x803;
	public static final int CODE_804 = 0x804;
	public static final int CODE_901 = 0x901;

	public static final int CODE_100701 = 0x100701;
	public static final int CODE_100702 = 0x100702;

	public static final int CODE_101000 = 0x101000;
	public static final int CODE_101001 = 0x101001;

	public static final int CODE_101101 = 0x101101;
	public static final int CODE_101102 = 0x101102;
	public static final int CODE_200001 = 0x200001;
	public static final int CODE_200002 = 0x200002;
	public static final int CODE_200003 = 0x200003;
	/**
	 * Has the same value as CODE_200003, so code cannot tell the two apart.
	 */
	public static final int CODE_200003_ALIAS = 0x200003;

	public static final int CODE_BASE = 0x100000;

	public static final int CODE_BASE_EXT = 0x200000;

	/**
	 * Equals CODE_BASE | CODE_BASE_EXT.
	 */
	public static final int CODE_MASK = 0x300000;

	public static final int CODE_RETRY = 0x100002;

	public static final int CODE_RESUME = 0x100003;

	public static final int CODE_PAUSE = 0x100004;

	public static final int CODE_CANCEL = 0x100005;

	public static final int CODE_STOP = 0x100006;

	public static final int CODE_ABORT = 0x100007;

	/** error - e.g. a response body that could not be decompressed */
	public static final int ERROR_GENERIC = 0x100008;

	/** codes the server status codes 6001 to 6004 are mapped to */
	public static final int STATUS_6001 = CODE_MASK + 1;
	/**
	 * STATUS_6001 to STATUS_6004 are 0x300001 to 0x300004, one above CODE_MASK for each step above
	 * 6000.
	 */
	public static final int STATUS_6002 = CODE_MASK + 2;
	public static final int STATUS_6003 = CODE_MASK + 3;
	public static final int STATUS_6004 = CODE_MASK + 4;

	public static final int CODE_100101 = 0x100101;
	public static final int CODE_100201 = 0x100201;
	public static final int CODE_100202 = 0x100202;
	public static final int CODE_100203 = 0x100203;
	public static final int CODE_100301 = 0x100301;
	public static final int CODE_100401 = 0x100401;
	public static final int CODE_100402 = 0x100402;
	public static final int CODE_100501 = 0x100501;
	public static final int CODE_100502 = 0x100502;
	public static final int CODE_100601 = 0x100601;

	public static final int CODE_801 = 0x801;
	public static final int CODE_802 = 0x802;

}
