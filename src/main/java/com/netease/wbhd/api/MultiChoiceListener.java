/*
 * Copies each checkbox toggle into the shared dialog's checked array, which GroupDialog.onClick
 * later compares with initialChecked.
 */
package com.netease.wbhd.api;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final GroupDialog dialog;

    MultiChoiceListener(GroupDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the item index, aligned with groups.
        this.dialog.checked[which] = isChecked;
    }
}
