/*
 * Dialog button listener that reloads the message group with loadMessages(true), whichever dialog
 * or button fired it.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class DialogTrueListener implements android.content.DialogInterface.OnClickListener
{
    DialogTrueListener(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        layout.loadMessages(true);
    }
}
