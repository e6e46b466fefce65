package com.netease.wbhd.widget;

/**
 * Argument-free callback invoked to signal a load.
 */
public interface OnLoadListener {

    public abstract void onLoad();
}
