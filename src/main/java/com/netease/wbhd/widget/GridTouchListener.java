package com.netease.wbhd.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler that tells the grid which cell was pressed on ACTION_DOWN.
 */
class GridTouchListener implements View.OnTouchListener {

    final EmoticonGrid grid;

    GridTouchListener(EmoticonGrid grid) {
        this.grid = grid;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                grid.handleView(view);
                break;
            }
        }

        // Returning false leaves the event unconsumed, so the grid's own item click handling still
        // runs.
        return false;
    }
}
