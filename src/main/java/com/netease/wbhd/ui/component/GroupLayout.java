/*
 * A LinearLayout that keeps the Context it was built with in a field and adds no behavior of its
 * own.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GroupLayout extends LinearLayout {
    private Context context;

    public GroupLayout(Context context) {
        super(context);
        this.context = context;
    }

    public GroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
