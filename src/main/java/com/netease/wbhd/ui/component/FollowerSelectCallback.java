/*
 * Handles the outcome of picking a follower in FollowersPopup. On success it swaps the followers
 * list for a name-selection panel set up with the chosen user id, slides the two panels with
 * animations, shows the back button and retitles the popup with the user id. On failure it passes
 * the id on to the popup's own callback and closes the popup.
 */
package com.netease.wbhd.ui.component;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.netease.wbhd.R;

class FollowerSelectCallback implements ResultCallback {

    final FollowersPopup owner;

    FollowerSelectCallback(FollowersPopup followersPopup) {
        owner = followersPopup;
    }

    @Override
    public void onSucceed(String userId) {
        owner.nameSelector = (FollowersNameSelect) owner.inflater.inflate(
                R.layout.followers_names_select_lay, null);
        owner.nameSelector.setSelectListener(owner.selectListener);
        // Index 2 puts the new panel at a fixed place among root's children.
        owner.root.addView(owner.nameSelector, 2);
        owner.nameSelector.init(owner.accountId, owner.userId, owner.token,
                2, userId);
        owner.nameSelector.startAnimation(AnimationUtils.loadAnimation(owner.context,
                R.anim.push_left_in));
        owner.followersSelect.startAnimation(AnimationUtils.loadAnimation(owner.context,
                R.anim.push_left_out));
        owner.followersSelect.setVisibility(View.GONE);
        owner.leftButton.setVisibility(View.VISIBLE);
        owner.titleView.setText((owner.context.getResources()
                .getString(R.string.send_message_to)) + " \"" + userId + "\"");
    }

    @Override
    public void onFail(String userId) {
        owner.callback.onFail(userId);
        if (owner.popup != null) {
            owner.popup.dismiss();
        }
    }
}
