/*
 * Carries out the action chosen in a blog detail's menu. It works on the shown blog's text or on
 * the loader user of the owning info view.
 */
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
		// 0 shares the blog text and 1 copies it. 2 and 3 unfollow or follow, storing the id in
		// retweetLoadIdResult. 4 and 5 open composers. Other indexes are ignored.
		switch (index) {
		// Both text actions use textWithoutUrl, not the full text.
		case 0:
			ActivityUtils.shareText(owner.infoView.context,
					owner.infoView.blog.textWithoutUrl);
			break;
		case 1:
			ActivityUtils.copyToClipboard(owner.infoView.context,
					owner.infoView.blog.textWithoutUrl);
			break;
		case 2:
			// Follow and unfollow go to the loader user's id and screen name, not the blog author
			// field.
			owner.infoView.retweetLoadIdResult = BlogApi.getInstance()
					.unfollowUser(owner.infoView.loader.id,
							owner.infoView.loader.screenName, null);
			break;
		case 3:
			owner.infoView.retweetLoadIdResult = BlogApi.getInstance()
					.followUser(owner.infoView.loader.id,
							owner.infoView.loader.screenName, null);
			break;
		case 4:
			// Both composers receive null as the first value and the loader user's name as the
			// second.
			SendBlogActivity.startWithText(owner.infoView.context, null,
					owner.infoView.loader.name);
			break;
		case 5:
			SendMessageActivity.start(owner.infoView.getContext(),
					null, owner.infoView.loader
							.name);
			break;
		}
	}

}
