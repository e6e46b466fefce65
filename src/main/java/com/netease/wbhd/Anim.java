/*
 * Holds four distinct int constants covering 0x7f010000 to 0x7f010003, assigned out of name order.
 */
package com.netease.wbhd;

public final class Anim {

	public static final int a = 0x7f010002;
	public static final int b = 0x7f010000;
	public static final int c = 0x7f010001;
	public static final int d = 0x7f010003;
}
