package com.netease.wbhd.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.model.UnreadCount;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;

import java.util.Calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * The status-bar notifications of the app, one per kind, the notification id being the kind:
 * 1 home timeline, 2 messages, 3 mentions (@me), 4 followers, 5 comments (as CheckResultListener).
 * A page that shows a kind clears it: its notification is cancelled and the listeners are told
 * that kind has nothing unread.
 * The counts come from the server's unread counts (1794): start() asks once and listens to every
 * later answer (the push link asks between its waits). Each answer goes to the listeners; a kind
 * whose count grew gets a status-bar notification when its reminder setting is on and the time is
 * outside the quiet hours. The home timeline has no reminder setting: it only gets its mark.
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
    private final UnreadCountListener checker = new UnreadCountListener(this);
    /** The last count told per kind (index = kind) */
    private final int[] counts = new int[6];

    private static final String CHANNEL_ID = "reminders";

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

    /**
     * Listens to the unread counts on the current BlogApi and asks for them once.
     */
    public void start() {
        BlogApi api = BlogApi.getInstance();
        api.addListener(checker);
        api.submitHead();
    }

    /**
     * Stops listening and clears every kind (the account is leaving).
     */
    public void stop() {
        BlogApi.getInstance().removeListener(checker);
        for (int type = TYPE_TIMELINE; type <= TYPE_COMMENT; type++) {
            clear(type);
        }
    }

    void onUnreadCount(UnreadCount unread) {
        if (unread == null) {
            return;
        }
        update(TYPE_TIMELINE, unread.timelineCount, false, 0, null);
        update(TYPE_MESSAGE, unread.directMessageCount, AppSettings.isMailRemind(context),
                R.string.notify_message, MainActivity.ACTION_MESSAGE);
        update(TYPE_REPLY, unread.replyCount, AppSettings.isAtMeRemind(context),
                R.string.notify_at_me, MainActivity.ACTION_REPLY);
        update(TYPE_FOLLOW, unread.followedCount, AppSettings.isFollowRemind(context),
                R.string.notify_follow, MainActivity.ACTION_FOLLOW);
        update(TYPE_COMMENT, unread.commentOfMeCount, AppSettings.isCommentRemind(context),
                R.string.notify_comment, MainActivity.ACTION_COMMENT);
    }

    private void update(int type, int count, boolean remind, int textId, String action) {
        int last;
        synchronized (this) {
            last = counts[type];
            counts[type] = count;
        }
        if (count > last && remind && !isQuietTime()) {
            notify(type, context.getString(textId, count), action);
        } else if (count == 0 && last > 0) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(type);
            }
        }
        tell(type, count);
    }

    /**
     * Whether now lies in the quiet hours of the settings (start inclusive, end exclusive; the
     * period may run over midnight, e.g. 22:00 to 8:00). Equal start and end mean no quiet hours.
     */
    boolean isQuietTime() {
        int start = AppSettings.getQuietStartHour(context) * 60 + AppSettings.getQuietStartMinute(context);
        int end = AppSettings.getQuietEndHour(context) * 60 + AppSettings.getQuietEndMinute(context);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (start <= end) {
            return start <= minute && minute < end;
        }
        return minute >= start || minute < end;
    }

    /** One notification per kind; tapping it opens that kind's page of the main screen */
    private void notify(int type, String text, String action) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class).setAction(action)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.message_prompt), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.notify_new).setContentTitle(context.getString(R.string.app_name))
                .setContentText(text).setContentIntent(open).setAutoCancel(true);
        manager.notify(type, builder.build());
    }

    private void clear(int type) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(type);
        }
        synchronized (this) {
            counts[type] = 0;
        }
        tell(type, 0);
    }

    private void tell(int type, int count) {
        List<CheckResultListener> copy;
        synchronized (this) {
            copy = new ArrayList<CheckResultListener>(listeners);
        }
        for (CheckResultListener listener : copy) {
            listener.onNotification(type, null, count);
        }
    }
}
