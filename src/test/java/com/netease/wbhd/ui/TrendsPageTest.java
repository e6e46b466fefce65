/*
 * Checks the trends page reached by side-bar entry 4: its head of hot-topic rows and its list of
 * suggested and talent users. openTrends logs in, opens the page and waits for the suggestion
 * load, so each test calls it before touching trends. The first test posts enough topics to
 * overflow two rows, toggles the More and Less boxes, and opens a topic's search. The second
 * checks the suggested list, its empty second page, a follow with its group dialog, the talent tab
 * and a talent user's page.
 */
package com.netease.wbhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The trends page (hot topics, suggested and talent users). */
public class TrendsPageTest extends PeopleTestBase {
    private Viewmicrolife trends;

    private void openTrends() throws Exception {
        login();
        trends = sideBar(4);
        // likeRequestId back at -1 marks the suggested-users load as finished.
        AppHost.idleUntil("the suggestions", () -> trends.likeRequestId == -1);
    }

    /**
     * Names of the users the page's adapter holds now, top down, read through the base class's
     * names helper.
     */
    private static List<String> names(Viewmicrolife page) {
        return names(page.adapter.getItems());
    }

    private static CheckBox box(LinearLayout row) {
        return AppHost.find(row, CheckBox.class);
    }

    /** The check box ending the last row, as the head is laid out now. */
    private static CheckBox lastBox(ViewMicrolifeHead head) {
        // Reads the head's last child on every call, because the number of shown rows changes when
        // the head expands or collapses.
        return box((LinearLayout) head.getChildAt(head.getChildCount() - 1));
    }

    @Test
    public void hotTopicsShowTwoRowsOpenMoreAndSearchATopic() throws Exception {
        // more topics than two rows hold
        for (int i = 0; i < 96; i += 8) {
            StringBuilder text = new StringBuilder();
            for (int j = i; j < i + 8; j++) text.append("#topic").append(j).append("# ");
            AppHost.postAs("bob", "bob123", text.toString());
        }
        openTrends();
        ViewMicrolifeHead head = trends.findViewById(R.id.microlife_head);
        try {
            AppHost.idleUntil("the topics in rows", () -> head.getChildCount() > 2);
        } catch (AssertionError e) {
            // On timeout the failure carries the row count, the head's width, the topics request
            // id and the latest toast. These show whether the rows were never built or the topics
            // never came.
            throw new AssertionError(e.getMessage() + ": " + head.getChildCount() + " rows "
                    + head.getWidth() + " wide, request " + head.trendsRequestId + ", " + ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, head.getVisibility());
        LinearLayout second = (LinearLayout) head.getChildAt(1);
        // Collapsed, only the first two rows show: the third is GONE, and the second row ends with
        // the More box.
        assertEquals(View.GONE, head.getChildAt(2).getVisibility());
        assertTrue(box(second).isShown());

        box(second).performClick(); // "More": every row, and "Less" at the end
        // Expansion is seen as the third row turning VISIBLE. The Less box is then looked for on
        // whichever row is last at that moment.
        AppHost.idleUntil("all rows", () -> head.getChildAt(2).getVisibility() == View.VISIBLE);
        AppHost.idleUntil("the less box", () -> lastBox(head).isShown());
        assertEquals("Less", lastBox(head).getText().toString());
        lastBox(head).performClick();
        AppHost.idleUntil("two rows again", () -> head.getChildAt(2).getVisibility() == View.GONE);

        // a topic searches its statuses on a page of its own
        android.widget.TextView topic = (android.widget.TextView) ((LinearLayout) head.getChildAt(0)).getChildAt(0);
        // The topic's text is read before the click, since the search page must show it wrapped in
        // # signs as its first row.
        String name = topic.getText().toString();
        topic.performClick();
        SearchLayout search = (SearchLayout) lastPage();
        AppHost.idleUntil("the topic's statuses", () -> search.blogRequestId == -1);
        assertEquals("#" + name + "#", search.views.firstRowText.getText().toString());
        assertEquals("1 blogs found", search.views.footerText.getText().toString());
    }

    @Test
    public void suggestedAndTalentUsersLoadMoreFollowAndOpen() throws Exception {
        openTrends();
        // Before any paging, the suggested list holds exactly these two users, in this order.
        assertEquals(Arrays.asList("Carol", "王小明"), names(trends));
        ListView list = trends.findViewById(R.id.microlife_list);
        List<PersonListItem> rows = rows(trends, PersonListItem.class);
        assertTrue(AppHost.texts(rows.get(0)).contains("Followed by Bob"));

        // the "more" row: no second page
        list.performItemClick(trends.footer, 2, 0);
        AppHost.idleUntil("the second page", () -> trends.likeRequestId == -1);
        assertEquals("No more suggestions", ShadowToast.getTextOfLatestToast());

        // follow from a row, with the waiting dialog
        rows.get(0).views.descView.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.idleUntil("the follow", () -> "Unfollow".equals(rows.get(0).views.descView.getText().toString()));
        // After a follow from a row, a group dialog titled for the followed user must appear; it
        // is dismissed without choosing a group.
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Groups for Carol", shadowOf(groups).getTitle().toString());
        groups.dismiss();

        // talent users: one page only, so no "more" row
        trends.talentTab.performClick();
        // The id alone is not enough, so the adapter must also hold rows; otherwise the wait could
        // pass before the talent load replaced the list.
        AppHost.idleUntil("the talent users", () -> trends.talentRequestId == -1 && trends.adapter.getCount() > 0);
        assertEquals(Arrays.asList("王小明"), names(trends));
        assertEquals(View.GONE, trends.footer.getVisibility());

        // a row opens the user's page: talent line and description fold to two lines
        list.performItemClick(null, 0, 0);
        UserInfoView page = (UserInfoView) lastPage();
        AppHost.idleUntil("the user page", () -> page.user != null && !page.loading);
        assertTrue(AppHost.texts(page).contains("摄影"));
        // The talent text starts capped at two lines. A click on its container lifts the cap to
        // Integer.MAX_VALUE.
        assertEquals(2, page.talentText.getMaxLines());
        page.findViewById(R.id.lay_talent_desc).performClick();
        assertEquals(Integer.MAX_VALUE, page.talentText.getMaxLines());
    }
}
