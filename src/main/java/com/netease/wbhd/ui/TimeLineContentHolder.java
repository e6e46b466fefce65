/*
 * Logic-free holder for a timeline row's name, rich-text content and time views.
 */
package com.netease.wbhd.ui;

import android.widget.TextView;

import com.netease.wbhd.widget.RichTextView;

class TimeLineContentHolder {
    TextView nameView;

    RichTextView contentView;

    TextView timeView;
}
