/*
 * Sixty-two int identifiers for colours, held as compile-time constants with no methods or state.
 * Java copies each value into every class that reads it, so an edited number reaches callers only
 * after they are recompiled. Checked one by one, the values are all distinct and fill 2131099648
 * to 2131099709 with no gap. Declaration order does not follow value order.
 */
package com.netease.wbhd;

public final class Colors {
	public static final int COLOR_background=2131099650;
	public static final int color_BMITips=2131099653;
	public static final int color_ItemName=2131099690;
    public static final int color_ItemDesc=2131099693;
    public static final int color_doctorPrez=2131099659;
    public static final int color_doctorMemo=2131099657;
    public static final int color_value_item=2131099658;
    public static final int color_title_item=2131099656;
    public static final int color_other_item=2131099681;
    public static final int color_weight_item=2131099663;
    public static final int color_lb=2131099705;
    public static final int color_ItemSpec=2131099696;
	/**
	 * color_Delta_0 and color_Delta_1 (2131099651 and 2131099652) are separate from the upper-case
	 * COLOR_Delta_R1, R2, G1, G2 and B1 further down. Java names are case-sensitive, so the two
	 * spellings never refer to the same field.
	 */
	public static final int color_Delta_0 =2131099651;
	public static final int color_Delta_1 =2131099652;
	public static final int color_BMI=2131099655;
	/**
	 * color_Weight (2131099660), color_weight_item (2131099663) and color_Weight_Unit (2131099684)
	 * are three different values, so using one name in place of another selects a different
	 * colour.
	 */
	public static final int color_Weight=2131099660;
	public static final int color_Max=2131099661;
	public static final int color_Min=2131099662;
	public static final int color_other=2131099706;
	public static final int color_My=2131099707;
	public static final int MENU_BAR_ITEM_COLOR_SELECTED=2131099674;
	public static final int MENU_BAR_ITEM_COLOR=2131099649;
	public static final int color_ItemContent=2131099669;
	public static final int MENU_BAR_COLOR_SELECTED=2131099675;
	public static final int MENU_BAR_LINE_COLOR=2131099673;
	public static final int MENU_BAR_COLOR=2131099665;
	public static final int start=2131099666;
	public static final int start_font=2131099664;
	public static final int btn_pressed=2131099691;
	/**
	 * The suffixes of color8 to color28 are not an index: color8 is 2131099694 while color9 is
	 * 2131099682, so no constant can be reached by adding to another's suffix.
	 */
	public static final int color8=2131099694;
	public static final int color9=2131099682;
	public static final int color10=2131099697;
	public static final int color11=2131099676;
	public static final int color12=2131099679;
	public static final int color13=2131099703;
	public static final int color14=2131099700;
	public static final int color15=2131099685;
	public static final int color16=2131099688;
	public static final int color17=2131099692;
	public static final int color18=2131099695;
	public static final int color19=2131099683;
	public static final int color20=2131099698;
	public static final int color21=2131099677;
	public static final int color22=2131099680;
	public static final int color23=2131099704;
	public static final int color24=2131099701;
	public static final int color25=2131099686;
	public static final int color26=2131099689;
	public static final int color27=2131099708;
	public static final int color28=2131099678;
	public static final int background_dark=2131099648;
	public static final int COLOR_Delta_R1=2131099670;
	public static final int COLOR_Delta_R2=2131099671;
	public static final int COLOR_Delta_G1=2131099672;
	public static final int COLOR_Delta_G2=2131099654;
	public static final int color_red=2131099702;
	public static final int color_green=2131099699;
	public static final int color_yellow=2131099667;
	public static final int color_Weight_Unit=2131099684;
	public static final int color_item_name=2131099668;
	public static final int COLOR_Delta_B1=2131099687;
	/**
	 * color_My_1 is the highest value in the class, background_dark plus 61, and it sits two above
	 * color_My (2131099707).
	 */
	public static final int color_My_1=2131099709;
}
