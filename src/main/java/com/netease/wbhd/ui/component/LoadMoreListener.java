/*
 * On a refresh event, asks FollowersNameSelect for the next page with loadData(true), unless its
 * noMoreData flag shows the list is exhausted.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.widget.OnRefreshListener;

/**
 * 加载更多数据的回调.
 * 
 */
class LoadMoreListener implements OnRefreshListener
{

    final FollowersNameSelect owner;

    LoadMoreListener(FollowersNameSelect owner)
    {
        this.owner = owner;
    }

    @Override
    public void onRefresh()
    {
        if (this.owner.noMoreData)
            return;

        this.owner.loadData(true);
    }
}
