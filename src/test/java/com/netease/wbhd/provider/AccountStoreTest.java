/*
 * Robolectric tests for AccountStore. It saves accounts with a password and two flags, and returns
 * the account last logged in. It attaches a parsed User and a key/secret pair to an account,
 * deletes rows and moves the last-login mark. Each test starts from emptied provider tables and a
 * store built fresh in setUp, so the tests do not depend on the order they run in.
 */
package com.netease.wbhd.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import com.netease.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    private AccountStore store;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The database helpers are process-wide singletons, so rows outlive a test: start empty.
        ContentResolver cleaner = RuntimeEnvironment.getApplication().getContentResolver();
        cleaner.delete(AccountsContract.CONTENT_URI, null, null);
        cleaner.delete(WeiboContract.CONTENT_URI, null, null);
        cleaner.delete(LocationContract.CONTENT_URI, null, null);
        // Clearing the static instance makes getInstance build a new store for this test instead
        // of handing back the one an earlier test used.
        AccountStore.instance = null;
        store = AccountStore.getInstance(context);
    }

    @Test
    public void lastLoginAccountComesBackWithFlagsAndUser() {
        store.saveAccount("alice@mail.example", "pw1", true, false);
        // The name is padded here but looked up below without spaces, so saving is expected to
        // trim it; as the latest save, bob is also the last-login account.
        store.saveAccount(" bob@mail.example ", "pw2", false, true);
        assertTrue(store.saveUserInfo("bob@mail.example",
                User.parseUser("{\"id\":\"42\",\"name\":\"bob\",\"screen_name\":\"Bob\"}")));

        AccountInfo last = store.getLastLoginAccount();
        assertEquals("bob@mail.example", last.account);
        assertEquals("pw2", last.password);
        // The flags map by position: saveAccount(name, pw, false, true) reads back as savePwd
        // false and autoLogin true, so the third argument is savePwd and the fourth autoLogin.
        assertTrue(last.autoLogin);
        assertFalse(last.savePwd);
        assertEquals("bob@mail.example", store.getCurrentAccount());

        User user = store.getUserInfo("bob@mail.example");
        assertEquals("42", user.id);
        assertEquals("Bob", user.screenName);
        // No user info was ever saved for alice, so the lookup gives null rather than an empty
        // User.
        assertNull(store.getUserInfo("alice@mail.example"));

        AccountInfo alice = store.getAccount("alice@mail.example");
        assertTrue(alice.savePwd);
        assertFalse(alice.autoLogin);
    }

    @Test
    public void deletedAccountIsGoneAndAnotherBecomesLast() {
        store.saveAccount("alice@mail.example", "pw1", true, true);
        store.saveAccount("bob@mail.example", "pw2", true, true);

        assertEquals(1, store.deleteAccount("bob@mail.example"));
        assertNull(store.getAccount("bob@mail.example"));
        // With bob's row gone, the last-login lookup falls back to alice, the only account left.
        assertEquals("alice@mail.example", store.getLastLoginAccount().account);
        // A blank name deletes nothing and returns 0.
        assertEquals(0, store.deleteAccount("  "));
    }

    @Test
    public void savingAgainUpdatesTheSameRowAndMovesLastLogin() {
        store.saveAccount("alice@mail.example", "pw1", true, false);
        store.saveAccount("bob@mail.example", "pw2", true, false);
        // Saving an existing name updates that row's password and flags and makes it the last
        // login again.
        store.saveAccount("alice@mail.example", "pw3", false, true);

        AccountInfo last = store.getLastLoginAccount();
        assertEquals("alice@mail.example", last.account);
        assertEquals("pw3", last.password);
        assertTrue(last.autoLogin);

        // setLastLogin only moves the mark; bob keeps the fields he was saved with.
        store.setLastLogin("bob@mail.example");
        assertEquals("bob@mail.example", store.getLastLoginAccount().account);
        assertTrue(store.setAutoLogin("bob@mail.example", true));
        // setAutoLogin returns false when no row has that account name.
        assertFalse(store.setAutoLogin("nobody@mail.example", true));
    }

    @Test
    public void keyAndSecretAreStoredPerAccount() {
        store.saveAccount("alice@mail.example", "pw1", true, false);
        store.saveKeySecret("alice@mail.example", "token-a", "secret-a");

        AccountInfo alice = store.getAccount("alice@mail.example");
        assertEquals("token-a", alice.key);
        assertEquals("secret-a", alice.secret);

        store.saveKeySecret("alice@mail.example", null, null);
        // A null key is stored so that it reads back as an empty string, not as null.
        assertEquals("", store.getAccount("alice@mail.example").key);
    }
}
