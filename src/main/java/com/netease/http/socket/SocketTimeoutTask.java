/*
 * Timeout callback for an HttpSocket. When it fires and an input stream exists, it marks the
 * socket as timed out and wakes every thread waiting on that stream's buffer.
 */
package com.netease.http.socket;

import com.netease.util.TimeoutListener;
import com.netease.common.log.Logger;

/**
 * HttpSocket时间超时任务
 *
 */
class SocketTimeoutTask implements TimeoutListener {
    final HttpSocket httpSocket;

    /**
     * 超时时间。构造时传入负值，则使用HttpSocket的默认超时时间。
     */
    private int timeout;

    public SocketTimeoutTask(HttpSocket socket, int t) {
        this.httpSocket = socket;
        // Only a negative t falls back to defaultTimeout; zero is kept as given.
        if (t < 0) {
            this.timeout = httpSocket.defaultTimeout;
        } else {
            this.timeout = t;
        }
    }

    @Override
    public void onTimeout() {
        if ((httpSocket.inputStream != null)) {
            if (httpSocket.debugEnabled) {
                Logger.error("HttpSocket", "socket timeout expires!");
            }
            // The flag is set while holding the buffer's monitor, so a woken waiter sees it.
            synchronized (httpSocket.inputStream.buffer) {
                httpSocket.setTimeoutExpired(true);
                httpSocket.inputStream.buffer.notifyAll();
            }
        }
    }
}
