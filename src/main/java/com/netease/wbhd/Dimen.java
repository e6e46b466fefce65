/*
 * Holds ten distinct int constants sharing the 0x7f07 high half, covering 0x7f070000 to 0x7f070009
 * without gaps but assigned out of name order.
 */
package com.netease.wbhd;

public final class Dimen {

	public static final int a = 0x7f070003;
	public static final int b = 0x7f070005;
	public static final int c = 0x7f070004;
	public static final int d = 0x7f070006;
	public static final int e = 0x7f070007;
	public static final int f = 0x7f070002;
	public static final int g = 0x7f070008;
	public static final int h = 0x7f070009;
	public static final int i = 0x7f070001;
	public static final int j = 0x7f070000;
}
