/*
 * Runnable that, when run, closes the holder's user-info view through the main activity. It holds
 * no other state.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.activity.MainActivity;

class ItemActionRunnable implements Runnable {

    final UserInfoRequestListener holder;

    ItemActionRunnable(UserInfoRequestListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        MainActivity.getInstance().closeView(holder.userInfoView);
    }

}
