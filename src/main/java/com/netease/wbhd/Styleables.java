package com.netease.wbhd;

public final class Styleables {
	public static final int[] AmbilWarnaPreference={ 0x7f010000};
	public static final int AmbilWarnaPreference_ambilWidth=0;
	/**
	 * Index i of this array pairs with the constant whose value is i. For example, wheelSize = 1
	 * reads 0x7f010002. Keep the ids ascending, as obtainStyledAttributes expects.
	 */
	public static final int[] AmbilWarnaPreference_ambilWheel={ 0x7f010001,0x7f010002,0x7f010003};
	public static final int AmbilWarnaPreference_ambilWheel_wheelThickness=2;
	public static final int AmbilWarnaPreference_ambilWheel_wheelType=0;
	public static final int AmbilWarnaPreference_ambilWheel_wheelSize=1;
}
