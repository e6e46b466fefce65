/*
 * Exercises the login screen against a MicroblogServer started per test. setUp launches
 * LoginActivity directly, so tests use its fields without going through the splash. A successful
 * login shows in three places: the next activity, the account saved in AccountStore and a session
 * report recorded by the server. The failure and input tests look at dialogs, toasts and whether
 * the login button is enabled; a disabled button means a login request has started.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Logging in on the login screen against the stand-in, and the screen's helpers. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MicroblogServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        login = (LoginActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    private void type(String name, String password) {
        // Both fields are set each time, so an empty string is how a test leaves a field blank.
        login.userNameInput.setText(name);
        login.passwordInput.setText(password);
    }

    @Test
    public void successStoresTheAccountAndOpensTheGuide() throws Exception {
        type("alice", "alice123");
        login.loginLayout.performClick();
        // The stored account and user info are checked only after follow returns, once the login
        // has gone through.
        assertTrue(AppHost.follow(login) instanceof GuideActivity);
        AccountInfo saved = AccountStore.getInstance(login).getLastLoginAccount();
        assertEquals("alice", saved.account);
        assertEquals("alice123", saved.password);
        // The display name Alice comes from the user info the server returned, not from the
        // account name alice.
        assertEquals("Alice", AccountStore.getInstance(login).getUserInfo("alice").name);
        assertTrue(login.isFinishing());
    }

    @Test
    public void theFirstSessionReportCarriesTheUserWhoLoggedIn() throws Exception {
        type("bob", "bob123");
        login.loginLayout.performClick();
        AppHost.follow(login);
        // The id is read from the stored user info, so the expected report needs no fixed id.
        String id = AccountStore.getInstance(login).getUserInfo("bob").id;
        AppHost.idleUntil("the session report", () -> !server.getReports().isEmpty());
        // The first report must hold the JSON pair "u":"<id>"; an id of 7 would need "u":"7". The
        // report text serves as the failure message.
        assertTrue(server.getReports().get(0), server.getReports().get(0).contains("\"u\":\"" + id + "\""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        type("alice", "wrong");
        login.loginLayout.performClick();
        // The error dialog appears only after the server answers, hence the wait.
        AppHost.idleUntil("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("登录错误，用户名密码不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The button is enabled again and no activity was started, so a failed login leaves the
        // user here, able to retry.
        assertTrue(login.loginLayout.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefusedAndEnterSubmits() {
        type("", "alice123");
        login.loginLayout.performClick();
        assertEquals(login.getString(R.string.input_user_name), ShadowToast.getTextOfLatestToast());
        type("alice", "");
        // Enter on a field works as the login button.
        login.passwordInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        // Still enabled, so neither refused attempt sent a login request.
        assertTrue(login.loginLayout.isEnabled());

        type("alice", "alice123");
        login.userNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // With both fields filled, Enter on the name field starts a login, which disables the
        // button.
        assertFalse("login started", login.loginLayout.isEnabled());
    }

    @Test
    public void userNameSuggestsMailSuffixes() {
        login.userNameInput.setText("bob");
        List<String> all = suggestions();
        assertEquals(LoginActivity.EMAIL_SUFFIXES.length, all.size());
        assertEquals("bob@163.com", all.get(0));
        // After "@q" only the suffixes that start with q remain, here just qq.com.
        login.userNameInput.setText("bob@q");
        assertEquals(List.of("bob@qq.com"), suggestions());
        // An all-digit name is offered as typed, at the top of the list.
        login.userNameInput.setText("13800000000");
        assertEquals("13800000000", suggestions().get(0));
    }

    private List<String> suggestions() {
        // Reads the adapter's items directly, so the check does not depend on the dropdown being
        // shown.
        ListAdapter adapter = login.userNameInput.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add((String) adapter.getItem(i));
        return out;
    }

    @Test
    public void clearButtonsEmptyTheirFields() {
        type("alice", "secret");
        login.userNameInput.requestFocus();
        // The clear button shows while its field has focus and text, and hides again once the
        // field is emptied.
        assertEquals(View.VISIBLE, login.deleteUserNameButton.getVisibility());
        login.deleteUserNameButton.performClick();
        assertEquals("", login.userNameInput.getText().toString());
        assertEquals(View.GONE, login.deleteUserNameButton.getVisibility());

        login.passwordInput.requestFocus();
        assertEquals(View.VISIBLE, login.deletePwdButton.getVisibility());
        login.deletePwdButton.performClick();
        assertEquals("", login.passwordInput.getText().toString());
    }

    @Test
    public void forgotPasswordAndRegisterOpenTheBrowser() {
        login.findViewById(R.id.btn_forget_pwd).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        // Only an http scheme is required here, not an exact address.
        assertTrue(forgot.getData().getScheme().startsWith("http"));
        login.findViewById(R.id.btn_reg).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertTrue(register.getData().toString().startsWith("http"));
    }
}
