/*
 * Handles the enlarge button: zoom(false) raises the scale one step, and setScale applies it
 * around the image centre.
 */
package com.netease.wbhd.activity;

import android.view.View;

/** 放大图片 */
class ShowImageZoomInListener implements View.OnClickListener {
    final ShowImageActivity activity;

    ShowImageZoomInListener(ShowImageActivity showImageActivity) {
        activity = showImageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.zoom(false);
        activity.setScale(activity.scale);
        v.setFocusableInTouchMode(true);
    }
}
