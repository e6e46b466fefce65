/*
 * Logs alice straight into MainActivity with the guide flag cleared, then waits until the
 * PageFlyLayout holds the single home page that both tests start from. One test walks the side bar
 * and checks that each entry replaces the shown page with one page of the expected class. The
 * other opens a page from the home page and checks that it sits to its right and is removed again
 * on close.
 */
package com.netease.wbhd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.ui.UserInfoView;
import com.netease.wbhd.ui.manager.PageFlyLayout;
import com.netease.wbhd.ui.manager.PageLayoutParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen, its side bar and the pages it opens in the PageFlyLayout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class MainActivityTest {
    private MicroblogServer server;
    private MainActivity main;
    private PageFlyLayout pages;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
        main = (MainActivity) AppHost.login("alice", "alice123");
        pages = main.getPageFlyLayout();
        // Waiting here means each test starts with exactly one page, not while the home page is
        // still being added.
        AppHost.idleUntil("the home page", () -> pages.getChildCount() == 1);
    }

    @After
    public void tearDown() {
        AppHost.stopServer(server);
    }

    @Test
    public void sideBarShowsTheUserAndOpensEachPage() {
        assertEquals("Alice", ((TextView) main.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("microblog.example/alice", ((TextView) main.findViewById(R.id.profile_screenname)).getText().toString());

        ListView sideBar = main.findViewById(R.id.titles_list);
        // Seven entries, in adapter order; the first two both open a TimeLineLayout.
        String[] expected = {"TimeLineLayout", "TimeLineLayout", "CommentView", "MessageGroupLayout",
                "Viewmicrolife", "UserInfoView", "SearchLayout"};
        assertEquals(expected.length, sideBar.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            sideBar.performItemClick(null, i, i);
            // Each click leaves exactly one page, so a side-bar entry replaces the shown page
            // instead of stacking on it.
            assertEquals("entry " + i, 1, pages.getChildCount());
            assertEquals("entry " + i, expected[i], pages.getChildAt(0).getClass().getSimpleName());
        }
    }

    @Test
    public void pageOpenedFromAPageStacksToItsRightAndCloses() throws Exception {
        View home = pages.getChildAt(0);
        // Opening with the home page as the source stacks a second page instead of replacing the
        // first.
        main.openView(home, R.layout.hd_user_info_detail, UserInfoView.buildArgs("Bob", null, "bob"));
        assertEquals(2, pages.getChildCount());
        View user = pages.getChildAt(1);
        assertTrue(user instanceof UserInfoView);
        int homeLeft = ((PageLayoutParams) home.getLayoutParams()).leftMargin;
        // A larger left margin than the home page's places the new page to its right.
        assertTrue(((PageLayoutParams) user.getLayoutParams()).leftMargin > homeLeft);

        main.closeView(user);
        // The removal completes asynchronously, so the test waits; the adapter count then confirms
        // the page also left the layout's data.
        AppHost.idleUntil("the page closed", () -> pages.getChildCount() == 1);
        assertEquals(home, pages.getChildAt(0));
        assertEquals(1, pages.getAdapter().getCount());
    }
}
