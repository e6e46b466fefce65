/*
 * Scroll listener for the message group list whose two callbacks do nothing. It holds the layout
 * but reads nothing from it.
 */
package com.netease.wbhd.ui.component;

import android.widget.AbsListView;

class NoOpScrollListener implements AbsListView.OnScrollListener
{
    NoOpScrollListener(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    @Override
    public void onScrollStateChanged(AbsListView listView, int state)
    {
        // do nothing
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisible, int visibleCount, int totalCount)
    {
        // do nothing
    }
}
