/*
 * Forwards each index change to MyRadioGroup.check with the same index, keeping the checked item
 * in step.
 */
package com.netease.wbhd.widget;

class RadioGroupSelectionListener implements OnIndexChangedListener {
    RadioGroupSelectionListener(MyRadioGroup myradiogroup) {
        radioGroup = myradiogroup;
    }

    public void onIndexChanged(int i) {
        radioGroup.check(i);
    }

    final MyRadioGroup radioGroup;
}
