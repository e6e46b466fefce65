/*
 * Loads the next page of the profile tab that is checked. For each tab it first compares the total
 * count with the number of items held. Once all items are loaded, it returns without a request.
 * Otherwise it starts a paged BlogApi request and stores the returned id in that tab's load-more
 * field, then shows the progress row with a "loading" text.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.model.Status2;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;

class UserInfoRefreshClickListener implements View.OnClickListener {

	final UserInfoView userInfoView;

	UserInfoRefreshClickListener(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	@Override
	public void onClick(View v) {
		int id = userInfoView.tabGroup.getCheckedId();
		if (id == userInfoView.tabBlog.getId()) {
			Status2 lastBlog;
			// With 40 blogs and 30 held, the next 15 are requested after item 29's cursorId.
			if (userInfoView.getBlogCount() == userInfoView.blogList.size())
				return;
			lastBlog = userInfoView.blogList.get(userInfoView.blogList.size() - 1);
			userInfoView.blogMoreLoadId = BlogApi.getInstance().getUserBlogs(userInfoView.userId, userInfoView.screenName, userInfoView.userId,
					lastBlog.cursorId, null, 15);
		} else {
			if (id == userInfoView.tabAttention.getId()) {
				if (userInfoView.getAttentionCount() == userInfoView.attentionList.size())
					return;
				// Attention and followed pages are continued from cursors kept on the view rather
				// than from the last item.
				userInfoView.attentionLoadId = BlogApi.getInstance().getAttentions(userInfoView.userId, userInfoView.screenName,
						userInfoView.attentionCursor);
			} else {
				if (id == userInfoView.tabFollowed.getId()) {
					if (userInfoView.getFollowedCount() == userInfoView.followedList.size())
						return;
					userInfoView.followedLoadId = BlogApi.getInstance().getFollowers(userInfoView.userId, userInfoView.screenName,
							userInfoView.followedCursor);
				} else if (id == userInfoView.tabFav.getId()) {
					Status2 lastBlog;
					if (userInfoView.getFavCount() == userInfoView.favList.size())
						return;
					lastBlog = userInfoView.favList.get(userInfoView.favList.size() - 1);
					// Favorites page like blogs do, after the last favorite's cursorId with a page
					// of 15.
					userInfoView.favMoreLoadId = BlogApi.getInstance().getFavorites(userInfoView.userId, lastBlog.cursorId, 15);
				}
			}
		}
		// The progress row shows unless a branch returned early, including when the checked id
		// matches no tab.
		userInfoView.progressLayout.setVisibility(View.VISIBLE);
		userInfoView.progressText.setText(userInfoView.context.getString(R.string.acquiring_data_in_progress));
	}

}
