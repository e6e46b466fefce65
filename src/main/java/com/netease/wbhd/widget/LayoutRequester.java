/*
 * Runnable that calls requestLayout on a MyImageView, so a layout pass can be posted.
 */
package com.netease.wbhd.widget;

class LayoutRequester implements Runnable {
    final MyImageView view;

    LayoutRequester(MyImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
    }
}
