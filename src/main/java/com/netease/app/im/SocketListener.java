package com.netease.app.im;

/**
 * Hears the push link (IMSocket): errors (-1 stream closed, -2 reconnect, -3 protocol error) and
 * events.
 */
public interface SocketListener {
    void handleError(int code, Object data);

    void onEvent(int code, Object data);
}
