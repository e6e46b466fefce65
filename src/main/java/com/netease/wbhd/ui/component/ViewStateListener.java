/*
 * Callback pair for a view being shown or hidden.
 */
package com.netease.wbhd.ui.component;

public interface ViewStateListener {
    public void onShow();
    public void onHide();
}
