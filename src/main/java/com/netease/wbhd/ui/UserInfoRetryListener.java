/*
 * Retries after an error by asking the user info view to load again with loadData(2, null).
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.widget.OnRetryListener;

class UserInfoRetryListener implements OnRetryListener{

    final UserInfoView userInfoView;

    UserInfoRetryListener(UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public void onRetry() {
        userInfoView.loadData(2, null);
    }
}
