/*
 * Checks the side bar's unread marks and the status-bar reminders that a login raises from the
 * stub server's seeded data, reading posted notifications by id through Robolectric's shadow
 * notification manager. setUp sets an empty quiet-hours window before each test, and logIn opens
 * the main screen and waits for the marks to arrive. badge builds a side-bar row from the adapter
 * and returns its visible count text or null, so a missing mark and a missing reminder can both be
 * asserted as null.
 */
package com.netease.wbhd.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

/** The side bar's unread marks and the status-bar reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RemindersTest {
    /** Side-bar rows: home, @me, comments, messages, micro life, me (followers), search */
    private static final int HOME = 0, AT_ME = 1, COMMENTS = 2, MESSAGES = 3, FOLLOWERS = 5;
    private MicroblogServer server;
    private Context app;
    private ShadowNotificationManager bar;
    private MainActivity main;
    private ListView sideBar;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        bar = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        AppSettings.setGuideFlag(app, null, AppSettings.guideKey, false);
        quietHours(0, 0); // none
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void unreadCountsMarkTheSideBarAndRemindUntilThePageIsOpened() throws Exception {
        logIn();
        // the seed: carol's post mentions Alice, bob commented on her status, bob's last message
        // is unread, bob and carol follow her
        assertEquals(badge(AT_ME) + " new mentions", text(bar.getNotification(3)));
        // Each reminder's text is its row's badge number plus a phrase, so the notification count
        // matches the side bar, and each kind is posted under its own id.
        assertEquals(badge(COMMENTS) + " new comments", text(bar.getNotification(5)));
        assertEquals(badge(MESSAGES) + " new messages", text(bar.getNotification(2)));
        assertEquals(badge(FOLLOWERS) + " new followers", text(bar.getNotification(4)));
        // The message reminder's pending intent reopens MainActivity with the message action.
        Intent open = shadowOf(bar.getNotification(2).contentIntent).getSavedIntent();
        assertEquals(MainActivity.ACTION_MESSAGE, open.getAction());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Opening @me clears its mark and cancels its reminder, while the comments mark stays.
        sideBar.performItemClick(null, AT_ME, AT_ME);
        AppHost.idleUntil("the @me mark to clear", () -> badge(AT_ME) == null);
        assertNull(bar.getNotification(3));
        assertTrue(badge(COMMENTS) != null);

        sideBar.performItemClick(null, COMMENTS, COMMENTS); // opens on its first tab, comments to me
        AppHost.idleUntil("the comments mark to clear", () -> badge(COMMENTS) == null);
        assertNull(bar.getNotification(5));
    }

    @Test
    public void remindersFollowTheSettingsAndQuietHours() throws Exception {
        // With @me and follow reminders off, the marks still show but only the message and comment
        // reminders are posted.
        AppSettings.setAtMeRemind(app, false);
        AppSettings.setFollowRemind(app, false);
        logIn();
        assertTrue(badge(AT_ME) != null);
        assertNull(bar.getNotification(3));
        assertNull(bar.getNotification(4));
        assertTrue(bar.getNotification(2) != null && bar.getNotification(5) != null);

        Calendar now = Calendar.getInstance();
        // A window from an hour before now to an hour after covers the current time; e.g. at 00:30
        // it runs from -30 (wrapped to 1410, i.e. 23:30) to 90 (01:30).
        quietHours(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 60,
                now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 60);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Earlier reminders were just cancelled so the size check counts only new ones, and 120
        // letters push the unread count past 99.
        for (int i = 0; i < 120; i++) server.sendLetter("bob", "alice", "ping " + i);
        BlogApi.getInstance().submitHead(); // the push link's later check
        AppHost.idleUntil("the new count", () -> "99+".equals(badge(MESSAGES)));
        // Quiet hours hold back every reminder even though the count changed.
        assertEquals(0, bar.size());
    }

    private void logIn() throws Exception {
        main = (MainActivity) AppHost.login("alice", "alice123");
        sideBar = main.findViewById(R.id.titles_list);
        // The followers mark serves as the signal that the unread counts have arrived.
        AppHost.idleUntil("the unread marks", () -> badge(FOLLOWERS) != null);
        System.out.println("side bar: " + AppHost.describe(main));
    }

    /** The mark shown on a side-bar row: its number, "" for the home dot, null when none */
    private String badge(int row) {
        View view = sideBar.getAdapter().getView(row, null, sideBar);
        TextView count = view.findViewById(R.id.new_count);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }

    private static String text(Notification n) {
        // Returns null for a missing notification instead of failing on its extras.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void quietHours(int from, int to) {
        // Wraps minutes into one day, so a negative start or an end past midnight still maps to a
        // clock time.
        from = (from + 1440) % 1440;
        to = (to + 1440) % 1440;
        // Splits minutes of the day into the hour and minute settings; e.g. 1410 becomes 23 and
        // 30.
        AppSettings.setQuietStartHour(app, from / 60);
        AppSettings.setQuietStartMinute(app, from % 60);
        AppSettings.setQuietEndHour(app, to / 60);
        AppSettings.setQuietEndMinute(app, to % 60);
    }
}
