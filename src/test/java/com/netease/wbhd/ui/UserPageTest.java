/*
 * Exercises the user page opened from a home-timeline status: its profile, tabs and paging,
 * following with the group dialog, row follow buttons, blocking, contact actions, and a mention of
 * an unknown user. Each test logs in, finds a status by author with statusBy and clicks its avatar
 * or name. openedPage then waits until the last page has a user and is not loading. clickTab
 * clicks a tab and waits until all four list-load ids are back at -1. Transient states such as a
 * waiting dialog or a progress view are checked right after the click; outcomes are polled with
 * AppHost.idleUntil.
 */
package com.netease.wbhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.activity.SendMessageActivity;
import com.netease.wbhd.activity.ShowImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user page, and following, groups, blocking and contact from it. */
public class UserPageTest extends PeopleTestBase {

    /**
     * Looks only at the rows the home list has laid out now and returns the first whose author
     * name matches. If no such row is shown, the test fails.
     */
    private TimeLineItem statusBy(String name) {
        for (TimeLineItem row : rows(pages.getChildAt(0), TimeLineItem.class))
            if (name.equals(row.blog.user.name)) return row;
        throw new AssertionError("no status by " + name);
    }

    /** The page opened last, once its profile and the first page of its list are in. */
    private UserInfoView openedPage() throws Exception {
        // The page is fixed before waiting, so the lambda keeps polling this page even if later
        // pages open meanwhile.
        UserInfoView page = lastPage();
        AppHost.idleUntil("the user page", () -> page.user != null && !page.loading);
        return page;
    }

    /** Clicks a tab (or its refresh word) of the strip and waits for its list. */
    private static void clickTab(UserInfoView page, int id) throws Exception {
        page.tabGroup.findViewById(id).performClick();
        // All four ids are checked because a tab click may start any one of the loads. The page
        // counts as ready only when none is pending.
        AppHost.idleUntil("the tab's list", () -> page.attentionLoadId == -1 && page.followedLoadId == -1
                && page.favLoadId == -1 && page.blogLoadId == -1);
    }

    @Test
    public void userPageFromAnAvatarShowsProfileTabsAndPages() throws Exception {
        // Sixteen statuses posted before login make the blog tab overflow its first page of 15.
        for (int i = 1; i <= 16; i++) AppHost.postAs("bob", "bob123", "Note " + i);
        login();
        statusBy("Bob").findViewById(R.id.ImageProfile).performClick();
        UserInfoView page = openedPage();
        // The blog count comes from the loaded profile's statusesCount rather than a fixed number,
        // since other statuses exist besides the sixteen.
        assertTrue(AppHost.texts(page).containsAll(Arrays.asList("Bob", "Hangzhou", "Unfollow",
                page.user.statusesCount + " blogs", "2 following", "1 followers", "0 favorites")));

        // blogs come 15 a page; "More" brings the rest and goes
        assertEquals(15, page.displayList.size());
        assertEquals(View.VISIBLE, page.moreContainer.getVisibility());
        // More loads the rest. The load is done when blogList holds getBlogCount entries, and
        // after that the More row must hide.
        page.moreContainer.performClick();
        AppHost.idleUntil("the next blogs", () -> page.blogList.size() == page.getBlogCount());
        assertEquals(page.getBlogCount(), page.displayList.size());
        assertEquals(View.GONE, page.moreContainer.getVisibility());

        // following, with the name filter
        clickTab(page, R.id.tab_attetion);
        assertEquals(Arrays.asList("Alice", "Carol"), names(page.displayList));
        assertEquals(View.VISIBLE, page.searchEdit.getVisibility());
        // The filter applies on each text change with no wait. Clearing it restores the full list
        // before the tab switch.
        page.searchEdit.setText("car");
        assertEquals(Arrays.asList("Carol"), names(page.displayList));
        page.searchEdit.setText("");

        // followers, fetched again by the refresh word
        clickTab(page, R.id.tab_followed);
        assertEquals(Arrays.asList("Alice"), names(page.displayList));
        // The refresh word starts a new followers load, which shows as an id other than -1 right
        // after the click. clickTab then waits for it to end, and the list is unchanged.
        page.tabGroup.findViewById(R.id.tab_followed_fresh).performClick();
        assertTrue(page.followedLoadId != -1);
        clickTab(page, R.id.tab_followed);
        assertEquals(Arrays.asList("Alice"), names(page.displayList));

        // no favourites: the empty hint
        clickTab(page, R.id.tab_fav);
        assertEquals(0, page.displayList.size());
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());

        // a row opens that user's page
        clickTab(page, R.id.tab_blog);
        ListView list = AppHost.find(page, ListView.class);
        // A null view at position 3 is enough for the listener, which must open a
        // BlogDetailInfoView.
        list.performItemClick(null, 3, 3);
        assertTrue(lastPage() instanceof BlogDetailInfoView);
    }

    @Test
    public void followFromThePagePutsTheUserIntoGroupsAndUnfollows() throws Exception {
        login();
        // The author's name view opens the same user page as the avatar does.
        statusBy("Bob").findViewById(R.id.user_name).performClick();
        UserInfoView bob = openedPage();
        clickTab(bob, R.id.tab_attetion);
        AppHost.find(bob, ListView.class).performItemClick(null, 3 + 1, 3 + 1); // Carol, after Alice
        UserInfoView page = openedPage();
        assertEquals("Carol", page.user.name);
        assertEquals("Follow", page.followButton.getText().toString());
        // The progress view is checked right after the click, and the follow is awaited by the
        // progress view hiding again.
        page.followButton.performClick();
        assertEquals(View.VISIBLE, page.followProgress.getVisibility());
        AppHost.idleUntil("the follow", () -> page.followProgress.getVisibility() == View.GONE);
        assertEquals("Unfollow", page.followButton.getText().toString());

        // the group dialog: put Carol into Family
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Groups for Carol", shadowOf(groups).getTitle().toString());
        // Both groups start unchecked. Clicking position 1 checks the second group, and the
        // positive button saves the choice, confirmed by the toast.
        assertEquals(Arrays.asList(false, false), checks(groups));
        groups.getListView().performItemClick(null, 1, 1);
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil("the groups saved", () -> "Groups updated".equals(ShadowToast.getTextOfLatestToast()));

        // the page's group button shows her in it (a fresh profile from the server)
        page.loadData(UserInfoView.LOAD_PROFILE, null);
        AppHost.idleUntil("the profile", () -> !page.loading);
        page.findViewById(R.id.op_group).performClick();
        assertEquals(Arrays.asList(false, true), checks(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A second click on the same button unfollows, again shown and hidden through the progress
        // view.
        page.followButton.performClick();
        AppHost.idleUntil("the unfollow", () -> page.followProgress.getVisibility() == View.GONE);
        assertEquals("Follow", page.followButton.getText().toString());
    }

    /**
     * Builds one Boolean per row in list order, so [false, true] means only the second group is
     * checked.
     */
    private static List<Boolean> checks(AlertDialog dialog) {
        List<Boolean> out = new ArrayList<>();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            list.getAdapter().getView(i, null, list); // the dialog's rows set their check as they are made
            out.add(list.isItemChecked(i));
        }
        return out;
    }

    @Test
    public void rowButtonsFollowWithAWaitingDialog() throws Exception {
        login();
        statusBy("Bob").findViewById(R.id.ImageProfile).performClick();
        UserInfoView page = openedPage();
        clickTab(page, R.id.tab_attetion);
        AppHost.idleUntil("the rows", () -> rows(page, PersonListItem.class).size() == 2);
        // Rows keep the order of the following list: the logged-in user first, then the other
        // user.
        PersonListItem alice = rows(page, PersonListItem.class).get(0), carol = rows(page, PersonListItem.class).get(1);
        assertEquals(View.GONE, alice.views.descView.getVisibility()); // no button on one's own row
        TextView button = carol.views.descView;
        assertEquals("Follow", button.getText().toString());
        button.performClick();
        // The dialog is captured right after the click, and the follow is awaited by its
        // dismissal.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        AppHost.idleUntil("the follow", () -> !waiting.isShowing());
        assertEquals("Unfollow", button.getText().toString());
    }

    @Test
    public void blockAndUnblockFromTheMenu() throws Exception {
        login();
        statusBy("Bob").findViewById(R.id.ImageProfile).performClick();
        UserInfoView page = openedPage();
        page.blockButton.performClick();
        // The block and unblock entries are chosen by their popup labels.
        AppHost.clickPopupItem("加黑");
        AppHost.idleUntil("the block", () -> page.user.blocking);
        // Blocking clears the relation both ways, so the button reads Follow and neither following
        // nor followedBy stays set.
        assertEquals("Follow", page.followButton.getText().toString());
        assertTrue(!page.user.following && !page.user.followedBy);

        page.blockButton.performClick();
        AppHost.clickPopupItem("取消加黑");
        AppHost.idleUntil("the unblock", () -> !page.user.blocking);
    }

    @Test
    public void mentionMessageAndAvatarFromThePage() throws Exception {
        login();
        statusBy("Bob").findViewById(R.id.ImageProfile).performClick();
        UserInfoView page = openedPage();

        page.findViewById(R.id.op_at).performClick();
        // The mention action starts the composer with @, the screen name and a space in the inistr
        // extra.
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(SendBlogActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("@Bob ", compose.getStringExtra("inistr"));

        page.findViewById(R.id.op_mail).performClick();
        // AppHost.follow takes main and returns the activity it started; the test then drives that
        // activity directly.
        Activity letter = AppHost.follow(main);
        assertTrue(letter instanceof SendMessageActivity);
        ((TextView) letter.findViewById(R.id.edit_content)).setText("Tea at five?");
        letter.findViewById(R.id.btn_send).performClick();
        // The message counts as sent once the activity is finishing.
        AppHost.idleUntil("the message sent", letter::isFinishing);

        page.avatarView.performClick();
        Activity viewer = AppHost.follow(main);
        assertTrue(viewer instanceof ShowImageActivity);
        // The image viewer receives the profile image URL in its img_url extra.
        assertEquals(page.user.profileImageUrl, viewer.getIntent().getStringExtra("img_url"));
    }

    @Test
    public void aUserThatDoesNotExistClosesThePageWithItsMessage() throws Exception {
        // Posted before login, so it is the newest status by that author and heads the user page's
        // list. The mentioned name belongs to no account.
        AppHost.postAs("bob", "bob123", "Has anyone seen @Nobody today?");
        login();
        statusBy("Bob").findViewById(R.id.ImageProfile).performClick();
        UserInfoView bob = openedPage();
        AppHost.idleUntil("bob's statuses shown", () -> !rows(bob, TimeLineItem.class).isEmpty());
        TextView text = rows(bob, TimeLineItem.class).get(0).findViewById(R.id.blogStatus);
        Spanned spanned = (Spanned) text.getText();
        // The first clickable span in the status text is the mention, and it covers just the name
        // without the @.
        ClickableSpan mention = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("Nobody", spanned.subSequence(spanned.getSpanStart(mention), spanned.getSpanEnd(mention)).toString());
        mention.onClick(text);
        // Clicking the mention pushes a third page at once. The page closes itself when the
        // profile load fails, leaving two pages and the toast.
        assertEquals(3, pages.getChildCount());
        AppHost.idleUntil("the page closed", () -> pages.getChildCount() == 2);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }
}
