package com.netease.wbhd.widget;

/**
 * Argument-free callback invoked to signal a refresh.
 */
public interface OnRefreshListener {

    public abstract void onRefresh();
}
