/*
 * Dialog button listener that reloads the message group with loadMessages(false); the dialog and
 * the pressed button are not examined.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class DialogFalseListener implements android.content.DialogInterface.OnClickListener
{
    DialogFalseListener(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        layout.loadMessages(false);
    }
}
