/*
 * Reloads the timeline when a filter tab is checked. The checked id is matched against the first
 * seven children of typeGroup, which must all be RadioButtons. The matching slot's typeItems
 * position is passed to reloadAdapter.
 */
package com.netease.wbhd.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class TimeLineTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final TimeLineLayout layout;

    TimeLineTabCheckListener(TimeLineLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        for (int i = 0; i < 7; i++) {
            if (id == ((RadioButton) layout.typeGroup.getChildAt(i)).getId()) {
                layout.reloadAdapter(layout.typeItems[i].position);
            }
        }
    }
}
