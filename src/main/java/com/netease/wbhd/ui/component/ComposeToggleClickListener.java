/*
 * Switches the followers popup from its name selector to the follower selection panel. The name
 * selector slides out and the selection panel slides in, and the title changes to the send-message
 * heading.
 */
package com.netease.wbhd.ui.component;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.netease.wbhd.R;

class ComposeToggleClickListener implements View.OnClickListener {
	final FollowersPopup owner;

	ComposeToggleClickListener(FollowersPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.titleView.setText(R.string.send_message_to);
		owner.leftButton.setVisibility(View.GONE);
		owner.followersSelect.setVisibility(View.VISIBLE);
		owner.nameSelector.setVisibility(View.GONE);
		owner.nameSelector.startAnimation(AnimationUtils.loadAnimation(
				owner.context, R.anim.push_right_out));
		owner.followersSelect.startAnimation(AnimationUtils.loadAnimation(
				owner.context, R.anim.push_right_in));
		// The delay equals the duration of the slide-out animation started just above, so the
		// runnable runs only after that animation has finished.
		owner.nameSelector
				.postDelayed(
						new RemoveViewRunnable(this),
						owner.nameSelector.getAnimation()
								.getDuration());
	}
}
