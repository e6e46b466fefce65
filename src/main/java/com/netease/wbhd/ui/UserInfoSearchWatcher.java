/*
 * Rebuilds the shared display list of the profile view from search text. Non-empty text hides the
 * empty view and shows the matches from UserInfoView.filterList. Empty text shows the empty view
 * and restores the tab's default list.
 */
package com.netease.wbhd.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.netease.util.StringUtils;

class UserInfoSearchWatcher implements TextWatcher {

	final UserInfoView userInfoView;

	UserInfoSearchWatcher(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	@Override
	public void afterTextChanged(Editable filter) {
		// UserInfoTabClickListener also calls this method directly to reapply the current filter
		// after a tab switch.
		if (!StringUtils.isEmpty(filter.toString())) {
			userInfoView.emptyView.setVisibility(View.GONE);
			// The list is cleared and refilled in place, and then the adapter is notified.
			userInfoView.displayList.clear();
			userInfoView.displayList.addAll(UserInfoView.filterList(userInfoView, filter.toString()));
			userInfoView.adapter.notifyDataSetChanged();
		} else {
			userInfoView.emptyView.setVisibility(View.VISIBLE);
			userInfoView.displayList.clear();
			userInfoView.displayList.addAll(userInfoView.getDefaultList());
			userInfoView.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// DO NOTHING
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// DO NOTHING
	}

}
