package com.netease.wbhd.service;

/**
 * Told the unread count of one kind of notification: type 1 home timeline, 2 messages, 3 mentions
 * (@me), 4 followers, 5 comments.
 */
public interface CheckResultListener {
    void onNotification(int type, String key, int count);
}
