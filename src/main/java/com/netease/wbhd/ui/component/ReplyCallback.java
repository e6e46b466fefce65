/*
 * Result callback for replies: success does nothing, and failure opens the send-message screen,
 * passing the input text to SendMessageActivity.start.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.activity.SendMessageActivity;

class ReplyCallback implements ResultCallback
{
    ReplyCallback(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    @Override
    public void onSucceed(String dst)
    {

    }

    @Override
    public void onFail(String input)
    {
        SendMessageActivity.start(layout.getContext(), null, input);
    }

}
