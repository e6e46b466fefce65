package com.netease.wbhd.util;

/**
 * A page that wants to know when it becomes the selected one among its siblings.
 */
public interface LifecycleListener {
    void onPageSelected(int index);
}
