package com.netease.wbhd.widget;

/**
 * Callback that receives the first visible position, the visible and total counts, and a state
 * value.
 */
public interface OnScrollListener {

    public void onScroll(int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int state);

}
