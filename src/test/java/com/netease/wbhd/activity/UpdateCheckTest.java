/*
 * Checks the version check that MainActivity runs after login, against the version the local
 * server publishes. A newer published version must raise a dialog whose positive button starts a
 * browser intent for the download URL. The server must also have recorded exactly one check. An
 * equal version must show no dialog. With no dialog to wait for, the second test waits for the
 * check to reach the server, then for main's updateCallback to leave BlogApi's listener list,
 * which marks the answer as handled.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The update check when the main screen starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class UpdateCheckTest {
    private MicroblogServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void aNewerVersionOffersItsDownloadInTheBrowser() throws Exception {
        // 1.1 is newer than the app's own 1.0, which is the version the server records below.
        server.publishVersion("1.1", "http://download.example/wbhd-1.1.apk");
        MainActivity main = (MainActivity) AppHost.login("alice", "alice123");
        AppHost.idleUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.new_version),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's intent is only started once the main looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://download.example/wbhd-1.1.apk", browser.getDataString());
        // Exactly one check arrived, naming the platform and the running version.
        assertEquals(List.of("Android 1.0"), server.getVersionChecks());
    }

    @Test
    public void theNewestVersionShowsNothing() throws Exception {
        server.publishVersion("1.0", "http://download.example/wbhd-1.0.apk");
        MainActivity main = (MainActivity) AppHost.login("alice", "alice123");
        AppHost.idleUntil("the update check", () -> server.getVersionChecks().size() == 1);
        // The callback unregisters once it has handled the answer, so by then any dialog would
        // already exist.
        AppHost.idleUntil("its answer", () -> !listening(main.updateCallback));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Whether the callback still listens to the API: the update callback leaves on the check's answer. */
    private static boolean listening(Object callback) {
        try {
            // Reflection reads BlogApi's private dispatcher and its listeners list. Renaming
            // either field turns this helper into an AssertionError.
            Field dispatcher = BlogApi.class.getDeclaredField("dispatcher");
            dispatcher.setAccessible(true);
            Object events = dispatcher.get(BlogApi.getInstance());
            Field listeners = events.getClass().getDeclaredField("listeners");
            listeners.setAccessible(true);
            return ((List<?>) listeners.get(events)).contains(callback);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
