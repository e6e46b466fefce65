/*
 * Checks how the app ends. The back key on the main and login screens must go through a
 * confirmation dialog. An uncaught error must finish the screen, kill the process and leave an
 * alarm that relaunches the app. Each test starts its own MicroblogServer in setUp and stops it in
 * tearDown, so no server carries over between tests.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Back on the main and login screens asks to confirm; confirming ends the app and its push link. A
 * crash ends it too, and the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private MicroblogServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    /** Answers the confirmation dialog that back opened. */
    private static void answer(Activity screen, int button) {
        // Takes the most recent dialog Robolectric recorded, so this must run straight after the
        // back press; a dialog opened in between would be checked instead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.confirm_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button click posted, so isFinishing can be
        // checked right after answer returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backOnMainAsksThenEndsTheApp() throws Exception {
        // With the guide flag cleared, this login ends on the main screen instead of the first-run
        // guide.
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
        Activity main = AppHost.login("alice", "alice123");
        // Waits for the push link to record this frame, so the close check at the end tests a link
        // that was really open.
        AppHost.idleUntil("the push link", () -> AppHost.push.getFrames().contains("4/2 alice 200"));
        main.onBackPressed();
        // Answering negative first shows that the dialog alone decides: the screen stays open.
        answer(main, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        answer(main, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        AppHost.idleUntil("the push link to close", () -> AppHost.push.getOpenConnections() == 0);
    }

    @Test
    public void backOnLoginAsksThenEndsTheApp() throws Exception {
        Activity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // onKeyDown must report the key as handled yet not finish the screen; only the positive
        // answer below finishes it.
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(login.isFinishing());
        answer(login, DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());
    }

    @Test
    public void anUncaughtErrorEndsTheProcessAndAnAlarmStartsTheAppAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity login = AppHost.launch(new Intent(app, LoginActivity.class));
        // Calls the default handler directly, as a crash on this thread would, without throwing
        // out of the test.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        assertTrue(login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the alarm the crash left behind must start WelcomeActivity, the screen the
        // launcher intent opens.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
