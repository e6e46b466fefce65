package com.netease.transaction;

import com.netease.util.Callback;

/**
 * A Callback that restarts the given RetryingRequest each time it runs.
 */
class ForwardingCallback implements Callback {

    final RetryingRequest request;

    ForwardingCallback(RetryingRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.restart();
    }
}
