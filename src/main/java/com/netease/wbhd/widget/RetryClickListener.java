/*
 * On click, calls onRetry on the listener held by MyEmptyViews, and does nothing when that
 * listener is null.
 */
package com.netease.wbhd.widget;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {
    RetryClickListener(MyEmptyViews emptyViews) {
        this.emptyViews = emptyViews;
    }

    public void onClick(View view) {
        if(emptyViews.listener != null)
            emptyViews.listener.onRetry();
    }

    final MyEmptyViews emptyViews;
}
