/*
 * Opens a detail screen for a tapped profile list row: a blog detail for a Status2 item, a user
 * profile for a User item.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.AdapterView;

import com.netease.model.Status2;
import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class UserInfoItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final UserInfoView userInfoView;

	UserInfoItemClickListener(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter index is the list position minus 3, so position 3 maps to item 0. Items that
		// are neither Status2 nor User open nothing.
		if (userInfoView.adapter.getItem(position - 3) instanceof Status2) {
			Status2 stat = (Status2) userInfoView.adapter.getItem(position - 3);
			MainActivity.getInstance().openView(userInfoView, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(stat));
		} else if (userInfoView.adapter.getItem(position - 3) instanceof User) {
			User u = (User) userInfoView.adapter.getItem(position - 3);
			// The new profile is built from the tapped user's name, id and screen name.
			MainActivity.getInstance().openView(userInfoView, R.layout.hd_user_info_detail, UserInfoView.buildArgs(u.name, u.id, u.screenName));
		}
	}

};
