/*
 * Handles the shrink button: zoom(true) lowers the scale one step, and setScale applies it around
 * the image centre.
 */
package com.netease.wbhd.activity;

import android.view.View;

/** 缩小图片 */
class ShowImageZoomOutListener implements View.OnClickListener {
    final ShowImageActivity activity;

    ShowImageZoomOutListener(ShowImageActivity showImageActivity) {
        activity = showImageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.zoom(true);
        activity.setScale(activity.scale);
        v.setFocusableInTouchMode(true);
    }
}
