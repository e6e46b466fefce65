/*
 * Listener interface with one no-argument method, onFinished.
 */
package com.netease.frame.callback;

public interface Callback {
    void onFinished();
}
