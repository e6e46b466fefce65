/*
 * Routes follower-list results from the API dispatcher back to FollowersNameSelect. Each callback
 * acts only when its requestId equals the owner's pending requestId, so replies to superseded
 * requests are dropped; it then sets the id to -1 to mark that nothing is pending. The success
 * variants pass the users to onDataLoaded, and the failure variants pass the error text to
 * onSearchChanged.
 */
package com.netease.wbhd.ui.component;

import com.netease.model.UserBrief;
import com.netease.wbhd.api.MessageDispatcher;

class FollowersRequestCallback extends MessageDispatcher
{

    final FollowersNameSelect owner;

    FollowersRequestCallback(FollowersNameSelect owner)
    {
        this.owner = owner;
    }

    @Override
    public void onEvent775(int requestId, UserBrief[] users)
    {

        if (this.owner.requestId == requestId)
        {
            this.owner.requestId = -1;
            this.owner.onDataLoaded(users);
        }
    }

    @Override
    public void onEvent776(int requestId, UserBrief[] users)
    {
        if (this.owner.requestId == requestId)
        {
            this.owner.requestId = -1;
            this.owner.onDataLoaded(users);
        }
    }

    @Override
    public void onEvent776(int requestId, int errorCode, String error)
    {
        if (this.owner.requestId == requestId)
        {
            this.owner.requestId = -1;
            this.owner.onSearchChanged(error);
        }
    }

    @Override
    public void onEvent775(int requestId, int errorCode, String error)
    {
        if (this.owner.requestId == requestId)
        {
            this.owner.requestId = -1;
            this.owner.onSearchChanged(error);
        }
    }
}
