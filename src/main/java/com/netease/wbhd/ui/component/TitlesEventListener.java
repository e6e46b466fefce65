/*
 * Turns background check results into unread badges on the titles component. Values 1 to 5 of the
 * first argument map to the home, message, atme, myinfo and comment tabs.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.service.CheckResultListener;

class TitlesEventListener implements CheckResultListener {
	final TitlesComponent owner;

	TitlesEventListener(TitlesComponent owner) {
		this.owner = owner;
	}

	@Override
	public void onNotification(int type_minute, String type_mention_status,
			int count_dm) {
		// Any other value is ignored, and the string argument is not read here.
		switch (type_minute) {
		case 1:
			owner.setUnreadCount("home",
					count_dm);
			break;

		case 2:
			owner.setUnreadCount("message",
					count_dm);
			break;

		case 3:
			owner.setUnreadCount("atme",
					count_dm);
			break;

		case 4:
			owner.setUnreadCount("myinfo",
					count_dm);
			break;

		case 5:
			owner.setUnreadCount("comment", count_dm);
			break;
		default:
			break;
		}
	}
}
