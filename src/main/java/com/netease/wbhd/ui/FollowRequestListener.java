package com.netease.wbhd.ui;

import com.netease.model.User;
import com.netease.wbhd.api.MessageDispatcher;

/**
 * Follow and unfollow answers for one PersonListItem. A search row's button is tagged with a
 * SearchHistoryItem and is refreshed by user; the other rows' buttons, tagged with the User, are
 * updated only for the request the row waits for.
 */
class FollowRequestListener extends MessageDispatcher {
    final PersonListItem personListItem;

    FollowRequestListener(PersonListItem personListItem) {
        this.personListItem = personListItem;
    }

    @Override
    public void onEvent1025(int requestId, User user) {
        onFollowChanged(requestId, user);
    }

    @Override
    public void onEvent1026(int requestId, User user) {
        onFollowChanged(requestId, user);
    }

    @Override
    public void onEvent1025(int requestId, int errorCode, String error) {
        personListItem.showFollowError(requestId, error);
    }

    @Override
    public void onEvent1026(int requestId, int errorCode, String error) {
        personListItem.showFollowError(requestId, error);
    }

    private void onFollowChanged(int requestId, User user) {
        if (user == null) {
            return;
        }
        if (personListItem.views != null && personListItem.views.descView != null
                && personListItem.views.descView.getTag() instanceof SearchHistoryItem) {
            personListItem.refreshFollowButton(user);
        } else {
            personListItem.updateFollowButton(requestId, user);
        }
    }
}
