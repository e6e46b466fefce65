package com.netease.wbhd.service;

import com.netease.model.UnreadCount;
import com.netease.wbhd.api.MessageDispatcher;

/**
 * Hands the server's unread counts (1794, whoever asked for them) to the notification manager.
 */
class UnreadCountListener extends MessageDispatcher {
    final NotificationBarManager owner;

    UnreadCountListener(NotificationBarManager owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent1794(int id, UnreadCount unreadCount) {
        owner.onUnreadCount(unreadCount);
    }
}
