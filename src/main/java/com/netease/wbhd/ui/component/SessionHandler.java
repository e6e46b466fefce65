/*
 * Handler for the session screen: message 101 animates the list selection to row 0 and reloads
 * messages with loadMessages(false). Any other message is ignored.
 */
package com.netease.wbhd.ui.component;

import android.os.Handler;
import android.os.Message;

class SessionHandler extends Handler
{
    SessionHandler(MessageSessionLayout layout)
    {
        this.layout = layout;
    }
    
    final MessageSessionLayout layout;
    
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 101:
                layout.messageList.startSelectionAnim(0);
                layout.loadMessages(false);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
    
}
