package com.netease.wbhd.ui;

import com.netease.frame.activity.ActivityUtils;
import com.netease.wbhd.activity.SendBlogActivity;
import com.netease.wbhd.activity.SendMessageActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.IntCallback;

class UserInfoMenuListener implements IntCallback {

	final BlogDetailClickListener owner;

	UserInfoMenuListener(BlogDetailClickListener listener) {
		this.owner = listener;
	}

	@Override
	public void onIndex(int index) {
		// 0 and 1 pick or capture an image. 2 and 3 unfollow or follow, storing the id in
		// retweetLoadIdResult. 4 and 5 open composers. Other indexes are ignored.
		switch (index) {
		case 0:
			ActivityUtils.pickImage(owner.detailView.context,
					owner.detailView.blog.textWithoutUrl);
			break;
		case 1:
			ActivityUtils.captureImage(owner.detailView.context,
					owner.detailView.blog.textWithoutUrl);
			break;
		case 2:
			owner.detailView.retweetLoadIdResult = BlogApi.getInstance()
					.unfollowUser(owner.detailView.loader.id,
							owner.detailView.loader.screenName, null);
			break;
		case 3:
			owner.detailView.retweetLoadIdResult = BlogApi.getInstance()
					.followUser(owner.detailView.loader.id,
							owner.detailView.loader.screenName, null);
			break;
		case 4:
			SendBlogActivity.start(owner.detailView.context, null,
					owner.detailView.loader.name);
			break;
		case 5:
			SendMessageActivity.start(owner.detailView.getContext(),
					null, owner.detailView.loader
							.name);
			break;
		}
	}

}
