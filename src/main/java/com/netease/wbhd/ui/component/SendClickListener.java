/*
 * Retry listener that hides the empty view and then posts message 101 to the layout's handler
 * instead of refreshing the list directly.
 */
package com.netease.wbhd.ui.component;

import android.util.Log;

import com.netease.wbhd.widget.OnRetryListener;

class SendClickListener implements OnRetryListener
{
    SendClickListener(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;


    @Override
    public void onRetry()
    {
        Log.e("", "btnclick");
        layout.hideEmptyView();
        layout.handler.sendEmptyMessage(101);
    }
}
