package com.netease.util;

/**
 * Told when a timer it was given to expires.
 */
public interface TimeoutListener {
    void onTimeout();
}
