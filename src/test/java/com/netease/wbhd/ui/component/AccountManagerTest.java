/*
 * Drives the side bar's account popup through Robolectric, against a stub microblog server that
 * setUp starts and tearDown stops. Each test begins logged in as alice, with her name already
 * shown in the side bar. openAccounts reopens the popup on each call, so account lists read
 * through accounts come from its latest adapter. confirm accepts whichever alert dialog a delete
 * or log-out just raised, then drains the main looper so the resulting work lands before the next
 * check.
 */
package com.netease.wbhd.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.AddAccountActivity;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.WelcomeActivity;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The side bar's account manager (add, switch, delete, log out). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AccountManagerTest {
    private MicroblogServer server;
    private MainActivity main;
    private TextView name;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // Resets the guide flag before login so each test starts from the same stored setting.
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
        main = (MainActivity) AppHost.login("alice", "alice123");
        name = main.findViewById(R.id.profile_name);
        // The profile name fills in asynchronously, so the test waits for it before any step reads
        // the side bar.
        AppHost.idleUntil("Alice in the side bar", () -> "Alice".equals(name.getText().toString()));
        AppHost.closeFinished();
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void addsASecondAccountAndSwitchesBetweenThem() throws Exception {
        // The popup starts with the single logged-in account.
        assertEquals(List.of("alice"), accounts(openAccounts()));
        openAccounts().findViewById(R.id.accmgr_add).performClick();
        Activity add = AppHost.follow(main);
        assertTrue(add instanceof AddAccountActivity);

        // A wrong password must raise a refusal toast and leave the add screen open.
        logIn(add, "bob", "wrong");
        AppHost.idleUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        System.out.println("refused: " + ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        logIn(add, "bob", "bob123");
        AppHost.idleUntil("the screen to close", add::isFinishing);
        AppHost.closeFinished();
        AppHost.idleUntil("Bob in the side bar", () -> "Bob".equals(name.getText().toString()));
        System.out.println("after adding bob: " + AppHost.describe(main));

        View popup = openAccounts();
        // The newly added account is listed first, so row 1 is alice, and the item click below
        // switches to her.
        assertEquals(List.of("bob", "alice"), accounts(popup));
        ((ListView) popup.findViewById(R.id.accmgr_list)).performItemClick(null, 1, 1);
        AppHost.idleUntil("Alice in the side bar", () -> "Alice".equals(name.getText().toString()));
        assertEquals("alice", AccountStore.getInstance(main).getCurrentAccount());
        System.out.println("switched back: " + AppHost.describe(main));
    }

    @Test
    public void deletingTheCurrentAccountLogsIntoTheOtherAndLogoutOfTheLastStartsOver() throws Exception {
        // Adds bob straight to the store instead of going through the add screen, and records
        // alice as the last login.
        AccountStore.getInstance(main).saveAccount("bob", "bob123", true, true);
        AccountStore.getInstance(main).setLastLogin("alice");
        View popup = openAccounts();
        TextView edit = popup.findViewById(R.id.title_btn_right);
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Entering edit mode relabels the button with the complete string.
        edit.performClick();
        assertEquals(main.getString(R.string.complete), edit.getText().toString());
        ListView list = popup.findViewById(R.id.accmgr_list);
        // Builds alice's row from the adapter at her index, because the popup's list need not have
        // laid that row out.
        View aliceRow = list.getAdapter().getView(accounts(popup).indexOf("alice"), null, list);
        aliceRow.findViewById(R.id.btn_delete).performClick();
        confirm();
        // Deleting the current account moves the session to bob, the only account left.
        AppHost.idleUntil("Bob in the side bar", () -> "Bob".equals(name.getText().toString()));
        assertEquals(List.of("bob"), accounts(openAccounts()));
        // The push link must reconnect for bob; the stub push server records the frames the app
        // sends.
        AppHost.idleUntil("bob's push link", () -> AppHost.push.getFrames().contains("4/2 bob 200"));

        openAccounts().findViewById(R.id.accmgr_logout).performClick();
        confirm();
        AppHost.idleUntil("the push link to close", () -> AppHost.push.getOpenConnections() == 0);
        // Logging out of the last account empties the store, closes the push link and restarts at
        // the welcome screen.
        assertEquals(0, AccountStore.queryAccount(main, null).getCount());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }

    private View openAccounts() {
        main.findViewById(R.id.btn_down_account).performClick();
        // The latest popup window is the account popup the click just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> accounts(View popup) {
        ListView list = popup.findViewById(R.id.accmgr_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a cursor positioned on its row, so reading the account column
            // yields names in display order.
            Cursor row = (Cursor) list.getAdapter().getItem(i);
            out.add(row.getString(row.getColumnIndex("account")));
        }
        return out;
    }

    private static void logIn(Activity add, String account, String password) {
        ((EditText) add.findViewById(R.id.UserName)).setText(account);
        ((EditText) add.findViewById(R.id.PassWord)).setText(password);
        add.findViewById(R.id.btn_login).performClick();
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
