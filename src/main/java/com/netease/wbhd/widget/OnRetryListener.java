/*
 * Single callback with no arguments or result; RetryClickListener invokes onRetry on the listener
 * MyEmptyViews holds.
 */
package com.netease.wbhd.widget;

public interface OnRetryListener {
    void onRetry();
}
