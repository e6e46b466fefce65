/*
 * Reacts to a pick in a popup list for the user shown in the click listener's user info view.
 * Index 0 or 1 starts a block or unblock request for that user, index 2 closes the menu, and other
 * indexes do nothing.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;

/**
 * Handles the block popup of the user page: 0 blocks the user, 1 unblocks, 2 dismisses.
 */
class FavoriteMenuListener implements IntCallback {
    final UserInfoActionClickListener clickListener;
    final ListPopupMenu menu;

    FavoriteMenuListener(UserInfoActionClickListener userInfoActionClickListener, ListPopupMenu listPopupMenu) {
        this.clickListener = userInfoActionClickListener;
        this.menu = listPopupMenu;
    }

    public void onIndex(int idx) {
        switch (idx) {
            case 0:
                // The id and the screen name of the same user are both sent. The returned request
                // id replaces any earlier value in the view's blockRequestId, and the menu is left
                // open.
                this.clickListener.userInfoView.blockRequestId = BlogApi.getInstance().blockUser(this.clickListener.userInfoView.user.id, this.clickListener.userInfoView.user.screenName);
                return;
            case 1:
                this.clickListener.userInfoView.blockRequestId = BlogApi.getInstance().unblockUser(this.clickListener.userInfoView.user.id, this.clickListener.userInfoView.user.screenName);
                return;
            case 2:
                this.menu.dismiss();
                return;
            default:
                return;
        }
    }
}
