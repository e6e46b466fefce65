/*
 * Expands or collapses the talent text as its checkbox changes.
 */
package com.netease.wbhd.ui;

import android.text.TextUtils;
import android.widget.CompoundButton;

class UserInfoTalentExpandListener implements CompoundButton.OnCheckedChangeListener {

	final UserInfoView userInfoView;

	UserInfoTalentExpandListener(UserInfoView userInfoView) {
		this.userInfoView = userInfoView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows every line with no ellipsis. Unchecked limits the text to two lines and
		// ends it with an ellipsis.
		if (isChecked) {
			userInfoView.talentText.setMaxLines(Integer.MAX_VALUE);
			userInfoView.talentText.setEllipsize(null);
		} else {
			userInfoView.talentText.setMaxLines(2);
			userInfoView.talentText.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

}
