package com.netease.wbhd.ui;

import android.view.View;
import android.widget.ListView;

import com.netease.model.User;
import com.netease.stub.MicroblogServer;
import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.ui.manager.PageFlyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The people tests' host: the stand-in, alice logged in, the pages of the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class PeopleTestBase {
    MicroblogServer server;
    MainActivity main;
    PageFlyLayout pages;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
        AppSettings.setGuideFlag(RuntimeEnvironment.getApplication(), null, AppSettings.guideKey, false);
    }

    @After
    public void stopServer() {
        AppHost.stopServer(server);
    }

    /** Logs alice in through the login screen and waits for the home timeline's rows. */
    void login() throws Exception {
        main = (MainActivity) AppHost.login("alice", "alice123");
        pages = main.getPageFlyLayout();
        AppHost.idleUntil("the home timeline", () -> pages.getChildCount() == 1
                && !rows(pages.getChildAt(0), TimeLineItem.class).isEmpty());
    }

    /** Opens the side bar's entry (4 trends, 5 my page, 6 search) as the only page. */
    @SuppressWarnings("unchecked")
    <T extends View> T sideBar(int entry) {
        ((ListView) main.findViewById(R.id.titles_list)).performItemClick(null, entry, entry);
        return (T) pages.getChildAt(0);
    }

    /** The page opened last. */
    @SuppressWarnings("unchecked")
    <T extends View> T lastPage() {
        return (T) pages.getChildAt(pages.getChildCount() - 1);
    }

    /** The shown rows of that type in the first list under root. */
    static <T extends View> List<T> rows(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        ListView list = AppHost.find(root, ListView.class);
        for (int i = 0; list != null && i < list.getChildCount(); i++)
            if (type.isInstance(list.getChildAt(i))) out.add(type.cast(list.getChildAt(i)));
        return out;
    }

    static List<String> names(List<?> users) {
        List<String> out = new ArrayList<>();
        for (Object o : users) out.add(((User) o).name);
        return out;
    }
}
