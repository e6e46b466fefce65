package com.netease.wbhd.ui;

import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;

/**
 * Handles the favorite popup: 0 adds, 1 removes, 2 dismisses.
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
                // The returned request id is stored so the view can match the response to this
                // action.
                this.clickListener.userInfoView.actionRequestId = BlogApi.getInstance().addFavorite(this.clickListener.userInfoView.user.id, null);
                return;
            case 1:
                this.clickListener.userInfoView.actionRequestId = BlogApi.getInstance().removeFavorite(this.clickListener.userInfoView.user.id, null);
                return;
            case 2:
                this.menu.dismiss();
                return;
            default:
                return;
        }
    }
}
