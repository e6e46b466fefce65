/*
 * Receives search API replies and applies them to a search layout. A search reply is used only
 * when its request id equals the layout's pending user or blog id. The pending id is then reset to
 * -1, so a second reply with the same id is ignored, and the screen changes only if the layout's
 * search type still matches. Successful pages fill the list, mark an empty page as the end and
 * show the total in the footer with its digits colored. Failures show the error and step the page
 * counter back. User replies refresh the matching row or show an error whatever their request id.
 */
package com.netease.wbhd.ui;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.netease.model.SearchResult;
import com.netease.model.User;
import com.netease.model.UserSearchResult;
import com.netease.wbhd.R;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SearchApiCallback extends MessageDispatcher {
    final SearchLayout searchLayout;

    SearchApiCallback(SearchLayout searchLayout) {
        this.searchLayout = searchLayout;
    }

    @Override
    public void onEvent4104(int requestId, int errorCode, String error) {
        if (searchLayout.blogRequestId == requestId) {
            searchLayout.blogRequestId = -1;
            // A reply that arrives after the search type changed still clears the pending id but
            // changes nothing on screen.
            if (SearchLayout.SEARCH_BLOG == searchLayout.searchType) {
                searchLayout.showError(error);
                // Roll back the page counter
                if (searchLayout.pageNumber > 1) {
                    // Moves the counter opposite to the direction of the failed paging: with
                    // pageNumber 3 and isPrevPage false it becomes 2. A counter at 1 is never
                    // moved.
                    if (searchLayout.isPrevPage) {
                        searchLayout.pageNumber++;
                    } else {
                        searchLayout.pageNumber--;
                    }
                }
            }
        }
    }

    public void onEvent4098(int requestId, UserSearchResult result) {
        if (searchLayout.userRequestId == requestId) {
            searchLayout.userRequestId = -1;
            if (SearchLayout.SEARCH_USER == searchLayout.searchType) {
                searchLayout.showUserResults(result.users);
                searchLayout.dismissProgress();
                searchLayout.noMoreData = false;
                // noMoreData is reset to false first, so only an empty users array leaves it true.
                if (result == null || result.users.length == 0) {
                    searchLayout.noMoreData = true;
                }
                searchLayout.showLoading(false);
                // The user total goes into this instance's userCount, while the blog reply writes
                // the static SearchLayout.blogCount.
                searchLayout.userCount = result.total;
                Spanned sp = Html.fromHtml(searchLayout.context.getString(R.string.user_show_counts, new Object[]{searchLayout.userCount}));
                SpannableStringBuilder ss = new SpannableStringBuilder(sp);
                // Flag 2 is Pattern.CASE_INSENSITIVE, which has no effect on digits. Because
                // [0-9]* also matches the empty string, find() reports zero-length matches at
                // non-digit positions; in a footer like "Found 12 users" only the run "12" has
                // start < end.
                Matcher matcher = Pattern.compile("[0-9]*", 2).matcher(ss);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    if (start < end) {
                        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the color covers exactly the
                        // digit run.
                        ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(searchLayout.context, R.color.rich_text_click)), start, end, 33);
                    }
                }
                searchLayout.views.footerText.setText(ss);
                searchLayout.updateEmptyView(false);
            }
        }
    }

    public void onEvent4104(int requestId, SearchResult result) {
        if (searchLayout.blogRequestId == requestId) {
            searchLayout.blogRequestId = -1;
            if (SearchLayout.SEARCH_BLOG == searchLayout.searchType) {
                // Same flow as the user reply. The total here lands in the static blogCount, which
                // every SearchLayout instance shares.
                searchLayout.showBlogResults(result.results);
                searchLayout.dismissProgress();
                searchLayout.noMoreData = false;
                if (result == null || result.results.length == 0) {
                    searchLayout.noMoreData = true;
                }
                searchLayout.showLoading(false);
                SearchLayout.blogCount = result.total;
                Spanned sp = Html.fromHtml(searchLayout.context.getString(R.string.microblog_show_counts, new Object[]{SearchLayout.blogCount}));
                SpannableStringBuilder ss = new SpannableStringBuilder(sp);
                Matcher matcher = Pattern.compile("[0-9]*", 2).matcher(ss);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    if (start < end) {
                        ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(searchLayout.context, R.color.rich_text_click)), start, end, 33);
                    }
                }
                searchLayout.views.footerText.setText(ss);
                // The user reply passes false here; the blog reply passes true.
                searchLayout.updateEmptyView(true);
            }
        }
    }

    @Override
    public void onEvent4098(int requestId, int errorCode, String error) {
        // Mirror of the blog failure handler, used only when the pending user id matches and the
        // user type is still selected.
        if (searchLayout.userRequestId == requestId) {
            searchLayout.userRequestId = -1;
            if (SearchLayout.SEARCH_USER == searchLayout.searchType) {
                searchLayout.showError(error);
                // Roll back the page counter
                if (searchLayout.pageNumber > 1) {
                    if (searchLayout.isPrevPage) {
                        searchLayout.pageNumber++;
                    } else {
                        searchLayout.pageNumber--;
                    }
                }
            }
        }
    }

    /**
     * None of these three user replies checks the request id, so each reply of these kinds reaches
     * updateUserFollow.
     */
    public void onEvent1025(int requestId, User user) {
        searchLayout.updateUserFollow(user);
    }

    public void onEvent1026(int requestId, User user) {
        searchLayout.updateUserFollow(user);
    }

    public void onEvent2305(int requestId, User user) {
        searchLayout.updateUserFollow(user);
    }

    @Override
    public void onEvent1025(int requestId, int errorCode, String error) {
        // These failures show the error without comparing the request id.
        searchLayout.showError(error);
    }

    @Override
    public void onEvent1026(int requestId, int errorCode, String error) {
        searchLayout.showError(error);
    }
}
