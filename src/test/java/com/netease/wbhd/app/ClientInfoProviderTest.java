/*
 * Checks that ClientInfoProvider reads the token, the secret and the saved user info from
 * AccountStore. It also checks that a flush of the event queue drops only the events serialized
 * before it. setUp clears AccountStore's cached singleton by reflection and deletes every account
 * row, so each test gets a new store over an empty table.
 */
package com.netease.wbhd.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.common.json.JsonObject;
import com.netease.model.User;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.provider.AccountsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientInfoProviderTest {

    private ClientInfoProvider provider;
    private AccountStore store;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field field = AccountStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        // Setting the private static instance to null makes getInstance build a new store for this
        // test's application.
        field.set(null, null);
        store = AccountStore.getInstance(RuntimeEnvironment.getApplication());
        // The database helper is a process-wide singleton, so rows outlive a test: start empty.
        RuntimeEnvironment.getApplication().getContentResolver().delete(AccountsContract.CONTENT_URI, null, null);
        provider = ClientInfoProvider.getInstance();
    }

    @Test
    public void tokensAndUserComeFromTheAccountStore() {
        store.saveAccount("alice@mail.example", "pw", true, true);
        // setValueScoped saves the token and the secret against the account saved above.
        provider.setValueScoped("alice@mail.example", "tok", "sec");
        store.saveUserInfo("alice@mail.example", User.parseUser("{\"id\":\"9\",\"name\":\"alice\"}"));

        assertEquals("tok", provider.lookupValue("alice@mail.example"));
        assertEquals("tok", provider.getToken("alice@mail.example"));
        assertEquals("sec", provider.lookupHeader("alice@mail.example"));
        assertEquals("9", User.parseUser(provider.lookupSetting("alice@mail.example")).id);
        // getTags gives the saved account name and its password.
        assertArrayEquals(new String[] { "alice@mail.example", "pw" }, provider.getTags());

        // An account that was never saved gives null rather than failing.
        assertNull(provider.getToken("bob@mail.example"));
        assertNull(provider.lookupSetting("bob@mail.example"));
    }

    @Test
    public void flushDropsOnlyTheEventsSerializedBefore() {
        // Serializing and then flushing empties whatever an earlier test left in the singleton
        // provider's queue.
        provider.serialize();
        provider.flush();
        provider.sendEvent(new JsonObject().put("n", "a"));
        // Only "a" is in the batch; "b" is queued after it.
        String batch = provider.serialize();
        provider.sendEvent(new JsonObject().put("n", "b"));

        assertEquals("[{\"n\":\"a\"}]", batch);
        // Serializing doesn't remove events, so both still count as pending.
        assertEquals(2, provider.getPendingCount());
        provider.flush();
        // flush drops just the serialized "a" and leaves "b".
        assertEquals(1, provider.getPendingCount());
        assertEquals("[{\"n\":\"b\"}]", provider.serialize());
        // This flush drops "b", which the serialize just before it covered.
        provider.flush();
        assertEquals(0, provider.getPendingCount());
    }
}
