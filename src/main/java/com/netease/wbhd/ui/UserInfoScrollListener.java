/*
 * Keeps two tab groups in step while the profile list scrolls. Once the first row has scrolled
 * away, the floating tab group takes the inner group's selection and becomes visible. Back at the
 * top, the inner group takes the floating group's selection and the floating group hides. The
 * visibility checks make each switch happen once rather than on every scroll event.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.AbsListView;

class UserInfoScrollListener implements AbsListView.OnScrollListener {

	final UserInfoView userInfoView;

	UserInfoScrollListener(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// DO NOTHING
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// firstVisibleItem 1 or more means the header row at position 0 is off screen.
		if (firstVisibleItem >= 1) {
			// The selection is copied before the group is shown, so it appears with the right tab
			// already checked.
			if (userInfoView.floatingTabs.getVisibility() == View.GONE) {
				int id = userInfoView.tabGroup.getCheckedId();
				if (id == userInfoView.tabBlog.getId())
					userInfoView.floatingTabs.check(userInfoView.blogFreshView.getId());
				else if (id == userInfoView.tabAttention.getId())
					userInfoView.floatingTabs.check(userInfoView.attentionFreshView.getId());
				else if (id == userInfoView.tabFollowed.getId())
					userInfoView.floatingTabs.check(userInfoView.followedFreshView.getId());
				else if (id == userInfoView.tabFav.getId())
					userInfoView.floatingTabs.check(userInfoView.favFreshView.getId());
				userInfoView.floatingTabs.setVisibility(View.VISIBLE);
			}
		} else if (userInfoView.floatingTabs.getVisibility() == View.VISIBLE) {
			// The mapping runs the other way here, from the fresh views back to the inner tabs, so
			// the selection survives the switch.
			int id = userInfoView.floatingTabs.getCheckedId();
			if (id == userInfoView.blogFreshView.getId())
				userInfoView.tabGroup.check(userInfoView.tabBlog.getId());
			else if (id == userInfoView.attentionFreshView.getId())
				userInfoView.tabGroup.check(userInfoView.tabAttention.getId());
			else if (id == userInfoView.followedFreshView.getId())
				userInfoView.tabGroup.check(userInfoView.tabFollowed.getId());
			else if (id == userInfoView.favFreshView.getId())
				userInfoView.tabGroup.check(userInfoView.tabFav.getId());
			userInfoView.floatingTabs.setVisibility(View.GONE);
		}
	}
};
