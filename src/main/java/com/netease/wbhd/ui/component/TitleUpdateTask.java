/*
 * Defers a title change to the UI thread of TitlesComponent: postUpdate stores a position and text
 * and posts this task; run removes the page adapter's entries from index 1 on and hands both
 * values to the first child if it is a PageLogger.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

import com.netease.wbhd.ui.manager.PageLogger;
import com.netease.wbhd.ui.manager.PageViewAdapter;

class TitleUpdateTask implements Runnable {

    final TitlesComponent owner;
    int position;
    String text;

    TitleUpdateTask(TitlesComponent titlesComponent) {
        owner = titlesComponent;
    }

    /**
     * One instance holds a single pending pair, so a second postUpdate before run overwrites it
     * and every queued run uses the latest values.
     */
    public void postUpdate(int pos, String title) {
        position = pos;
        text = title;
        owner.post(this);
    }

    @Override
    public void run() {
        PageViewAdapter childViewHandler = owner.pageFlyLayout.getAdapter();
        if (childViewHandler != null) {
            childViewHandler.removeFrom(1);
        }
        if (owner.pageFlyLayout.getChildCount() > 0) {
            View headerView = owner.pageFlyLayout.getChildAt(0);
            if (headerView instanceof PageLogger) {
                ((PageLogger) headerView).log(position, text);
            }
        }
    }
}
