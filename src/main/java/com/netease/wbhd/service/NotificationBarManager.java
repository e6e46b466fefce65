package com.netease.wbhd.service;

import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The status-bar notifications of the app, one per kind, the notification id being the kind:
 * 1 home timeline, 2 messages, 3 mentions (@me), 4 followers, 5 comments (as CheckResultListener).
 * A page that shows a kind clears it: its notification is cancelled and the listeners are told
 * that kind has nothing unread.
 */
public class NotificationBarManager {
    public static final int TYPE_TIMELINE = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_REPLY = 3;
    public static final int TYPE_FOLLOW = 4;
    public static final int TYPE_COMMENT = 5;

    private static NotificationBarManager instance;

    private final Context context;
    private final List<CheckResultListener> listeners = new ArrayList<CheckResultListener>();

    private NotificationBarManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NotificationBarManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationBarManager(context);
        }
        return instance;
    }

    public synchronized void addListener(CheckResultListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(CheckResultListener listener) {
        listeners.remove(listener);
    }

    public void clearTimeline() {
        clear(TYPE_TIMELINE);
    }

    public void clearReply() {
        clear(TYPE_REPLY);
    }

    public void clearComment() {
        clear(TYPE_COMMENT);
    }

    public void clearFollow() {
        clear(TYPE_FOLLOW);
    }

    public void clearMessage() {
        clear(TYPE_MESSAGE);
    }

    private void clear(int type) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(type);
        }
        List<CheckResultListener> copy;
        synchronized (this) {
            copy = new ArrayList<CheckResultListener>(listeners);
        }
        for (CheckResultListener listener : copy) {
            listener.onNotification(type, null, 0);
        }
    }
}
