/*
 * Defines fourteen int constants, viewId0 through viewId13, with consecutive values from
 * 0x7f090000 to 0x7f09000d; each trailing comment repeats the value in decimal.
 */
package com.netease.wbhd;

public final class ViewIds {

    public static final int viewId0 = 0x7f090000;/* 2131296256 */
    public static final int viewId1 = 0x7f090001;/* 2131296257 */
    /**
     * The names are in text order rather than numeric order, so viewId10 follows viewId1; its
     * value ends in 0x0a, which is ten, matching its suffix.
     */
    public static final int viewId10 = 0x7f09000a;/* 2131296266 */
    public static final int viewId11 = 0x7f09000b;/* 2131296267 */
    public static final int viewId12 = 0x7f09000c;/* 2131296268 */
    public static final int viewId13 = 0x7f09000d;/* 2131296269 */
    public static final int viewId2 = 0x7f090002;/* 2131296258 */
    public static final int viewId3 = 0x7f090003;/* 2131296259 */
    public static final int viewId4 = 0x7f090004;/* 2131296260 */
    public static final int viewId5 = 0x7f090005;/* 2131296261 */
    public static final int viewId6 = 0x7f090006;/* 2131296262 */

    public static final int viewId7 = 0x7f090007;/* 2131296263 */
    public static final int viewId8 = 0x7f090008;/* 2131296264 */
    public static final int viewId9 = 0x7f090009;/* 2131296265 */
}
