/*
 * Tests the first-run guide that AppHost.login returns after alice's first login. Touch swipes,
 * the start button and back each leave the guide for MainActivity. The guide's checkbox decides
 * whether a new-version status post is sent. userTimeline checks the post from the server side by
 * getting a token over HTTP and reading alice's timeline. postPending inspects the app's request
 * queue by reflection, so a test can wait until any post has been answered before checking that it
 * is absent.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.netease.analytics.OAuthManager;
import com.netease.stub.MicroblogServer;
import com.netease.transaction2.Transaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The first-run guide after the first login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class GuideActivityTest {
    private MicroblogServer server;
    private GuideActivity guide;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        guide = (GuideActivity) AppHost.login("alice", "alice123");
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    /** A quick horizontal swipe over the guide, from and to these fractions of its width. */
    private void swipe(float from, float to) {
        // Events go to the root view so the activity's whole touch handling sees them, not only
        // the flipper.
        View root = guide.viewFlipper.getRootView();
        float w = root.getWidth(), y = root.getHeight() / 4f;   // above the controls
        long t = SystemClock.uptimeMillis();
        // DOWN, one MOVE at the midpoint, then UP, 40 ms in all; on a root 1000 px wide,
        // swipe(0.2f, 0.8f) goes 200, 500, 800 px.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2 * w, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to * w, y, 0));
    }

    private String userTimeline() throws Exception {
        String base = System.getProperty("wbhd.server");
        String token;
        try (InputStream in = new URL(base + "/oauth/access_token?x_auth_username=alice&x_auth_password=alice123").openStream()) {
            // Takes the first &-separated field and cuts its oauth_token= prefix, so a body
            // beginning oauth_token=abc&... yields abc.
            token = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")[0].substring("oauth_token=".length());
        }
        try (InputStream in = new URL(base + "/statuses/user_timeline.json?oauth_token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Whether the app has a status post (513) submitted and not yet answered. */
    private static boolean postPending() {
        try {
            // requestQueue is a private field of the OAuthManager singleton, so it is read by
            // reflection; a renamed field or type surfaces as an AssertionError.
            Field engine = OAuthManager.class.getDeclaredField("requestQueue");
            engine.setAccessible(true);
            Map<?, ?> pending = ((TransactionEngine) engine.get(OAuthManager.getInstance())).getPending();
            // The stream runs under the map's own lock, so other code that holds that lock cannot
            // change the map mid-scan.
            synchronized (pending) {
                return pending.values().stream().anyMatch(tx -> ((Transaction) tx).getType() == 513);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void flipsThenStartLeavesToMainWithThePostAndIsNotShownAgain() throws Exception {
        swipe(0.2f, 0.8f);   // to the previous page: the guide has one, so it stays
        // A set in-animation shows the swipe was taken as a flip, even though page 0 stays
        // displayed.
        assertNotNull("flipped", guide.viewFlipper.getInAnimation());
        assertEquals(0, guide.viewFlipper.getDisplayedChild());
        // No activity was started, so a backward swipe on the first page does not leave the guide.
        assertNull(shadowOf(guide).peekNextStartedActivity());

        AppHost.withText(guide, guide.getString(R.string.guide_start)).performClick();
        Activity main = AppHost.follow(guide);
        assertTrue(main instanceof MainActivity);
        assertTrue(guide.isFinishing());
        // The post is sent asynchronously, so the timeline is polled; the HTTP reads' checked
        // exceptions are rethrown as AssertionError because the condition lambda cannot throw
        // them.
        AppHost.idleUntil("the guide's post", () -> {
            try {
                return userTimeline().contains(guide.getString(R.string.newversion_blog));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Once the guide has been completed, launchIfFirstRun returns false and starts nothing, so
        // the guide is not shown again.
        assertFalse(GuideActivity.launchIfFirstRun(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void swipeOnLastPageOrBackLeaveToMainWithoutPostWhenUnticked() throws Exception {
        // Unticking the box before leaving is what keeps the new-version post from being sent.
        AppHost.find(guide.viewFlipper, CheckBox.class).setChecked(false);
        swipe(0.8f, 0.2f);   // past the last page
        // getNextStartedActivity consumes this intent, so the back check below sees only the
        // activity that back started.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        guide.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Waiting until nothing is queued keeps the absence check below from passing only because
        // a post is still in flight.
        AppHost.idleUntil("no post awaiting its answer", () -> !postPending());
        assertFalse(userTimeline().contains(guide.getString(R.string.newversion_blog)));
    }
}
