/*
 * Scrolls a PullListView's children in halving steps until a chosen child's top meets the list's
 * top, or its bottom meets the list's bottom. Each align call cancels any pending run and posts a
 * fresh one.
 */
package com.netease.wbhd.widget;

import android.view.View;

class AlignViewRunnable implements Runnable {

    AlignViewRunnable(PullListView pulllistview) {
        list = pulllistview;
    }

    public void align(View view, boolean flag) {
        list.removeCallbacks(this);
        target = view;
        alignTop = flag;
        list.post(this);
    }

    /**
     * Example for top alignment with the target's top at -40: the offsets are 20, 10, 5 and then
     * 5, ending at 0. Any step over 5 is halved and posted again.
     */
    public void run() {
        int i = list.getBottom();
        int j = list.getTop();
        int k = j + target.getBottom();
        int l = j + target.getTop();
        int i1;
        if (alignTop) {
            i1 = j - l;
        } else {
            i1 = k - i;
        }
        if (i1 > 0) {
            if (i1 > MIN_STEP) {
                i1 /= 2;
                list.post(this);
            } else {
                list.removeCallbacks(this);
            }
            if (!alignTop)
                i1 = -i1;
            list.offsetChildren(i1);
            list.invalidate();
        }
    }

    private static final int MIN_STEP = 5;
    private View target;
    private boolean alignTop;
    final PullListView list;
}
