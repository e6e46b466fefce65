/*
 * Starts the launcher intent against the local server to check where the splash screen sends the
 * user. Without a saved account it opens login and finishes. With a saved auto-login account it
 * logs in by itself and opens the guide, or the main screen once the guide flag is cleared. With a
 * wrong saved password it shows an alert and only goes to login after the alert is dismissed.
 * AppHost.follow returns the next activity the splash started.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The splash screen sends to login, or logs in with the saved account by itself. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private MicroblogServer server;
    /**
     * The application context is shared by the account store and the settings calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void withoutSavedAccountGoesToLogin() throws Exception {
        Activity splash = AppHost.launch(AppHost.launcherIntent());
        assertTrue(splash instanceof WelcomeActivity);
        assertTrue(AppHost.follow(splash) instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedAutoLoginAccountLogsInToGuideThenMain() throws Exception {
        // The account is saved with both flags set, which this test relies on for the splash to
        // log in by itself.
        AccountStore.getInstance(context).saveAccount("alice", "alice123", true, true);

        Activity splash = AppHost.launch(AppHost.launcherIntent());
        assertTrue(AppHost.follow(splash) instanceof GuideActivity);
        // The login really happened: BlogApi now holds alice as its current user.
        assertEquals("alice", BlogApi.getInstance().getCurrentUser().screenName);

        // Once the guide was passed, the splash goes straight to the main screen.
        AppSettings.setGuideFlag(context, null, AppSettings.guideKey, false);
        splash = AppHost.launch(AppHost.launcherIntent());
        assertTrue(AppHost.follow(splash) instanceof MainActivity);
    }

    @Test
    public void failedAutoLoginIsToldAndThenGoesToLogin() throws Exception {
        AccountStore.getInstance(context).saveAccount("alice", "wrong", true, true);

        Activity splash = AppHost.launch(AppHost.launcherIntent());
        AppHost.idleUntil("the failure alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // the splash waits on the alert rather than closing under it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(alert.isShowing());
        assertFalse(splash.isFinishing());
        // Only the dismissal lets the splash move on to login.
        alert.dismiss();
        assertTrue(AppHost.follow(splash) instanceof LoginActivity);
    }
}
