/*
 * Expands or collapses the user description text as its checkbox changes.
 */
package com.netease.wbhd.ui;

import android.text.TextUtils;
import android.widget.CompoundButton;

class UserInfoDescExpandListener implements CompoundButton.OnCheckedChangeListener {

	final UserInfoView userInfoView;

	UserInfoDescExpandListener(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows every line with no ellipsis. Unchecked limits the text to two lines and
		// ends it with an ellipsis.
		if (isChecked) {
			userInfoView.descText.setMaxLines(Integer.MAX_VALUE);
			userInfoView.descText.setEllipsize(null);
		} else {
			userInfoView.descText.setMaxLines(2);
			userInfoView.descText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

}
