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
		// Type codes 1 to 5 map to tab tags, and count_dm becomes that tab's unread count; other
		// codes are ignored.
		switch (type_minute) {
		case 1:
			TitlesComponent.setUnreadCount(owner, "home",
					count_dm);
			break;

		case 2:
			TitlesComponent.setUnreadCount(owner, "message",
					count_dm);
			break;

		case 3:
			TitlesComponent.setUnreadCount(owner, "atme",
					count_dm);
			break;

		case 4:
			TitlesComponent.setUnreadCount(owner, "myinfo",
					count_dm);
			break;

		case 5:
			TitlesComponent.setUnreadCount(owner,
					"comment", count_dm);
			break;
		default:
			break;
		}
	}
}
