/*
 * Drives the search page end to end. Each test logs in through the base class and opens side-bar
 * entry 6. It then works the SearchLayout through its input, its two type radios and its result
 * list. Searches run asynchronously, so awaitResults polls until both request ids are back at -1,
 * which marks that nothing is in flight. The tests cover a user search with its highlighted match
 * and row follow, a status search with paging and the compose intent, filtering a followed user by
 * initials or spelling, and an empty keyword that must start no request.
 */
package com.netease.wbhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.widget.ListView;

import com.netease.wbhd.AppHost;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.SendBlogActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The search page, users and statuses. */
public class PeopleSearchTest extends PeopleTestBase {
    /**
     * Set again before each test by openSearch; sideBar returns the first child of pages, which is
     * the search page once entry 6 is opened.
     */
    private SearchLayout search;

    @Before
    public void openSearch() throws Exception {
        // login must come first, because it sets the main and pages fields that sideBar reads.
        login();
        search = sideBar(6);
    }

    /** Types the keyword and presses Enter, as on the keyboard. */
    private void enter(String keyword) {
        search.views.inputEdit.setText(keyword);
        // Only an ACTION_UP Enter is dispatched, so the page's search has to start on that key
        // release.
        search.views.inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private void awaitResults() throws Exception {
        // Both ids are checked together, so the wait also ends when the page started only one of
        // its two requests.
        AppHost.idleUntil("the results", () -> search.userRequestId == -1 && search.blogRequestId == -1);
    }

    @Test
    public void findsUsersMarksThePinyinMatchFollowsAndOpens() throws Exception {
        enter("xiao");
        awaitResults();
        assertEquals("1 users found", search.views.footerText.getText().toString());
        List<PersonListItem> rows = rows(search, PersonListItem.class);
        assertEquals(1, rows.size());
        PersonListItem row = rows.get(0);
        // "xiao" is the spelling of 小 in 王小明
        Spanned name = (Spanned) row.views.nameView.getText();
        assertEquals("王小明", name.toString());
        // Exactly one background span is allowed, and it must cover only 小: the mark falls on the
        // matched character and not on the whole name.
        BackgroundColorSpan[] marks = name.getSpans(0, name.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("小", name.subSequence(name.getSpanStart(marks[0]), name.getSpanEnd(marks[0])).toString());

        // follow from the row: a waiting dialog, then the button turns
        row.views.descView.performClick();
        // The dialog is checked right after the click, before any idling, because the follow
        // dismisses it once it completes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.idleUntil("the follow", () -> "Unfollow".equals(row.views.descView.getText().toString()));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // the row opens the user's page
        ListView list = search.views.resultList;
        // The row view at position 0 fires the list's item listener, which has to push a
        // UserInfoView as the last page.
        list.performItemClick(row, 0, 0);
        assertTrue(lastPage() instanceof UserInfoView);
    }

    @Test
    public void findsStatusesPagesAndSendsWithTheTopic() throws Exception {
        search.views.inputEdit.setText("Morning");
        // The keyword is set without Enter, so the radio click alone both switches to status
        // search and starts it.
        search.views.typeRadioTwo.performClick();
        awaitResults();
        assertEquals(SearchLayout.SEARCH_BLOG, search.searchType);
        assertEquals("1 blogs found", search.views.footerText.getText().toString());
        assertEquals("Post a blog about Morning", search.views.emptyText.getText().toString());

        // the "more" row asks for page 2, which is empty: the page number goes back; a second tap
        // while it is on its way asks for nothing
        search.views.resultList.performItemClick(search.views.divider, 1, 1);
        search.views.resultList.performItemClick(search.views.divider, 1, 1);
        assertEquals(2, search.pageNumber);
        awaitResults();
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, search.pageNumber);

        search.views.emptyLayout.performClick();
        Intent compose = shadowOf(main).getNextStartedActivity();
        assertEquals(SendBlogActivity.class.getName(), compose.getComponent().getClassName());
        // The keyword comes back wrapped as a topic with a trailing space, in the inistr extra.
        assertEquals("#Morning# ", compose.getStringExtra("inistr"));

        // A null view at position 0 is enough: the listener opens the first status as a
        // BlogDetailInfoView.
        search.views.resultList.performItemClick(null, 0, 0);
        assertTrue(lastPage() instanceof BlogDetailInfoView);
    }

    @Test
    public void aFollowedChineseNameIsFoundInTheFollowingListByItsSpelling() throws Exception {
        enter("王");
        awaitResults();
        PersonListItem row = rows(search, PersonListItem.class).get(0);
        row.views.descView.performClick();
        AppHost.idleUntil("the follow", () -> "Unfollow".equals(row.views.descView.getText().toString()));

        UserInfoView mine = sideBar(5);
        AppHost.idleUntil("my page", () -> mine.user != null && !mine.loading);
        mine.tabGroup.findViewById(R.id.tab_attetion).performClick();
        // The two followed users must both be in displayList before filtering starts. Each setText
        // narrows the list at once, with no wait.
        AppHost.idleUntil("my following", () -> mine.attentionLoadId == -1 && mine.displayList.size() == 2);
        mine.searchEdit.setText("wxm"); // the initials
        assertEquals(java.util.Arrays.asList("王小明"), names(mine.displayList));
        mine.searchEdit.setText("xiaoming"); // the spelling
        assertEquals(java.util.Arrays.asList("王小明"), names(mine.displayList));
        mine.searchEdit.setText("bo");
        assertEquals(java.util.Arrays.asList("Bob"), names(mine.displayList));
    }

    @Test
    public void anEmptyKeywordSearchesNothing() throws Exception {
        // For an empty keyword, neither Enter nor either radio may start a request, so both ids
        // stay at -1.
        enter("");
        search.views.typeRadioOne.performClick();
        search.views.typeRadioTwo.performClick();
        assertEquals(-1, search.userRequestId);
        assertEquals(-1, search.blogRequestId);
    }
}
