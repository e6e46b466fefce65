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
	/**
	 * Read by MyImageView: index 0 the image, 1 the frame speed, 2 whether frames keep loading.
	 * The ids come from res/values/attrs.xml and are ascending in this order.
	 */
	public static final int[] MyImageView={ R.attr.frameImage,R.attr.frameSpeed,R.attr.loadFrames};
	public static final int MyImageView_frameImage=0;
	public static final int MyImageView_frameSpeed=1;
	public static final int MyImageView_loadFrames=2;
	/**
	 * Read by PullListView: index 0 enables pull-to-refresh (default true).
	 */
	public static final int[] PULL_LIST_VIEW={ R.attr.pullRefreshEnable};
	public static final int PULL_LIST_VIEW_pullRefreshEnable=0;
}
