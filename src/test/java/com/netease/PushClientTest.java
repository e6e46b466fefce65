/*
 * Tests the push link against the PushServer that AppHost.startServer opens on the port after the
 * HTTP server's. One test logs in through the login screen and checks the exact frames. It then
 * makes the session's scheduled wait run at once so that a ping is sent, and waits for that
 * transaction to leave the client's pending map. Finally it stops the service and expects every
 * socket closed. The other test starts a PushClient directly with a bad password and expects one
 * error and a closed link. waitFor only sleeps between checks, so it suits conditions that other
 * threads make true.
 */
package com.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.common.ScheduledTask;
import com.netease.common.task.TaskScheduler;
import com.netease.stub.MicroblogServer;
import com.netease.stub.PushServer;
import com.netease.transaction2.Transaction;
import com.netease.transaction2.TransactionListener;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.app.WbApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    private MicroblogServer server;
    private PushServer push;

    @Before
    public void setUp() throws Exception {
        // the HTTP stand-in, the setting naming it, and the push stand-in on the next port
        server = AppHost.startServer();
        // This is null when AppHost could not bind the next port.
        push = AppHost.push;
    }

    @After
    public void tearDown() {
        // This also stops the push server and clears the server property, so the next test starts
        // from nothing.
        AppHost.stopServer(server);
    }

    /**
     * Polls every 50 ms for at most 15 s of wall time. It does not run the main looper, unlike
     * AppHost.idleUntil.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** A field of the app that tests cannot reach otherwise: the push client, the timer's waits */
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own runtime class, so an inherited field
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void afterLoginTheLinkLogsInPingsAndStoppingClosesIt() throws Exception {
        WbApp app = (WbApp) RuntimeEnvironment.getApplication();
        AppSettings.setGuideFlag(app, null, AppSettings.guideKey, false);
        AppHost.login("bob", "bob123");
        // idleUntil runs the main looper, which the login screen's callbacks need, until the
        // session's last frame has arrived.
        AppHost.idleUntil("the session", () -> push.getFrames().contains("4/2 bob 200"));
        // device, secret and login on the link, then the session's own login and session
        assertEquals(Arrays.asList("3/1 - 200", "3/2 - 200", "3/3 bob 200", "4/1 bob 200",
                "4/2 bob 200"), push.getFrames());
        // the session waits 120 s before its next step; stepped on, the link is pinged
        Map<?, ?> waits = (Map<?, ?>) field(TaskScheduler.getInstance(), "scheduled");
        waitFor("the session's wait", () -> waits.size() == 1);
        // The single entry of the scheduler's private map is re-scheduled with delay 0, so it runs
        // now instead of after its wait.
        TaskScheduler.getInstance().schedule((ScheduledTask) waits.keySet().iterator().next(), 0);
        waitFor("the ping", () -> push.getFrames().contains("2/3 - 200"));
        // the ack completes the ping
        Map<?, ?> pending = ((PushClient) field(app, "pushClient")).getPending();
        // Locks the pending map while streaming over it, because the client's threads change it.
        // The wait ends once no transaction of type 1005 is left.
        waitFor("the ping to complete", () -> {
            synchronized (pending) {
                return pending.values().stream().noneMatch(tx -> ((Transaction) tx).getType() == 1005);
            }
        });

        app.stopPushService2();
        waitFor("the sockets to close", () -> push.getOpenConnections() == 0);
    }

    @Test
    public void aWrongPasswordEndsWithTheLoginError() throws Exception {
        // The list is synchronized because the listener is called from the client's threads.
        final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
        PushClient client = new PushClient("alice", "wrong", new TransactionListener() {
            @Override
            public void onResult(int type, int sequence, int resultCode, Object data) {
                events.add(type);
            }

            @Override
            public void onStatus(int type, int sequence, int total, int pos) {
            }

            @Override
            public void onEvent(int type, int sequence, int resultCode, Object data) {
                events.add(type);
            }
        });
        client.start();

        waitFor("the login error", () -> events.contains(-1001));
        // Exactly one entry, so no other result or event came before or after the error.
        assertEquals(Collections.singletonList(-1001), events);
        assertEquals(Arrays.asList("3/1 - 200", "3/2 - 200", "3/3 alice 401"), push.getFrames());
        waitFor("the link to close", () -> push.getOpenConnections() == 0);
        // The frame count is checked again after the close, so nothing was sent while the link
        // shut down.
        assertTrue(push.getFrames().size() == 3);
    }
}
