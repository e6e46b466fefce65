/*
 * Load listener that fetches more messages for the group layout with loadMore(false) each time the
 * list asks to load.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.widget.OnLoadListener;

class RefreshCallback implements OnLoadListener
{
    RefreshCallback(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    @Override
    public void onLoad()
    {
        layout.loadMore(false);
    }
}
