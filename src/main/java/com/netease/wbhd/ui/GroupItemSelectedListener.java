/*
 * Highlights the chosen group entry: all entry colours are reset first, then the selected row's
 * text turns white.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.netease.wbhd.R;

class GroupItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TimeLineLayout layout;

    GroupItemSelectedListener(TimeLineLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        layout.resetGroupColors();
        // The row is taken from groupPopList by position, not from the view argument. The value -1
        // is opaque white as an ARGB int.
        view = layout.groupPopList.getChildAt(i);
        ((TextView) view.findViewById(R.id.group_item_text)).setTextColor(-1);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
        layout.resetGroupColors();
    }
}
