/*
 * Opens the detail view for the signed-in user from a message session. Clicks in a special session
 * do nothing.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.UserInfoView;

class SelfInfoClickListener implements View.OnClickListener {
	final MessageSessionLayout owner;
	SelfInfoClickListener(MessageSessionLayout owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (!owner.isSpecialSession) {
			// getCurrentUser must return a user here, because its name, id and screen name are
			// read without a null check.
			User user = BlogApi.getInstance().getCurrentUser();
			MainActivity.getInstance().openView(owner, 
					R.layout.hd_user_info_detail, 
					UserInfoView.buildArgs(user.name, user.id, user.screenName));
		}
	}
}
