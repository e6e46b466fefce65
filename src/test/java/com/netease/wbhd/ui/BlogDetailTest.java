/*
 * End-to-end Robolectric tests of the status detail page against a stub microblog server that each
 * test starts and stops. setUp clears the guide flag, logs in as alice and waits until the home
 * timeline is the one page in the PageFlyLayout. Tests open detail pages by tapping home rows
 * through open. They drive buttons, popup items and rich-text spans, and wait with idleUntil for
 * each asynchronous load. Other users act on the server through callAs and postAs. Pages stack in
 * the layout, so index 1 and 2 are the pages pushed above home, and closeView takes them off.
 */
package com.netease.wbhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.activity.SendMessageActivity;
import com.netease.wbhd.activity.ShowImageActivity;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.ui.manager.PageFlyLayout;
import com.netease.wbhd.widget.RichTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The status detail page, rich text and the venue timeline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BlogDetailTest {
    private MicroblogServer server;
    private MainActivity main;
    private PageFlyLayout pages;
    private TimeLineLayout home;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
        main = (MainActivity) AppHost.login("alice", "alice123");
        pages = main.getPageFlyLayout();
        AppHost.idleUntil("the home page", () -> pages.getChildCount() == 1);
        home = (TimeLineLayout) pages.getChildAt(0);
        TimelinesTest.settled(home);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void detailShowsTheStatusWithItsRootPictureAndVenueAndPagesCommentsAndRetweets() throws Exception {
        BlogDetailInfoView retweet = open("Nice one.");
        assertEquals("Nice one.", text(retweet, R.id.blog_info));
        assertTrue(text(retweet, R.id.rootreply_text).contains("Reading in the park."));
        // The root picture loads after the page; once its spinner is gone the image itself must be
        // visible.
        AppHost.idleUntil("the root's picture", () -> retweet.rootImageLoading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, retweet.rootImage.getVisibility());
        AppHost.idleUntil("the root's counts", () -> retweet.rootBlog != null);
        // The root's counts appear only after rootBlog has been fetched; the expected text is
        // root_retweet_count filled with "1".
        assertEquals(main.getString(R.string.root_retweet_count, "1"), retweet.retweetCountView.getText().toString());
        main.closeView(retweet);

        // the venue of a status opens the venue's timeline, with its map
        BlogDetailInfoView boat = open("Boating on the lake. #spring#");
        assertEquals("West Lake", text(boat, R.id.venue_address));
        boat.findViewById(R.id.venue_address).performClick();
        // The venue timeline is pushed above home and the open detail page, hence index 2.
        TimeLineLayout venue = (TimeLineLayout) pages.getChildAt(2);
        assertEquals(List.of("Boating on the lake. #spring#"), TimelinesTest.settled(venue));
        AppHost.idleUntil("the map", () -> venue.mapImage.getDrawable() != null);
        main.closeView(boat);

        // comments by pages of 15 (the footer loads the rest), the retweet tab, the refresh button
        String morning = open("Good morning, microblog!").blog.id;
        // This page was opened only to learn the status id; closing it leaves home alone before
        // the page is opened again with the new comments in place.
        main.closeView(pages.getChildAt(1));
        // Sixteen new comments join the one already there ("Morning!", which ends the list as the
        // oldest), making 17. The first load shows 15, and the footer fetches the other 2 and then
        // hides.
        for (int i = 1; i <= 16; i++)
            AppHost.callAs("carol", "carol123", "/statuses/reply.json", "id", morning, "status", "Comment no. " + i);
        AppHost.callAs("carol", "carol123", "/statuses/retweet/" + morning + ".json", "status", "Worth reading");
        BlogDetailInfoView detail = open("Good morning, microblog!");
        AppHost.idleUntil("the first comments", () -> detail.commentList.size() == 15);
        assertEquals(main.getString(R.string.detail_comment, 17), detail.commentTabText.getText().toString());
        assertEquals(View.VISIBLE, detail.footView.getVisibility());
        detail.footView.performClick();
        AppHost.idleUntil("the next comments", () -> detail.commentList.size() == 17);
        assertEquals(View.GONE, detail.footView.getVisibility());
        assertEquals("Morning!", ((com.netease.model.Status2) detail.commentList.get(16)).text);
        detail.retweetTab.findViewById(R.id.tab_retweet).performClick();
        AppHost.idleUntil("the retweets", () -> detail.retweetList.size() == 1);
        assertEquals("Worth reading", ((com.netease.model.Status2) detail.adapter.getItem(0)).text);
        AppHost.callAs("bob", "bob123", "/statuses/reply.json", "id", morning, "status", "Late comment");
        detail.commentTab.findViewById(R.id.tab_comment).performClick();
        detail.commentTab.findViewById(R.id.tab_comment_fresh).performClick();
        // After bob's late comment, going back to the comment tab and pressing refresh reloads the
        // first page: 15 items headed by the newest comment.
        AppHost.idleUntil("the refreshed comments", () -> detail.commentList.size() == 15
                && "Late comment".equals(((com.netease.model.Status2) detail.commentList.get(0)).text));
    }

    @Test
    public void favouriteMoreMenuAndDeleteDoWhatTheySay() throws Exception {
        BlogDetailInfoView bob = open("Bob's first status.");
        bob.favButton.performClick();
        // The favourite state changes only when the server answers; while it is set, the button's
        // background is the cancel selector.
        AppHost.idleUntil("the favourite", () -> bob.blog.favorited);
        assertEquals(main.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.blog_detail_op_fav_cancel_selector, shadowOf(bob.favButton.getBackground()).getCreatedFromResId());
        bob.favButton.performClick();
        AppHost.idleUntil("the favourite removed", () -> !bob.blog.favorited);
        assertEquals(main.getString(R.string.cancel_fav_success), ShadowToast.getTextOfLatestToast());

        bob.moreButton.performClick();
        // Each more-menu entry is picked by its label; share starts a chooser that wraps a text
        // intent carrying the status text.
        AppHost.clickPopupItem(main.getString(R.string.blog_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Bob's first status.", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        bob.moreButton.performClick();
        AppHost.clickPopupItem(main.getString(R.string.copy_content));
        assertEquals("Bob's first status.", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        bob.moreButton.performClick();
        AppHost.clickPopupItem(main.getString(R.string.cancel_follow));
        // loader.following holds whether alice follows the author: cancel_follow clears it and
        // add_follow_to sets it back.
        AppHost.idleUntil("unfollowed", () -> !bob.loader.following);
        bob.moreButton.performClick();
        AppHost.clickPopupItem(main.getString(R.string.at_it));
        assertEquals(SendBlogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bob.moreButton.performClick();
        AppHost.clickPopupItem(main.getString(R.string.mymessage));
        assertEquals(SendMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        bob.moreButton.performClick();
        AppHost.clickPopupItem(main.getString(R.string.add_follow_to));
        AppHost.idleUntil("followed again", () -> bob.loader.following);
        main.closeView(bob);

        // own status: delete, the page closes and the status leaves the timeline
        BlogDetailInfoView own = open("Good morning, microblog!");
        // On one's own status the favourite button is hidden and delete is offered.
        assertEquals(View.GONE, own.favButton.getVisibility());
        own.deleteButton.performClick();
        AppHost.clickPopupItem(main.getString(R.string.to_del_blog));
        // Confirming the delete closes the detail page, leaving home alone, and the status is gone
        // once home settles.
        AppHost.idleUntil("the page closed", () -> pages.getChildCount() == 1);
        assertFalse(TimelinesTest.settled(home).contains("Good morning, microblog!"));
    }

    @Test
    public void richTextOpensTheUserTheTopicSearchTheBrowserAndThePictureViewer() throws Exception {
        // Bob's status carries a mention, a topic and three links: the tea link is expected to
        // open the browser and the park link the picture viewer.
        AppHost.postAs("bob", "bob123", "Ask @Carol about #tea# at http://t.mailone.example/tea and http://shortlink.example/wave"
                + " http://shortlink.example/park");
        home.listView.triggerRefresh();
        TimelinesTest.settled(home);
        int at = home.adapter.getBlog(0) != null ? 0 : 1; // row 0 may be the banner
        RichTextView row = (RichTextView) home.adapter.getView(at, null, home.listView).findViewById(R.id.blogStatus);
        // Spans are found by the exact text they cover; the mention span covers "Carol" without
        // the "@".
        span(row, "Carol").onClick(row);
        assertEquals(UserInfoView.class, pages.getChildAt(1).getClass());
        span(row, "#tea#").onClick(row);
        assertEquals(SearchLayout.class, pages.getChildAt(1).getClass());
        span(row, "http://t.mailone.example/tea").onClick(row);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://t.mailone.example/tea", browser.getDataString());
        // This link starts ShowImageActivity and passes the URL in the "img_url" extra.
        span(row, "http://shortlink.example/park").onClick(row);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://shortlink.example/park", viewer.getStringExtra("img_url"));

        // the same in the detail page: its #topic# opens the search after it
        BlogDetailInfoView detail = open(home.adapter.getBlog(at).text);
        RichTextView info = detail.findViewById(R.id.blog_info);
        span(info, "#tea#").onClick(info);
        // Tapped inside the detail page, the topic pushes the search above that page, hence index
        // 2.
        assertEquals(SearchLayout.class, pages.getChildAt(2).getClass());
    }

    @Test
    public void aStatusDeletedMeanwhileClosesItsPageWithTheServersMessage() throws Exception {
        String id = null;
        for (int i = 0; i < home.adapter.getCount(); i++)
            if (home.adapter.getBlog(i) != null && "Bob's first status.".equals(home.adapter.getBlog(i).text)) id = home.adapter.getBlog(i).id;
        // Bob deletes the status on the server while the home row still shows it.
        AppHost.callAs("bob", "bob123", "/statuses/destroy/" + id + ".json");
        int at = 0;
        while (home.adapter.getBlog(at) == null || !id.equals(home.adapter.getBlog(at).id)) at++;
        home.listView.performItemClick(home.adapter.getView(at, null, home.listView), at, 0);
        // The stale row still pushes a detail page; its load fails, the page closes itself and the
        // server's error appears as a toast.
        assertEquals(2, pages.getChildCount());
        AppHost.idleUntil("the page closed", () -> pages.getChildCount() == 1);
        assertEquals("微博不存在", ShadowToast.getTextOfLatestToast()); // the app's own text for this error code
    }

    /** Taps the row of the home timeline with this text; the detail page it opens, loaded. */
    private BlogDetailInfoView open(String text) throws Exception {
        TimelinesTest.settled(home);
        int at = -1;
        for (int i = 0; i < home.adapter.getCount(); i++)
            if (home.adapter.getBlog(i) != null && text.equals(home.adapter.getBlog(i).text)) at = i;
        assertTrue("no \"" + text + "\" at home", at >= 0);
        // performItemClick takes a list position, which counts header views, so the adapter index
        // is shifted by getHeaderViewsCount.
        home.listView.performItemClick(home.adapter.getView(at, null, home.listView), at + home.listView.getHeaderViewsCount(), 0);
        BlogDetailInfoView detail = (BlogDetailInfoView) pages.getChildAt(pages.getChildCount() - 1);
        // The page just pushed is the top child; it counts as loaded once its loader is set.
        AppHost.idleUntil("the status and its author", () -> detail.loader != null);
        return detail;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The clickable span over exactly this text. */
    private static ClickableSpan span(TextView view, String covered) {
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan s : text.getSpans(0, text.length(), ClickableSpan.class))
            if (covered.equals(text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString())) return s;
        throw new AssertionError("no link over \"" + covered + "\" in " + text);
    }
}
