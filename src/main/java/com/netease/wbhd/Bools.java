/*
 * Three int identifiers, 2131034112 to 2131034114, that name flags rather than hold their true or
 * false values.
 */
package com.netease.wbhd;

public final class Bools {
	public static final int DailyBMITipsVisible=2131034112;
	public static final int DailySPTipsVisible=2131034114;
	public static final int DailyWeightTipsVisible=2131034113;
}
