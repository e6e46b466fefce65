/*
 * Dialog button listener that saves by simulating a click on the layout's save button, so the save
 * goes through whatever handler that button has.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class SaveDialogListener implements android.content.DialogInterface.OnClickListener
{
    SaveDialogListener(EditUserInfoLayout layout)
    {
        this.layout = layout;
    }

    final EditUserInfoLayout layout;

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        layout.saveButton.performClick();
    }
}
