/*
 * A logging callback taking one of three level constants and a string.
 */
package com.netease.wbhd.ui.manager;

public interface PageLogger {

	final public static int LEVEL_VERBOSE = 0;
	final public static int LEVEL_INFO = 1;
	final public static int LEVEL_WARN = 2;

	void log(int level, String tag);

}
