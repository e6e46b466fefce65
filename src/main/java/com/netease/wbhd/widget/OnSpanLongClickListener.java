/*
 * Callback taking a view, a string and an int, returning a boolean.
 */
package com.netease.wbhd.widget;

import android.view.View;

public interface OnSpanLongClickListener {
    boolean onSpanLongClick(View view, String s, int i);
}
