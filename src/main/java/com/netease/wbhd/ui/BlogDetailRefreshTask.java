/*
 * Runnable that closes the given BlogDetailInfoView through MainActivity when run, so whoever
 * posts it decides when the view goes away.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.activity.MainActivity;

class BlogDetailRefreshTask implements Runnable {
    final BlogDetailInfoView infoView;

    BlogDetailRefreshTask(BlogDetailInfoView blogDetailInfoView) {
        this.infoView = blogDetailInfoView;
    }

    @Override
    public void run() {
        MainActivity.getInstance().closeView(infoView);
    }

}
