package com.netease.wbhd.widget;

/**
 * Callback that reports a new index value to a listener.
 */
public interface OnIndexChangedListener {

    public abstract void onIndexChanged(int index);
}
