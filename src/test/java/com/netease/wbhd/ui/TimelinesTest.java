package com.netease.wbhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.model.Notice;
import com.netease.model.Status2;
import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.app.WarningMessages;
import com.netease.wbhd.ui.manager.PageFlyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The timelines of the main screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TimelinesTest {
    private MicroblogServer server;
    private MainActivity main;
    private PageFlyLayout pages;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
        main = (MainActivity) AppHost.login("alice", "alice123");
        pages = main.getPageFlyLayout();
        AppHost.idleUntil("the home page", () -> pages.getChildCount() == 1);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void homeLoadsRefreshesPagesFiltersByTypeAndGroupAndShowsTheBanner() throws Exception {
        TimeLineLayout home = (TimeLineLayout) pages.getChildAt(0);
        List<String> first = settled(home);
        // own statuses and those of the followed (bob), newest first; carol is not followed
        assertEquals(List.of("Boating on the lake. #spring#", "Nice one.", "Bob's first status.",
                "Good morning, microblog!"), first);

        // pull to refresh: the new statuses and their count
        AppHost.postAs("bob", "bob123", "Fresh from Bob");
        long stamped = System.currentTimeMillis(); // the stand-in stamped it before answering
        home.listView.triggerRefresh();
        assertEquals("Fresh from Bob", settled(home).get(0));
        assertEquals(main.getString(R.string.refresh_new_blog_counts, 1), toast(home));

        // a full first page (30) and the rest by the footer, with nothing twice (max_id exclusive)
        // new is newer than the top row's time, which the wire gives in whole seconds
        AppHost.idleUntil("the next second", () -> System.currentTimeMillis() / 1000 > stamped / 1000);
        for (int i = 1; i <= 30; i++) AppHost.postAs("bob", "bob123", "Bob no. " + i);
        home.listView.triggerRefresh();
        assertEquals(30, settled(home).size());
        assertEquals(main.getString(R.string.refresh_new_blog_counts, 30), toast(home));
        home.listView.performItemClick(home.footView, home.listView.getCount() - 1, 0);
        List<String> all = settled(home);
        assertEquals(35, all.size());
        assertEquals("Bob no. 1", all.get(29));
        assertEquals(first, all.subList(31, 35));

        // the type tabs: pictures; then "topics" from the more-menu takes the last visible tab
        AppHost.postAs("bob", "bob123", "Lunch " + "http://shortlink.example/park");
        ((RadioButton) home.typeGroup.getChildAt(2)).performClick();
        assertEquals(List.of("Lunch http://shortlink.example/park"), settled(home));
        home.findViewById(R.id.type_more).performClick();
        AppHost.clickPopupItem(main.getString(R.string.type_topic));
        RadioButton last = (RadioButton) home.typeGroup.getChildAt(4);
        assertTrue(last.isChecked());
        assertEquals(main.getString(R.string.type_topic), last.getText().toString());
        assertEquals(List.of("Boating on the lake. #spring#"), settled(home));
        ((RadioButton) home.typeGroup.getChildAt(0)).performClick();
        settled(home);

        // the group picker: alice's groups; a group's timeline; an empty group shows its empty view
        home.findViewById(R.id.group_more).performClick();
        AppHost.clickPopupItem("Frie.."); // long names are cut to 4 characters in the list
        List<String> friends = settled(home);
        assertTrue(friends.size() > 0);
        for (int i = 0; i < home.adapter.getCount(); i++)
            if (home.adapter.getBlog(i) != null) assertEquals("bob", home.adapter.getBlog(i).user.screenName);
        assertEquals("Friends", ((TextView) home.findViewById(R.id.group_more)).getText().toString());
        home.findViewById(R.id.group_more).performClick();
        AppHost.clickPopupItem("Fami..");
        assertEquals(List.of(), settled(home));
        assertEquals(View.VISIBLE, home.emptyContainer.getVisibility());
        assertTrue(AppHost.texts(home.emptyContainer).contains(main.getString(R.string.empty_timeline_group)));
        home.findViewById(R.id.group_more).performClick();
        AppHost.clickPopupItem("全部分组");
        settled(home);

        // the banner row: the server's notices, read on the refreshes after the first load, the next
        // one on each refresh, each opening by its type; its close button drops it
        for (int turn = 0; turn < 4; turn++) {
            home.listView.triggerRefresh();
            settled(home);
            assertEquals(4, home.notices.length);
            Notice notice = home.notices[home.bannerIndex];
            View banner = home.adapter.getView(0, null, home.listView);
            assertEquals(notice.content, ((TextView) banner.findViewById(R.id.content)).getText().toString());
            home.listView.performItemClick(banner, home.listView.getHeaderViewsCount(), 0);
            if (notice.type == 4) {
                Intent browser = shadowOf(main).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, browser.getAction());
                assertEquals(notice.extraInfo, browser.getDataString());
                continue;
            }
            assertEquals(2, pages.getChildCount());
            View opened = pages.getChildAt(1);
            assertEquals(notice.type == 1 ? BlogDetailInfoView.class : notice.type == 2 ? UserInfoView.class
                    : SearchLayout.class, opened.getClass());
            main.closeView(opened);
            AppHost.idleUntil("the page closed", () -> pages.getChildCount() == 1);
        }
        home.adapter.getView(0, null, home.listView).findViewById(R.id.close).performClick();
        assertEquals(null, home.notices);
        List<String> shown = settled(home);
        assertEquals("Lunch http://shortlink.example/park", shown.get(0));

        // without a connection: a refresh fails with its message and keeps the rows; the home page
        // opened again shows the cached statuses (WeiboStore) without asking the server
        System.setProperty("wbhd.server", "http://127.0.0.1:1");
        ShadowToast.reset();
        home.listView.triggerRefresh();
        assertEquals(shown, settled(home));
        assertEquals(WarningMessages.getErrorMessage(0x300002), ShadowToast.getTextOfLatestToast());
        main.openView(home, R.layout.time_line_layout, TimeLineLayout.allArgs());
        TimeLineLayout again = (TimeLineLayout) pages.getChildAt(1);
        assertEquals(shown, settled(again));
    }

    @Test
    public void mentionsRetryAfterAFailedLoadAndTheCommentPageShowsCommentsToAndByMe() throws Exception {
        ListView sideBar = main.findViewById(R.id.titles_list);
        // a comment written on another client, for the comment page below
        AppHost.callAs("alice", "alice123", "/statuses/reply.json", "id", statusId("Bob's first status."), "status", "Welcome, Bob!");
        // @me: the first load fails (no connection) and shows the network-error view; its retry loads
        System.setProperty("wbhd.server", "http://127.0.0.1:1");
        sideBar.performItemClick(null, 1, 1);
        TimeLineLayout mentions = (TimeLineLayout) pages.getChildAt(0);
        assertEquals(List.of(), settled(mentions));
        List<String> shown = AppHost.texts(mentions.emptyContainer);
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.retry)));
        System.setProperty("wbhd.server", "http://127.0.0.1:" + server.getPort());
        AppHost.withText(main, main.getString(R.string.retry)).performClick();
        assertEquals(List.of("Reading in the park. @Alice come along? http://shortlink.example/park"), settled(mentions));
        assertEquals(View.GONE, mentions.emptyContainer.getVisibility());

        // the comment page: comments to me, and on its second tab my own (this one written on another client)
        sideBar.performItemClick(null, 2, 2);
        CommentView comments = (CommentView) pages.getChildAt(0);
        TimeLineLayout toMe = comments.findViewById(R.id.commenttome_timeline_layout);
        assertEquals(List.of("Morning!"), settled(toMe));
        ((RadioButton) comments.findViewById(R.id.radio_comment_others)).performClick();
        TimeLineLayout byMe = comments.findViewById(R.id.commentbyme_timeline_layout);
        assertEquals(View.VISIBLE, byMe.getVisibility());
        assertEquals(View.GONE, toMe.getVisibility());
        assertEquals(List.of("Welcome, Bob!"), settled(byMe));
    }

    @Test
    public void hotRetweetsAndTheTopicPageOpenedThroughThePageCall() throws Exception {
        String morning = statusId("Good morning, microblog!");
        AppHost.callAs("carol", "carol123", "/statuses/retweet/" + morning + ".json", "status", "Read this");
        AppHost.callAs("carol", "carol123", "/statuses/retweet/" + morning + ".json", "status", "And this");
        View home = pages.getChildAt(0);
        // the day's most retweeted statuses, most retweets first; of those the followed retweeted
        main.openView(home, R.layout.time_line_layout, TimeLineLayout.hotArgs());
        TimeLineLayout hot = (TimeLineLayout) pages.getChildAt(1);
        assertEquals(List.of("Good morning, microblog!", "Reading in the park. @Alice come along? http://shortlink.example/park"),
                settled(hot));
        assertEquals(2, hot.adapter.getBlog(0).customTopCounts);
        main.openView(home, R.layout.time_line_layout, TimeLineLayout.recommendArgs());
        assertEquals(List.of("Reading in the park. @Alice come along? http://shortlink.example/park"),
                settled((TimeLineLayout) pages.getChildAt(1)));
        // the news page's refresh asks for news and gets them, not an error
        main.openView(home, R.layout.time_line_layout, TimeLineLayout.defaultArgs());
        TimeLineLayout news = (TimeLineLayout) pages.getChildAt(1);
        settled(news);
        news.listView.triggerRefresh();
        settled(news);
        assertNull(ShadowToast.getTextOfLatestToast());

        // a topic's statuses by pages of 30 (the footer), the end, and the send-with-topic button
        for (int i = 1; i <= 30; i++) AppHost.postAs("bob", "bob123", "#spring# no. " + i);
        main.openView(home, R.layout.hot_topic_layout, HotTopicLayout.createArguments("spring"));
        HotTopicLayout topic = (HotTopicLayout) pages.getChildAt(1);
        assertEquals("#spring#", ((TextView) topic.findViewById(R.id.topic_text)).getText().toString());
        AppHost.idleUntil("the first page", () -> topic.requestId == -1);
        assertEquals(30, topic.views.listView.getAdapter().getCount() - 1);
        for (int page = 2; page <= 3; page++) {
            topic.views.listView.performItemClick(topic.views.footerView, 30, 0);
            topic.views.listView.performItemClick(topic.views.footerView, 30, 0); // refused while on its way
            assertEquals(page, topic.page);
            AppHost.idleUntil("the next page", () -> topic.requestId == -1);
        }
        assertEquals(31, topic.views.listView.getAdapter().getCount() - 1);
        assertEquals(main.getString(R.string.data_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, topic.views.footerView.getVisibility());
        topic.findViewById(R.id.lay_topic_to_send).performClick();
        Intent composer = shadowOf(main).getNextStartedActivity();
        assertEquals(SendBlogActivity.class.getName(), composer.getComponent().getClassName());
        assertTrue(composer.getExtras().toString(), composer.getExtras().toString().contains("#spring#"));
    }

    private String statusId(String text) throws Exception {
        TimeLineLayout home = (TimeLineLayout) pages.getChildAt(0);
        settled(home);
        for (int i = 0; i < home.adapter.getCount(); i++)
            if (home.adapter.getBlog(i) != null && text.equals(home.adapter.getBlog(i).text)) return home.adapter.getBlog(i).id;
        throw new AssertionError("no \"" + text + "\" at home");
    }

    /** Waits for the page's load to end; the texts of its status rows, top down. */
    static List<String> settled(TimeLineLayout page) throws InterruptedException {
        // a load posted to the handler starts (bounded: the page animation re-posts itself)
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        AppHost.idleUntil("the timeline loaded", () -> !page.loading);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            Status2 blog = page.adapter.getBlog(i);
            if (blog != null) texts.add(blog.text);
        }
        return texts;
    }

    private static String toast(TimeLineLayout page) {
        assertNotNull("no toast row", page.popupWindow);
        return ((TextView) page.popupWindow.getContentView().findViewById(R.id.message)).getText().toString();
    }
}
