/*
 * Exercises the BlogApi facade over HTTP against a MicroblogServer started on a free port, whose
 * address reaches the request layer through a system property. Calls answer asynchronously on the
 * main looper as numbered events, which Recorder stores by code. await and awaitError run the
 * looper until that code shows up, then take out its payload or error. Most tests log in first.
 * tearDown must remove the listener, reset the singleton and clear the property so the next test
 * starts clean.
 */
package com.netease.wbhd.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.netease.framework.request.RequestPool;
import com.netease.model.ImageData;
import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.stub.MicroblogServer;
import com.netease.wbhd.image.ImageListener;
import com.netease.wbhd.image.ImageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The API facade against the server stand-in (stubs/), started on a free port and reached through
 * the wbhd.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BlogApiStandInTest {
    private MicroblogServer server;
    private BlogApi api;
    private Recorder events;

    /** Keeps the last payload and the last error text of each event code. */
    static class Recorder extends MessageDispatcher {
        /**
         * Keys are the numeric event codes. A later event of the same code overwrites the earlier
         * one, and await removes entries so a repeated call waits afresh.
         */
        final Map<Integer, Object> results = new HashMap<>();
        final Map<Integer, String> errors = new HashMap<>();

        private void ok(int code, Object payload) { results.put(code, payload); }
        private void failed(int code, String err) { errors.put(code, err); }

        /**
         * A failed login is reported here as event 1; success comes as 1793. That is why the
         * wrong-password test waits on code 1.
         */
        @Override public void onEvent1(int id, int result, String err) { failed(1, err); }
        @Override public void onEvent1793(int id, User user) { ok(1793, user); }
        @Override public void onEvent1793(int id, int result, String err) { failed(1793, err); }
        /**
         * Event 518 carries the uploaded picture's short URL, separate from the posted status on
         * 513.
         */
        @Override public void onEvent518(int id, String url) { ok(518, url); }
        @Override public void onEvent513(int id, Status2 status) { ok(513, status); }
        @Override public void onEvent513(int id, int result, String err) { failed(513, err); }
        @Override public void onEvent257(int id, Status2[] statuses) { ok(257, statuses); }
        @Override public void onEvent257(int id, int result, String err) { failed(257, err); }
        @Override public void onEvent260(int id, Status2[] statuses) { ok(260, statuses); }
        @Override public void onEvent5(int id, ImageData image) { ok(5, image); }
        @Override public void onEvent5(int id, int result, String err) { failed(5, err); }
        @Override public void onEvent4(int id, String value) { ok(4, value); }
        @Override public void onEvent4(int id, int result, String err) { failed(4, err); }
        @Override public void onEvent1795(int id, String value) { ok(1795, value); }
        @Override public void onEvent1795(int id, int result, String err) { failed(1795, err); }
        @Override public void onEvent1798(int id, User user) { ok(1798, user); }
        @Override public void onEvent1798(int id, int result, String err) { failed(1798, err); }
        @Override public void onEvent2305(int id, User user) { ok(2305, user); }
        @Override public void onEvent2308(int id, User[] users) { ok(2308, users); }
        @Override public void onEvent2309(int id, long[] ids) { ok(2309, ids); }
        @Override public void onEvent4100(int id, User[] users) { ok(4100, users); }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, read back with getPort.
        server = MicroblogServer.start(0);
        // Requests go to the address this property names, so it is set before any API call.
        System.setProperty(RequestPool.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
        api = BlogApi.getInstance();
        events = new Recorder();
        api.addListener(events);
    }

    @After
    public void tearDown() {
        api.removeListener(events);
        // BlogApi is a singleton shared by every test, so it is reset here.
        api.reset();
        System.clearProperty(RequestPool.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the event arrived (or failed), for at most 15 seconds. */
    private void idleUntil(int code) throws InterruptedException {
        // The deadline is wall-clock time, since replies come from other threads. The 10 ms sleep
        // gives them time between looper passes.
        long end = System.currentTimeMillis() + 15000;
        // Either a result or an error for the code ends the wait. After 15 seconds, fail aborts
        // the test.
        while (!events.results.containsKey(code) && !events.errors.containsKey(code)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no callback for event " + code);
            }
            Thread.sleep(10);
        }
    }

    private Object await(int code) throws InterruptedException {
        idleUntil(code);
        // an error sent right after the result must not go unnoticed
        shadowOf(Looper.getMainLooper()).idle();
        // An error wins over a result for the same code. It is removed so it cannot leak into a
        // later await.
        if (events.errors.containsKey(code)) {
            fail("event " + code + " failed: " + events.errors.remove(code));
        }
        // Removing the result makes the next await of this code wait for a new event.
        return events.results.remove(code);
    }

    private String awaitError(int code) throws InterruptedException {
        idleUntil(code);
        // If only a result arrived for the code, the test fails with a message naming it.
        assertTrue("event " + code + " succeeded", events.errors.containsKey(code));
        return events.errors.remove(code);
    }

    private User login(String account, String password) throws InterruptedException {
        api.login(account, password, false);
        // A successful login arrives as event 1793 with the verified user.
        return (User) await(1793);
    }

    @Test
    public void loginDeliversTheVerifiedUserAndReportsTheSession() throws Exception {
        User user = login("alice", "alice123");

        assertEquals("alice", user.screenName);
        assertEquals("Alice", user.name);
        assertEquals("1", user.friendsCount);
        // The session report reaches the server apart from the login answer. The test polls the
        // server's report list for up to 15 seconds without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (server.getReports().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("session report", server.getReports().get(0).contains("\"^\""));
    }

    @Test
    public void wrongPasswordEndsInTheErrorCallbackWithTheServersMessage() throws Exception {
        api.login("alice", "not-her-password", false);

        // The error text is the server's own message, passed through unchanged.
        assertEquals("登录错误，用户名密码不正确", awaitError(1));
    }

    @Test
    public void statusPostedWithAPictureComesBackInTheHomeTimeline() throws Exception {
        login("alice", "alice123");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picnic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file only needs some bytes to upload.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3});
        }

        // Only the text and the picture path are given; the other arguments are null or false.
        api.postStatus("Picnic photo", picture.getPath(), null, null, false, null, null, null);
        // Each await removes only its own code, so 518 and 513 may arrive in either order as long
        // as both come.
        String url = (String) await(518);
        Status2 posted = (Status2) await(513);
        api.loadAllPage(null, null, 20, 0);
        Status2[] home = (Status2[]) await(257);

        assertTrue(url, url.startsWith("http://shortlink.example/"));
        // The posted text is the given text, then a space, then the picture's short URL.
        assertEquals("Picnic photo " + url, posted.text);
        // The new status must be the first in the home timeline.
        assertEquals(posted.id, home[0].id);
        assertEquals(url, home[0].textUrl);
        assertEquals("alice", home[0].user.screenName);
    }

    @Test
    public void pictureOfAStatusLoadsThroughImageManagerIntoItsCache() throws Exception {
        login("bob", "bob123");
        api.loadAllPage(null, null, 20, 0);
        String url = null;
        // The last status with a picture URL wins; any one will do.
        for (Status2 status : (Status2[]) await(257)) {
            if (status.textUrl != null) {
                url = status.textUrl;
            }
        }
        assertNotNull("a status with a picture", url);
        // Slot 0 holds the bitmap and slot 1 the path or an error text. awaitImage watches slot 1.
        final Object[] loaded = new Object[2];
        ImageManager images = ImageManager.getInstance(RuntimeEnvironment.getApplication());
        ImageListener listener = new ImageListener() {
            public void onImageLoaded(String key, Bitmap bitmap, String path) {
                loaded[0] = bitmap;
                loaded[1] = path;
            }
            public void onError(String key, int errorCode) {
                loaded[1] = "error " + errorCode;
            }
            public void onProgress(int current, int total) {
            }
        };

        // a picture that can't be written to the cache (a storage card whose folder can't be made)
        // is an error, not a loaded picture
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
        // A plain file stands where the storage folder should be, so the cache folder under it
        // can't be made.
        assertTrue(card.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        images.loadImage(new StringBuilder(), url, 120, 120, listener, false);
        awaitImage(loaded);
        // An error must leave the bitmap slot empty.
        assertNull(loaded[0]);
        assertTrue(String.valueOf(loaded[1]), String.valueOf(loaded[1]).startsWith("error"));

        // With storage reported removed, the same load must succeed and give a non-empty file
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Clearing slot 1 re-arms awaitImage for the second load.
        loaded[1] = null;
        images.loadImage(new StringBuilder(), url, 120, 120, listener, false);
        awaitImage(loaded);
        assertNotNull("image delivered", loaded[0]);
        assertTrue(String.valueOf(loaded[1]), new File((String) loaded[1]).length() > 0);
        // The bitmap is then cached under the URL at the same 120 by 120 size.
        assertNotNull(images.getCachedBitmap(url, 120, 120));
    }

    /**
     * Unlike idleUntil, this wait doesn't fail on timeout. The caller's asserts report a missing
     * image instead.
     */
    private static void awaitImage(Object[] loaded) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (loaded[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void facadeCallsNoScreenMakesReachTheStandIn() throws Exception {
        // registration with the check-code image, then the new account's activation
        api.submitDefault();
        // Event 5 delivers the check-code image with its id and its bytes.
        ImageData checkCode = (ImageData) await(5);
        assertNotNull(checkCode.imageId);
        assertEquals('P', checkCode.data[1]);
        // checkCodeOf takes the code the server issued for that image id, so registration passes
        // without reading the picture.
        api.submitEight("dave@mailone.example", "dave123", "Dave", null, null, null,
                checkCode.imageId, server.checkCodeOf(checkCode.imageId));
        // Registration answers with the new account's id on event 4, and the login must return
        // that same id.
        String daveId = (String) await(4);
        assertEquals(daveId, login("dave@mailone.example", "dave123").id);
        api.submitQuad("Dave D", "Dave Dee", "13800000000", null);
        // The profile update answers on 1795 with the account id.
        assertEquals(daveId, await(1795));

        // password change: the wrong old password is refused, the right one changes it
        api.submitCountPairDefault("wrong", "dave456");
        // Both attempts answer on 1798. awaitError takes out the refusal, so the next await sees
        // only the second answer.
        assertEquals("旧密码错误", awaitError(1798));
        api.submitCountPairDefault("dave123", "dave456");
        assertEquals("Dave D", ((User) await(1798)).name);
        // Logging in with the new password shows the change reached the server.
        assertEquals(daveId, login("dave@mailone.example", "dave456").id);

        // blocking lists
        api.blockUser(null, "carol");
        // Blocking answers with the blocked user. 2308 and 2309 then list the blocked users and
        // their numeric ids.
        User carol = (User) await(2305);
        api.submitGet();
        User[] blocked = (User[]) await(2308);
        api.submitCount();
        long[] blockedIds = (long[]) await(2309);
        assertEquals("carol", blocked[0].screenName);
        // The user id is a string while the id list holds longs, so it is parsed before comparing.
        assertEquals(Long.parseLong(carol.id), blockedIds[0]);

        // public timeline and hot users
        api.loadOriginPage();
        Status2[] everyone = (Status2[]) await(260);
        api.submitLength();
        User[] hot = (User[]) await(4100);
        assertTrue(everyone.length > 0);
        // The public timeline must leave out every status posted by the blocked user.
        for (Status2 status : everyone) {
            assertTrue(status.text, !"carol".equals(status.user.screenName));
        }
        assertEquals("alice", hot[0].screenName);
    }
}
