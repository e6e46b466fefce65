/*
 * Covers the settings screen opened by the main screen's settings button. It tests the reminder
 * switches, the quiet-hours dialog, the about and feedback panels, and the new-mail notice switch,
 * which calls the server. Each test logs in through openSettings, which keeps the main screen in
 * the main field so a test can return and open settings again. Values are read back through
 * AppSettings and again on a fresh settings screen, which shows they were stored, not only
 * displayed.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.app.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen opened from the side bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsTest {
    private MicroblogServer server;
    private Context app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        AppSettings.setGuideFlag(app, null, AppSettings.guideKey, false);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void remindersAndQuietHoursPersistAndReadBack() throws Exception {
        Activity settings = openSettings("alice", "alice123");
        settings.findViewById(R.id.at_me_item).performClick();  // the row flips its box
        settings.findViewById(R.id.comment).performClick();     // the box itself
        settings.findViewById(R.id.follow_item).performClick();
        ((TextView) settings.findViewById(R.id.voice_remind)).performClick();
        assertTrue(settings.findViewById(R.id.voice_tab).isShown());
        assertFalse(settings.findViewById(R.id.mess_tab).isShown());
        settings.findViewById(R.id.voice_item).performClick();
        ((TextView) settings.findViewById(R.id.mess_remind)).performClick();

        settings.findViewById(R.id.edit_time).performClick();
        // The latest dialog is the time picker; 23:30 to 7:05 is a quiet period that crosses
        // midnight.
        Dialog time = ShadowDialog.getLatestDialog();
        setTime(time.findViewById(R.id.start_picker), 23, 30);
        setTime(time.findViewById(R.id.end_picker), 7, 5);
        time.findViewById(R.id.bt_sure).performClick();
        // Hours are unpadded and minutes padded to two digits, so 7 and 5 show as 7:05.
        assertEquals("23:30 to 7:05", ((TextView) settings.findViewById(R.id.edit_time)).getText().toString());

        // At-me, comment and follow were each toggled once and now read false; mail was not
        // touched and stays on.
        assertFalse(AppSettings.isAtMeRemind(app));
        assertFalse(AppSettings.isCommentRemind(app));
        assertFalse(AppSettings.isFollowRemind(app));
        assertTrue(AppSettings.isMailRemind(app));
        assertFalse(AppSettings.isVoiceRemind(app));
        // Times are compared as minutes since midnight: 23*60+30 = 1410 and 7*60+5 = 425.
        assertEquals(23 * 60 + 30, AppSettings.getQuietStartHour(app) * 60 + AppSettings.getQuietStartMinute(app));
        assertEquals(7 * 60 + 5, AppSettings.getQuietEndHour(app) * 60 + AppSettings.getQuietEndMinute(app));

        // Back finishes this screen; reopening settings from main then shows what was stored.
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        main.findViewById(R.id.btn_down_setting).performClick();
        Activity again = AppHost.follow(main);
        System.out.println("read back: " + AppHost.describe(again));
        assertEquals("23:30 to 7:05", ((TextView) again.findViewById(R.id.edit_time)).getText().toString());
        // Box order is at_me, mail, comment, follow; only mail is still ticked.
        boolean[] expected = {false, true, false, false};
        int[] boxes = {R.id.at_me, R.id.mail, R.id.comment, R.id.follow};
        for (int i = 0; i < boxes.length; i++)
            assertEquals(expected[i], ((CheckBox) again.findViewById(boxes[i])).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.voice)).isChecked());
    }

    @Test
    public void aboutLinksToTheSiteAndFeedbackIsSentAsAStatus() throws Exception {
        Activity settings = openSettings("alice", "alice123");
        ((TextView) settings.findViewById(R.id.about)).performClick();
        assertTrue(((TextView) settings.findViewById(R.id.version_desc)).getText().toString().contains("1.0"));
        settings.findViewById(R.id.version_link).performClick();
        Intent site = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://t.microblog.example", site.getDataString());

        ((TextView) settings.findViewById(R.id.feedback)).performClick();
        EditText text = settings.findViewById(R.id.feedback_content);
        // The feedback field starts filled with the client version line, and the test text is
        // appended after it.
        assertTrue(text.getText().toString().startsWith("Client version 1.0"));
        text.append("the side bar is nice");
        settings.findViewById(R.id.feedback_send).performClick();
        // Sending is asynchronous; the toast with the success text shows the status was accepted.
        AppHost.idleUntil("the sent toast", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theNewMailSwitchTurnsNoticesOnAndOffAtTheMailSide() throws Exception {
        // An account at this mail domain shows the new-email row; the server is then queried under
        // the name before the @, alice.
        Activity settings = openSettings("alice@mailone.example", "alice123");
        CheckBox box = settings.findViewById(R.id.new_email);
        assertTrue(settings.findViewById(R.id.new_email_Lay).isShown());
        assertEquals(settings.getString(R.string.message_mail_prompt), ((TextView) settings.findViewById(R.id.mess_remind)).getText());
        settings.findViewById(R.id.new_email_item).performClick();
        // The box flips only once the server call completes, so the test waits on the box itself.
        AppHost.idleUntil("notices on", box::isChecked);
        assertTrue(server.mailNoticesOn("alice"));
        assertTrue(AppSettings.isNewEmailEnabled(app, "alice@mailone.example"));

        settings.findViewById(R.id.new_email_item).performClick();
        AppHost.idleUntil("notices off", () -> !box.isChecked());
        assertFalse(server.mailNoticesOn("alice"));
        assertFalse(AppSettings.isNewEmailEnabled(app, "alice@mailone.example"));
    }

    private Activity openSettings(String account, String password) throws Exception {
        main = (MainActivity) AppHost.login(account, password);
        AppHost.closeFinished();
        main.findViewById(R.id.btn_down_setting).performClick();
        Activity settings = AppHost.follow(main);
        assertTrue(settings instanceof SettingPerferenceActivity);
        return settings;
    }

    private static void setTime(View picker, int hour, int minute) {
        ((TimePicker) picker).setHour(hour);
        ((TimePicker) picker).setMinute(minute);
    }
}
