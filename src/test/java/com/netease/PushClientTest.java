package com.netease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.stub.PushServer;
import com.netease.transaction2.TransactionListener;
import com.netease.wbhd.app.WbApp;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.provider.AccountsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    private PushServer push;

    @Before
    public void setUp() throws Exception {
        push = PushServer.start(0);
        // the setting names the HTTP stand-in; the push stand-in listens on the next port
        System.setProperty("wbhd.server", "http://127.0.0.1:" + (push.getPort() - 1));
        java.lang.reflect.Field field = AccountStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        RuntimeEnvironment.getApplication().getContentResolver().delete(AccountsContract.CONTENT_URI, null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("wbhd.server");
        push.stop();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void afterLoginTheLinkLogsInAndStoppingClosesIt() throws Exception {
        WbApp app = (WbApp) RuntimeEnvironment.getApplication();
        // what the login screen stores on success
        AccountStore.getInstance(app).saveAccount("alice", "alice123", true, true);

        app.startPushService2();
        waitFor("the session", () -> push.getFrames().contains("4/2 alice 200"));
        // device, secret and login on the link, then the session's own login and session
        assertEquals(Arrays.asList("3/1 - 200", "3/2 - 200", "3/3 alice 200", "4/1 alice 200",
                "4/2 alice 200"), push.getFrames());
        // the session now waits (120 s) before its next step: both sockets stay open
        Thread.sleep(300);
        assertEquals(5, push.getFrames().size());
        assertEquals(2, push.getOpenConnections());

        app.stopPushService2();
        waitFor("the sockets to close", () -> push.getOpenConnections() == 0);
    }

    @Test
    public void aWrongPasswordEndsWithTheLoginError() throws Exception {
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
        assertEquals(Collections.singletonList(-1001), events);
        assertEquals(Arrays.asList("3/1 - 200", "3/2 - 200", "3/3 alice 401"), push.getFrames());
        waitFor("the link to close", () -> push.getOpenConnections() == 0);
        assertTrue(push.getFrames().size() == 3);
    }
}
