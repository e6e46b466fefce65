/*
 * Drives one full run of the app under Robolectric on a large landscape screen. A MicroblogServer
 * starts first, and its address is read back from the wbhd.server property. Each later screen is
 * reached by acting on the current one and passing it to AppHost.follow, which returns the
 * activity that screen started. The splash, login, guide, main order is asserted step by step, so
 * a failed instanceof check marks the screen where the run went astray. The server is stopped in a
 * finally block so a failed assertion does not leave it running.
 */
package com.netease.wbhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.activity.GuideActivity;
import com.netease.wbhd.activity.LoginActivity;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.WelcomeActivity;
import com.netease.wbhd.ui.manager.PageFlyLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app the way its host would: the server stand-in on a free port, the wbhd.server
 * setting pointed at it, the launcher activity from the manifest, then login with the seeded
 * account alice/alice123 through the first-run guide to the main screen. Prints each screen.
 * Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartExample {

    @Test
    public void startsAndReachesTheMainScreen() throws Exception {
        MicroblogServer server = AppHost.startServer();
        try {
            System.out.println("stand-in: " + System.getProperty("wbhd.server"));
            Activity splash = AppHost.launch(AppHost.launcherIntent());
            show(splash);
            assertTrue(splash instanceof WelcomeActivity);

            Activity login = AppHost.follow(splash);
            show(login);
            assertTrue(login instanceof LoginActivity);
            ((EditText) login.findViewById(R.id.UserName)).setText("alice");
            ((EditText) login.findViewById(R.id.PassWord)).setText("alice123");
            login.findViewById(R.id.login_layout).performClick();
            show(login);

            Activity guide = AppHost.follow(login);
            show(guide);
            assertTrue(guide instanceof GuideActivity);
            AppHost.withText(guide, guide.getString(R.string.guide_start)).performClick();

            Activity main = AppHost.follow(guide);
            assertTrue(main instanceof MainActivity);
            PageFlyLayout pages = ((MainActivity) main).getPageFlyLayout();
            TextView name = main.findViewById(R.id.profile_name);
            // The timeline arrives after the main screen opens, so this polls until the page
            // layout has a child and its text includes the seeded greeting; checking the child
            // count alone could pass before the data is shown.
            AppHost.idleUntil("the home timeline", () -> pages.getChildCount() > 0
                    && AppHost.texts(pages).toString().contains("Good morning"));
            show(main);
            assertEquals("Alice", name.getText().toString());
            // The push link is checked only when AppHost.push is set; three recorded frames are
            // taken as its completed login.
            if (AppHost.push != null) {
                AppHost.idleUntil("the push link's login", () -> AppHost.push.getFrames().size() >= 3);
                System.out.println("push link: " + AppHost.push.getFrames());
            }
        } finally {
            AppHost.stopServer(server);
        }
    }

    private static void show(Activity activity) {
        System.out.println("screen: " + AppHost.describe(activity));
    }
}
