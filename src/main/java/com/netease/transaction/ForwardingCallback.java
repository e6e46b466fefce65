package com.netease.transaction;

import com.netease.common.ScheduledTask;

/**
 * A ScheduledTask that restarts the given RetryingRequest each time it runs.
 */
class ForwardingCallback implements ScheduledTask {

    final RetryingRequest request;

    ForwardingCallback(RetryingRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.restart();
    }
}
