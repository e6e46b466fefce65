/*
 * Dialog button listener whose click does nothing, so pressing the button only closes the dialog.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener
{
    NoOpDialogListener(EditUserInfoLayout layout)
    {
        this.layout = layout;
    }

    final EditUserInfoLayout layout;

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        // do nothing
    }
}
