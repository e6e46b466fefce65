/*
 * Re-shows the suggestion popup through showPopupAt and places the location popup horizontally
 * against the width of the root view, updating it in place if it is showing and showing it
 * otherwise.
 */
package com.netease.wbhd.ui.component;

import com.netease.util.StringUtils;

/**
 * refresh the positions of the suggestion and location popups
 *
 */
class PopupPositionTask implements Runnable {

    final SendBlogLayout layout;

    PopupPositionTask(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void run() {
        if (layout.suggestionPopup != null) {
            layout.showPopupAt(layout.suggestionPopup);
        }
        if (layout.locationPopup != null) {
            // locate pop up toolbox
            int offset = -250;
            int width = StringUtils.getDisplayWidth();
            int end = layout.getRootView()
                    .getWidth();
            // The offset stays -250 unless the root is at least the display width minus 500 wide;
            // then it becomes half the root width minus half the display width, so a 1280 root on
            // a 1280 display gives 0.
            if (end / 2 + 250 >= width / 2) {
                offset = end / 2 - width / 2;
            }
            if (layout.locationPopup.isShowing()) {
                layout.locationPopup.update(offset, 0, -1, -1);
            } else {
                layout.locationPopup.showAtLocation(layout, 0, offset, 0);
            }
        }
    }
}
