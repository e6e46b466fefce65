/*
 * Exercises private messaging on the main screen through Robolectric, against a stub server that
 * setUp starts and tearDown stops, seeded so alice has one conversation with bob holding three
 * messages. Pages stack in the main screen's PageFlyLayout: the conversation list is child 0, an
 * opened conversation child 1 and a user page child 2, and tests detect navigation by waiting on
 * that child count. login replaces pages with the new screen's layout, so a test that logs in
 * again also reassigns main. Network failures are simulated by pointing the request pool's server
 * property at an unreachable address and restoring it afterwards.
 */
package com.netease.wbhd.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.framework.request.RequestPool;
import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.SendMessageActivity;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.ui.UserInfoView;
import com.netease.wbhd.ui.manager.PageFlyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Private messages from the main screen: the conversation list, one conversation, a new message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MessagesTest {
    /**
     * Loopback port 1, where requests are expected to fail and surface the network-error text.
     */
    private static final String DEAD_SERVER = "http://127.0.0.1:1";
    private MicroblogServer server;
    private MainActivity main;
    private PageFlyLayout pages;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
        main = login("alice", "alice123");
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    private MainActivity login(String account, String password) throws Exception {
        MainActivity screen = (MainActivity) AppHost.login(account, password);
        // pages must follow the newest main screen, since openMessages and openConversation read
        // it.
        pages = screen.getPageFlyLayout();
        // One child means the home page is in place, so later page counts start from one.
        AppHost.idleUntil("the home page", () -> pages.getChildCount() == 1);
        return screen;
    }

    /** The side bar's Messages entry. */
    private MessageGroupLayout openMessages() throws Exception {
        ((ListView) main.findViewById(R.id.titles_list)).performItemClick(null, 3, 3);
        // Row 3 of the side bar is Messages, and the page it opens sits at child 0.
        MessageGroupLayout list = (MessageGroupLayout) pages.getChildAt(0);
        // Waits for any of the three outcomes of loading (rows, the empty text or the
        // network-error text), so each test can then check which one appeared.
        AppHost.idleUntil("the conversations", () -> list.adapter.getCount() > 0
                || AppHost.texts(list).contains(main.getString(R.string.empty_message))
                || AppHost.texts(list).contains(main.getString(R.string.STR_WARNING_NETWORK_ERRINFO)));
        return list;
    }

    private MessageSessionLayout openConversation(MessageGroupLayout list, int row) throws Exception {
        clickRow(list.listView, row);
        // A second child means the conversation page has been pushed over the list.
        AppHost.idleUntil("the conversation page", () -> pages.getChildCount() == 2);
        MessageSessionLayout session = (MessageSessionLayout) pages.getChildAt(1);
        AppHost.idleUntil("the history", () -> session.messageAdapter.getCount() > 0);
        return session;
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // getChildAt counts only laid-out rows from the first visible one, so the position is
        // shifted; e.g. position 5 with row 3 at the top is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Picks the entry with this text in the menu popup last shown. */
    private static void menu(String text) {
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++)
            if (text.equals(((TextView) items.getAdapter().getView(i, null, items)).getText().toString())) {
                // Each entry's view is built from the adapter to read its label, and the click is
                // given that same position.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        throw new AssertionError("no menu entry " + text);
    }

    private static String shownText(MessageSessionLayout session, int position) {
        // Takes an adapter position, which differs from a list position wherever the list shows a
        // header row above the messages.
        return session.messageAdapter.getItem(position).item.text;
    }

    @Test
    public void conversationListShowsPeerCountUnreadAndLatestAndRefreshes() throws Exception {
        MessageGroupLayout list = openMessages();
        System.out.println("screen: " + AppHost.describe(main));
        // The seeded conversation with bob shows three messages, one unread, and the newest text
        // as its latest.
        View row = list.listView.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("3 messages", ((TextView) row.findViewById(R.id.counts)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.news)).getText().toString());
        assertEquals("See you then.", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());

        // carol's new letter appears only after a pull refresh, and her conversation sorts above
        // bob's as the newer one.
        server.sendLetter("carol", "alice", "Carol here.");
        list.listView.triggerRefresh();
        AppHost.idleUntil("the refreshed list", () -> list.adapter.getCount() == 2);
        assertEquals("Carol", ((TextView) list.listView.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("Carol here.", ((TextView) list.listView.getChildAt(0).findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void conversationListOffersRetryAfterANetworkErrorAndSaysWhenEmpty() throws Exception {
        // The stub address is saved so it can be restored once the failure has been shown.
        String stub = System.getProperty(RequestPool.SERVER_PROPERTY);
        System.setProperty(RequestPool.SERVER_PROPERTY, DEAD_SERVER);
        MessageGroupLayout list = openMessages();
        AppHost.withText(main, main.getString(R.string.STR_WARNING_NETWORK_ERRINFO));
        System.setProperty(RequestPool.SERVER_PROPERTY, stub);
        // Retrying after the address is restored loads the one seeded conversation.
        AppHost.withText(main, main.getString(R.string.retry)).performClick();
        AppHost.idleUntil("the list after retry", () -> list.adapter.getCount() == 1);

        // carol has no conversations, so the same page shows the empty text.
        main = login("carol", "carol123");
        openMessages();
        AppHost.withText(main, main.getString(R.string.empty_message));
    }

    @Test
    public void conversationShowsHistoryNewestAtTheBottomAndSeesMore() throws Exception {
        // 20 new letters plus the 3 seeded ones make 23, and the first load shows only the newest
        // 20.
        for (int i = 1; i <= 20; i++) server.sendLetter("bob", "alice", "News " + i);
        MessageSessionLayout session = openConversation(openMessages(), 0);
        System.out.println("screen: " + AppHost.describe(main));
        assertEquals(20, session.messageAdapter.getCount());
        // The oldest loaded message is at index 0 and the newest at 19, so the newest sits at the
        // bottom.
        assertEquals("News 20", shownText(session, 19));
        assertEquals("News 1", shownText(session, 0));

        AppHost.withText(main, main.getString(R.string.see_more));
        // List position 0 is the see-more header, not a message; clicking it loads the 3 older
        // ones at the top, moving the oldest seeded message to index 0 and News 20 to 22.
        clickRow(session.messageList, 0);
        AppHost.idleUntil("older messages", () -> session.messageAdapter.getCount() == 23);
        assertEquals("Hi Alice, tea later?", shownText(session, 0));
        assertEquals("News 20", shownText(session, 22));
    }

    @Test
    public void sentMessageShowsAtTheBottomAndAFailedOneIsRetried() throws Exception {
        MessageSessionLayout session = openConversation(openMessages(), 0);
        // Whitespace-only text is refused with a toast and adds nothing to the three messages.
        session.messageEdit.setText("  ");
        session.findViewById(R.id.BtnSend).performClick();
        assertEquals(main.getString(R.string.please_input_valid_content), ShadowToast.getTextOfLatestToast());
        assertEquals(3, session.messageAdapter.getCount());

        session.messageEdit.setText("On my way.");
        session.findViewById(R.id.BtnSend).performClick();
        // The sent message shows at index 3 at once, and its id stays null until the server
        // accepts it.
        assertEquals("On my way.", shownText(session, 3));
        AppHost.idleUntil("the message delivered", () -> session.messageAdapter.getItem(3).item.id != null);
        assertEquals("", session.messageEdit.getText().toString());

        String stub = System.getProperty(RequestPool.SERVER_PROPERTY);
        // With the unreachable address the send fails, and the entry's selected flag marks that
        // failure.
        System.setProperty(RequestPool.SERVER_PROPERTY, DEAD_SERVER);
        session.messageEdit.setText("Running late.");
        session.findViewById(R.id.BtnSend).performClick();
        AppHost.idleUntil("the failed send", () -> session.messageAdapter.getItem(4).selected);
        System.setProperty(RequestPool.SERVER_PROPERTY, stub);
        // The retry link appears on the failed entry; clicking it after restoring the address
        // resends, which gives the entry an id and clears the flag.
        AppHost.idleUntil("the retry link", () -> AppHost.texts(session).contains(main.getString(R.string.retry)));
        AppHost.withText(main, main.getString(R.string.retry)).performClick();
        AppHost.idleUntil("the message resent", () -> session.messageAdapter.getItem(4).item.id != null);
        assertFalse(session.messageAdapter.getItem(4).selected);
        assertEquals("Running late.", shownText(session, 4));

        // Bob has both in his conversation with Alice.
        main = login("bob", "bob123");
        // bob sees the three seeded messages plus alice's two, with the resent one last at index
        // 4.
        MessageSessionLayout his = openConversation(openMessages(), 0);
        assertEquals("Alice", his.userName);
        assertEquals(5, his.messageAdapter.getCount());
        assertEquals("Running late.", shownText(his, 4));
    }

    @Test
    public void emoticonGoesIntoTheMessage() throws Exception {
        MessageSessionLayout session = openConversation(openMessages(), 0);
        session.findViewById(R.id.BtnEmo).performClick();
        // The emoticon grid is the latest popup, and its adapter is filled asynchronously.
        AdapterView<?> grid = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.idleUntil("the emoticons", () -> grid.getAdapter() != null);
        View first = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(first, 0, 0);
        session.findViewById(R.id.BtnEmo).performClick();
        // The picked emoticon's tag is the exact text inserted into the message box.
        assertEquals(first.getTag(), session.messageEdit.getText().toString());
    }

    @Test
    public void oneMessageIsDeleted() throws Exception {
        MessageSessionLayout session = openConversation(openMessages(), 0);
        clickRow(session.messageList, 2); // "Sure, at five." below the header
        menu(main.getString(R.string.delete_this_message));
        // Deleting the middle of three messages leaves two, so the last one moves to index 1.
        AppHost.idleUntil("the message gone", () -> session.messageAdapter.getCount() == 2);
        assertEquals(main.getString(R.string.my_msg_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("See you then.", shownText(session, 1));
    }

    @Test
    public void wholeConversationIsDeletedAndThePageCloses() throws Exception {
        MessageGroupLayout list = openMessages();
        MessageSessionLayout session = openConversation(list, 0);
        session.deleteSessionButton.performClick();
        menu(main.getString(R.string.delete_all_message));
        // Deleting the whole conversation pops its page and leaves the list empty, showing the
        // empty text.
        AppHost.idleUntil("the page closed", () -> pages.getChildCount() == 1);
        assertEquals(0, list.adapter.getCount());
        AppHost.withText(main, main.getString(R.string.empty_message));
    }

    @Test
    public void avatarOpensTheUserPage() throws Exception {
        MessageSessionLayout session = openConversation(openMessages(), 0);
        session.profileImage.performClick();
        // The avatar pushes a third page over the list and the conversation.
        AppHost.idleUntil("the user page", () -> pages.getChildCount() == 3);
        assertTrue(pages.getChildAt(2) instanceof UserInfoView);
        System.out.println("screen: " + AppHost.describe(main));
    }

    @Test
    public void newMessageToAFollowerIsSentAndInTheConversation() throws Exception {
        MessageGroupLayout list = openMessages();
        list.findViewById(R.id.new_message).performClick();
        FollowersNameSelect picker = list.popupMenu.followersSelect;
        // Waits until requestId is back at -1 and both of alice's followers, bob and carol, are
        // listed.
        AppHost.idleUntil("the followers", () -> picker.requestId == -1 && picker.adapter.getCount() == 2);
        picker.searchEdit.setText("ca");
        // Typing filters the loaded followers at once, with no wait, and "ca" matches only Carol.
        assertEquals(1, picker.adapter.getCount());
        picker.listView.performItemClick(null, 0, 0);

        // Picking a follower opens the compose screen addressed to that follower.
        SendMessageActivity compose = (SendMessageActivity) AppHost.follow(main);
        System.out.println("screen: " + AppHost.describe(compose));
        AppHost.withText(compose, main.getString(R.string.send_message_to) + " Carol");
        compose.findViewById(R.id.btn_send).performClick();
        // An empty body is refused and the compose screen stays open.
        assertEquals(main.getString(R.string.please_input_valid_content), ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        ((EditText) compose.findViewById(R.id.edit_content)).setText("Tea on Sunday?");
        compose.findViewById(R.id.btn_send).performClick();
        AppHost.idleUntil("the message sent", compose::isFinishing);
        assertEquals(main.getString(R.string.send_message_success), ShadowToast.getTextOfLatestToast());
        // The new conversation with Carol is listed above bob's.
        AppHost.idleUntil("the list with Carol", () -> list.adapter.getCount() == 2);
        MessageSessionLayout session = openConversation(list, 0);
        assertEquals("Carol", session.userName);
        // Carol's conversation holds just this message, at index 0.
        assertEquals("Tea on Sunday?", shownText(session, 0));

        main = login("carol", "carol123");
        MessageGroupLayout hers = openMessages();
        // The message reaches carol as her only conversation, from Alice.
        assertEquals(1, hers.adapter.getCount());
        assertEquals("Alice", ((TextView) hers.listView.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertNotNull(AppHost.withText(main, "Tea on Sunday?"));
    }

    @Test
    public void pickerAsksTheServerForFollowersMatchingTheTypedText() throws Exception {
        MessageGroupLayout list = openMessages();
        list.findViewById(R.id.new_message).performClick();
        FollowersNameSelect picker = list.popupMenu.followersSelect;
        AppHost.idleUntil("the followers", () -> picker.requestId == -1 && picker.adapter.getCount() == 2);
        picker.searchEdit.setText("bo");
        // With "bo" typed, the list holds Bob plus a footer row offering to search followers on
        // the server.
        AppHost.idleUntil("Bob and the footer", () -> picker.listView.getChildCount() == 2
                && AppHost.texts(picker).contains(main.getString(R.string.search_at_followers)));
        // The footer is the last list position.
        clickRow(picker.listView, picker.listView.getCount() - 1);

        // Search results come in a second selector, titled with the typed text in quotes.
        FollowersNameSelect found = list.popupMenu.nameSelector;
        AppHost.idleUntil("the matching followers", () -> found.requestId == -1 && found.adapter.getCount() > 0);
        assertEquals(1, found.adapter.getCount());
        assertEquals(main.getString(R.string.send_message_to) + " \"bo\"", list.popupMenu.titleView.getText().toString());
        clickRow(found.listView, 0);
        Activity compose = AppHost.follow(main);
        AppHost.withText(compose, main.getString(R.string.send_message_to) + " Bob");
    }

    @Test
    public void pickerFindsAChineseNameByItsPinyinAndByItsInitials() throws Exception {
        // Adds a third follower whose display name is in Chinese.
        server.startFollowing("xiaoming", "alice");
        MessageGroupLayout list = openMessages();
        list.findViewById(R.id.new_message).performClick();
        FollowersNameSelect picker = list.popupMenu.followersSelect;
        AppHost.idleUntil("the followers", () -> picker.requestId == -1 && picker.adapter.getCount() == 3);
        // Both the full pinyin and the initials must narrow the three followers down to that one
        // name.
        for (String typed : new String[] {"xiaoming", "wxm"}) {
            picker.searchEdit.setText(typed);
            assertEquals(typed, 1, picker.adapter.getCount());
            assertEquals(typed, "王小明", picker.adapter.getItem(0).name);
        }
    }

    @Test
    public void mailAccountConversationTurnsNewMailNoticesOnAndOffAndSeesMail() throws Exception {
        // Logs in as a mail account, for which the conversation page offers new-mail notices.
        main = login("alice@mailone.example", "alice123");
        MessageGroupLayout list = openMessages();
        // the first visit asks whether new mail should be told here
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.prompt_email), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the prompt turns notices on in the local settings and on the server alike.
        AppHost.idleUntil("notices on", () -> AppSettings.isNewEmailEnabled(main, "alice@mailone.example"));
        assertTrue(server.mailNoticesOn("alice"));

        // With notices on the server accepts new mail, and a refresh adds a second conversation
        // for it.
        assertTrue(server.newMail("alice", "Lunch menu"));
        list.listView.triggerRefresh();
        AppHost.idleUntil("the mail account's conversation", () -> list.adapter.getCount() == 2);
        MessageSessionLayout session = openConversation(list, 0);
        System.out.println("screen: " + AppHost.describe(main));
        assertEquals("Mailbox", session.userName);
        // The mailbox conversation shows the mail setting button and hides the send bar.
        assertTrue(session.findViewById(R.id.setting_mail).isShown());
        assertFalse(session.findViewById(R.id.lay_send).isShown());
        AppHost.withText(main, "New mail: Lunch menu  [ " + main.getString(R.string.click_see_mail) + " ]");

        session.findViewById(R.id.setting_mail).performClick();
        AppHost.clickPopupItem(main.getString(R.string.prompt_email_close));
        AppHost.idleUntil("notices off", () -> !AppSettings.isNewEmailEnabled(main, "alice@mailone.example"));
        assertFalse(server.mailNoticesOn("alice"));
        // With notices off the server refuses new mail.
        assertFalse(server.newMail("alice", "Nobody tells"));
        session.findViewById(R.id.setting_mail).performClick();
        AppHost.clickPopupItem(main.getString(R.string.prompt_email_open));
        AppHost.idleUntil("notices on again", () -> server.mailNoticesOn("alice"));

        // Position 1 is the mail notice below the header, and its popup opens the mailbox in a
        // browser.
        clickRow(session.messageList, 1);
        AppHost.clickPopupItem(main.getString(R.string.click_see_mail));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String link = browser.getDataString();
        // The link carries the account with @ encoded as %40, followed by the password.
        assertTrue(link, link.startsWith("https://login.example/logins.jsp?type=1&product=mail-one&"));
        assertTrue(link, link.endsWith("&username=alice%40mailone.example&password=alice123"));
    }
}
