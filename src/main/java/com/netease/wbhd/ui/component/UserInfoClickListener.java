/*
 * Opens the user detail view for the session's peer, using the name, id and screen name stored on
 * the layout. Clicks in a special session do nothing.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.ui.UserInfoView;

class UserInfoClickListener implements View.OnClickListener {
	final MessageSessionLayout owner;
	UserInfoClickListener(MessageSessionLayout owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if (!owner.isSpecialSession) {
			MainActivity.getInstance().openView(owner, 
					R.layout.hd_user_info_detail, 
					UserInfoView.buildArgs(owner.userName, owner.userId, owner.screenName));
		}
	}
}
