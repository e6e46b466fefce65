/*
 * Switches the profile screen between its four tabs and handles their refresh buttons. Each tab
 * branch marks itself active and fills its list with fillTabList. It sets the search box, then
 * loads the first page if nothing is cached, or copies the cached list into the shared display
 * list. Each refresh branch acts only when that tab has no load in progress, and then calls
 * refreshTab.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.widget.OnViewClickListener;

class UserInfoTabClickListener implements OnViewClickListener {

	final UserInfoView userInfoView;

	UserInfoTabClickListener(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	// active tab: 0 blog, 1 attention, 2 followed, 3 favorites; pages hold 15 items
	@Override
	public void onViewClick(View view) {
		// The tip view is hidden on every click, even for ids that match no case.
		userInfoView.tipView.setVisibility(View.GONE);
		switch (view.getId()) {
		// Each tab has two ids that run the same branch.
		case R.id.tab_fav:
		case R.id.frame_tab_fav: {
			// The shown tab is the active one even when its list is not fetched again.
			UserInfoView.setActiveTab(userInfoView, 3);
			UserInfoView.fillTabList(userInfoView, userInfoView.favList, userInfoView.getFavCount());
			userInfoView.searchEdit.setVisibility(View.GONE);
			// The first page is fetched only when the server count is above zero, nothing is
			// cached, and the load id is -1, which this code treats as no request in progress.
			// With 12 favorites, an empty list and id -1, the display is cleared and a null-cursor
			// request for 15 starts.
			if ((userInfoView.getFavCount() > 0) && (userInfoView.favList.size() == 0) && (userInfoView.favLoadId == -1)) {
				userInfoView.emptyView.setVisibility(View.GONE);
				userInfoView.displayList.clear();
				// refresh(false) is used while the list waits for data, and refresh(true) once the
				// cached items are in place.
				userInfoView.adapter.refresh(false);
				UserInfoView.setActiveTab(userInfoView, 3);
				userInfoView.favLoadId = BlogApi.getInstance().getFavorites(userInfoView.userId, null, 15);
			} else {
				userInfoView.displayList.clear();
				userInfoView.displayList.addAll(userInfoView.favList);
				userInfoView.adapter.refresh(true);
			}
		}
			break;
		case R.id.tab_fav_fresh:
		case R.id.frame_tab_fav_fresh:
			// A refresh is ignored while the favorites load id is not -1, so two loads for one tab
			// never overlap.
			if (userInfoView.favLoadId == -1) {
				UserInfoView.setActiveTab(userInfoView, 3);
				userInfoView.refreshTab(-1, null);
			}
			break;
		case R.id.tab_blog:
		case R.id.frame_tab_blog: {
			UserInfoView.setActiveTab(userInfoView, 0);
			UserInfoView.fillTabList(userInfoView, userInfoView.blogList, userInfoView.getBlogCount());
			// Blogs and favorites cannot be searched, so the search box is hidden for them.
			userInfoView.searchEdit.setVisibility(View.GONE);
			if ((userInfoView.getBlogCount() > 0) && (userInfoView.blogList.size() == 0) && (userInfoView.blogLoadId == -1)) {
				userInfoView.emptyView.setVisibility(View.GONE);
				UserInfoView.setActiveTab(userInfoView, 0);
				userInfoView.displayList.clear();
				userInfoView.adapter.refresh(false);
				// The first blog page has no cursor. The user id is passed twice, as the call
				// requires.
				userInfoView.blogLoadId = BlogApi.getInstance().getUserBlogs(userInfoView.userId, userInfoView.screenName, userInfoView.userId,
						null, null, 15);
			} else {
				userInfoView.displayList.clear();
				userInfoView.displayList.addAll(userInfoView.blogList);
				userInfoView.adapter.refresh(true);
			}
		}
			break;
		case R.id.tab_blog_fresh:
		case R.id.frame_tab_blog_fresh:
			if (userInfoView.blogLoadId == -1) {
				UserInfoView.setActiveTab(userInfoView, 0);
				userInfoView.refreshTab(-1, null);
			}
			break;
		case R.id.tab_attetion:
		case R.id.frame_tab_attetion: {
			UserInfoView.setActiveTab(userInfoView, 1);
			// The hint is set before the box is shown, so it never appears with the hint of the
			// other tab.
			userInfoView.searchEdit.setHint(userInfoView.context.getString(R.string.search_who_attetion));
			UserInfoView.fillTabList(userInfoView, userInfoView.attentionList, userInfoView.getAttentionCount());
			userInfoView.searchEdit.setVisibility(View.VISIBLE);
			if ((userInfoView.getAttentionCount() > 0) && (userInfoView.attentionList.size() == 0) && (userInfoView.attentionLoadId == -1)) {
				userInfoView.emptyView.setVisibility(View.GONE);
				UserInfoView.setActiveTab(userInfoView, 1);
				// The cursor is reset to 0 before the first page so paging starts from the
				// beginning.
				userInfoView.attentionCursor = 0;
				userInfoView.displayList.clear();
				userInfoView.adapter.refresh(false);
				userInfoView.attentionLoadId = BlogApi.getInstance().getAttentions(userInfoView.userId, userInfoView.screenName, userInfoView.attentionCursor);
			} else {
				// If search text is present, the filter is reapplied through the watcher instead
				// of showing the whole cached list.
				if (!StringUtils.isEmpty(userInfoView.searchEdit.getText().toString()))
					userInfoView.searchWatcher.afterTextChanged(userInfoView.searchEdit.getText());
				else {
					userInfoView.displayList.clear();
					userInfoView.displayList.addAll(userInfoView.attentionList);
					userInfoView.adapter.refresh(true);
				}
			}
		}
			break;
		case R.id.tab_attetion_fresh:
		case R.id.frame_tab_attetion_fresh:
			if (userInfoView.attentionLoadId == -1) {
				// Clearing the search text first keeps the refreshed list from staying filtered by
				// the old query.
				userInfoView.searchEdit.setText(null);
				UserInfoView.setActiveTab(userInfoView, 1);
				userInfoView.attentionCursor = 0;
				userInfoView.refreshTab(-1, null);
			}
			break;
		case R.id.tab_followed:
		case R.id.frame_tab_followed: {
			UserInfoView.setActiveTab(userInfoView, 2);
			userInfoView.searchEdit.setHint(userInfoView.context.getString(R.string.search_who_attetioned));
			UserInfoView.fillTabList(userInfoView, userInfoView.followedList, userInfoView.getFollowedCount());
			userInfoView.searchEdit.setVisibility(View.VISIBLE);
			if ((userInfoView.getFollowedCount() > 0) && (userInfoView.followedList.size() == 0) && (userInfoView.followedLoadId == -1)) {
				userInfoView.emptyView.setVisibility(View.GONE);
				userInfoView.displayList.clear();
				userInfoView.adapter.refresh(false);
				UserInfoView.setActiveTab(userInfoView, 2);
				// The followers list pages from cursor 0 in the same way as attentions.
				userInfoView.followedCursor = 0;
				userInfoView.followedLoadId = BlogApi.getInstance().getFollowers(userInfoView.userId, userInfoView.screenName, userInfoView.followedCursor);
			} else {
				if (!StringUtils.isEmpty(userInfoView.searchEdit.getText().toString()))
					userInfoView.searchWatcher.afterTextChanged(userInfoView.searchEdit.getText());
				else {
					userInfoView.displayList.clear();
					userInfoView.displayList.addAll(userInfoView.followedList);
					userInfoView.adapter.refresh(true);
				}
			}
		}
			break;
		case R.id.tab_followed_fresh:
		case R.id.frame_tab_followed_fresh:
			if (userInfoView.followedLoadId == -1) {
				// The followers refresh clears the search box and resets its cursor to 0, as the
				// attentions refresh does.
				userInfoView.searchEdit.setText(null);
				UserInfoView.setActiveTab(userInfoView, 2);
				userInfoView.followedCursor = 0;
				userInfoView.refreshTab(-1, null);
			}
			break;
		}
	}

}
