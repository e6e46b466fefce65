/*
 * Calls switchTab on any change in the tab group, whatever the new checked id is, including -1
 * after clearing.
 */
package com.netease.wbhd.ui;

import android.widget.RadioGroup;

class ViewMicrolifeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final Viewmicrolife viewMicrolife;

    ViewMicrolifeRadioListener(Viewmicrolife viewmicrolife) {
        this.viewMicrolife = viewmicrolife;
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        viewMicrolife.switchTab();
    }
}
