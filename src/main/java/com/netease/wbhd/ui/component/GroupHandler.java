/*
 * Handler for the message group screen: message 101 scrolls the list to its first row and starts a
 * pull-to-refresh, and any other message is ignored.
 */
package com.netease.wbhd.ui.component;

import android.os.Handler;
import android.os.Message;

class GroupHandler extends Handler
{
    GroupHandler(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 101:
                // The list jumps to the top before the refresh is triggered.
                layout.listView.setSelection(0);
                layout.listView.triggerRefresh();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
