/*
 * A dialog button listener that does nothing itself, so pressing the button only lets the dialog
 * close as usual.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{

    final AccountDeleteListener owner;

    CancelClickListener(AccountDeleteListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // do nothing - it will close dialog
    }
}
