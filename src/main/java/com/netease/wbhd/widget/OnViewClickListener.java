/*
 * Callback that receives the View concerned and returns nothing.
 */
package com.netease.wbhd.widget;

import android.view.View;

public interface OnViewClickListener {
    void onViewClick(View view);
}
