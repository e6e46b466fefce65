/*
 * Dispatches clicks from the user profile's action buttons by view id. One id builds a popup menu,
 * one shows the group dialog, two open composers, one sends a follow or unfollow request, one
 * opens profile editing, two toggle description checkboxes, and one opens the avatar image. Every
 * branch reads its data from the shared UserInfoView.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.EditUserInfoActivity;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.activity.SendMessageActivity;
import com.netease.wbhd.activity.ShowImageActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.GroupDialog;
import com.netease.wbhd.ui.component.ListPopupMenu;

class UserInfoActionClickListener implements View.OnClickListener {

	final UserInfoView userInfoView;

	UserInfoActionClickListener(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	@Override
	public void onClick(View v) {
		// An id that matches no case is ignored.
		switch (v.getId()) {
		case R.id.op_block:
			ListPopupMenu morePopMenu = new ListPopupMenu(userInfoView.context);

			// The first menu item uses id 0 when the user is not blocked and id 1 when blocked, so
			// the menu listener can tell the two actions apart. The cancel item is always id 2.
			if(!userInfoView.user.blocking)
				morePopMenu.addItem(0, "加黑");
			else
				morePopMenu.addItem(1, "取消加黑");

			morePopMenu.addItem(2, userInfoView.context.getString(R.string.cancel));
			// FavoriteMenuListener receives both this listener and the menu it serves.
			morePopMenu.setListener(new FavoriteMenuListener(this, morePopMenu));

			int[] location = new int[2];
			userInfoView.moreButton.getLocationOnScreen(location);
			// The menu anchors at the horizontal centre of the bottom edge of the more button. A
			// button at screen (100, 200) with width 40 and height 30 gives x 120 and y 230, and
			// the button height 30 is passed as the last argument.
			morePopMenu.show(userInfoView.moreButton, location[0] + userInfoView.moreButton.getMeasuredWidth() / 2, location[1]
					+ userInfoView.moreButton.getMeasuredHeight(), userInfoView.moreButton.getMeasuredHeight());
			break;
		case R.id.op_group:
			GroupDialog.getInstance().show2(userInfoView.context, userInfoView.user, false);
			break;
		case R.id.op_at:
			SendBlogActivity.startWithText(userInfoView.context, null, userInfoView.user.name);
			break;
		case R.id.op_mail:
			SendMessageActivity.start(userInfoView.getContext(), null, userInfoView.user.name);
			break;
		case R.id.op_button:
			// The view is marked busy before the request goes out. The returned request id is
			// stored in followRequestId.
			userInfoView.setBusy(true);
			// isFollowing picks the call: a user already followed is unfollowed, and otherwise
			// followed.
			if (userInfoView.isFollowing)
				userInfoView.followRequestId = BlogApi.getInstance().unfollowUser(userInfoView.userId, userInfoView.screenName, null);
			else
				userInfoView.followRequestId = BlogApi.getInstance().followUser(userInfoView.userId, userInfoView.screenName, null);
			break;
		case R.id.edit_info:
			// Profile editing opens only on the user's own profile; on other profiles this id does
			// nothing.
			if (userInfoView.isSelf)
				EditUserInfoActivity.start(userInfoView.context, userInfoView.user.name, userInfoView.user.profileImageUrl, userInfoView.user.description);
			break;
		case R.id.lay_talent_desc:
			// Tapping the row flips its checkbox, so the checkbox's checked-change listener
			// decides how the text expands.
			userInfoView.talentCheckBox.setChecked(!userInfoView.talentCheckBox.isChecked());
			break;
		case R.id.lay_user_desc:
			userInfoView.descCheckBox.setChecked(!userInfoView.descCheckBox.isChecked());
			break;
		case R.id.user_icon:
			ShowImageActivity.start(userInfoView.context, userInfoView.user.profileImageUrl);
		}

	}

}
