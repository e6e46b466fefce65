package com.netease;

import com.netease.common.log.Logger;
import com.netease.framework.request.RequestPool;
import com.netease.network.socket.IMSocket;
import com.netease.transaction.DelayTransaction;
import com.netease.transaction.LoadRequest;
import com.netease.transaction.LoginTransaction;
import com.netease.transaction.RetryingRequest;
import com.netease.transaction2.Transaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.transaction2.TransactionListener;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.ClientInfoProvider;

import java.net.URI;

/**
 * Drives the push link of one account. start() connects the link (DelayTransaction: three tries,
 * ten minutes apart, else event -1004), logs in on it (LoginTransaction: device, secret, login;
 * a refusal is event -1001), and once logged in (1001) runs the account's session
 * (RetryingRequest: login, session, then waits of 120, 240, 480 and 960 seconds, pinging the link
 * and asking for the unread counts through sendCommand after each). close() ends it all and closes
 * the sockets.
 * Login events also go to the listener given at construction.
 */
public class PushClient extends TransactionEngine implements TransactionListener {

    private static final String TAG = "PushClient";

    /** The push server; a placeholder, the wbhd.server setting replaces it (see getHost) */
    public static final String PUSH_HOST = "push.t.mailone.example";
    public static final int PUSH_PORT = 8000;
    /** With the setting, the push stand-in listens on the port after the HTTP stand-in's */
    public static final int STAND_IN_PORT_OFFSET = 1;

    private final String user;
    private final String password;
    private final TransactionListener observer;
    private IMSocket link;
    private boolean closed;

    public PushClient(String user, String password, TransactionListener observer) {
        this.user = user;
        this.password = password;
        this.observer = observer;
    }

    /** The setting (RequestPool.SERVER_PROPERTY) as a URI, null when unset */
    private static URI standIn() {
        String server = System.getProperty(RequestPool.SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        URI uri = URI.create(server.trim());
        return uri.getHost() != null ? uri : null;
    }

    public String getHost() {
        URI server = standIn();
        return server != null ? server.getHost() : PUSH_HOST;
    }

    public int getPort() {
        URI server = standIn();
        if (server == null) {
            return PUSH_PORT;
        }
        int port = server.getPort();
        if (port < 0) {
            port = "https".equalsIgnoreCase(server.getScheme()) ? 443 : 80;
        }
        return port + STAND_IN_PORT_OFFSET;
    }

    public String getCurrentUser() {
        return user;
    }

    public String getCurrentPassword() {
        return password;
    }

    /** Connects and logs in; the session follows the login (see onResult) */
    public synchronized void start() {
        if (closed || link != null) {
            return;
        }
        link = new IMSocket(getHost(), getPort(), this);
        setListener(link);
        DelayTransaction connect = DelayTransaction.create(this, link);
        connect.setListener(this);
        submit(connect);
        ClientInfoProvider info = ClientInfoProvider.getInstance();
        LoginTransaction login = LoginTransaction.create(this, info.getDeviceId(),
                info.getSecret(user), info.getAppKey(), user, password, info.getVersion(),
                info.getChannel());
        login.setListener(this);
        submit(login);
    }

    /**
     * Called by the session after each wait (seconds = the wait that ended): pings the link
     * (LoadRequest, completed by the ack) and asks the server for the unread counts (1794), which
     * reach the screens through BlogApi's dispatcher.
     */
    public void sendCommand(int seconds) {
        Logger.info(TAG, "unread counts after " + seconds + " s");
        submit(LoadRequest.create(this));
        BlogApi.getInstance().submitHead();
    }

    /** Cancels everything pending (the session closes its socket), stops, closes the link */
    public synchronized void close() {
        closed = true;
        cancelAll();
        stop();
        if (link != null) {
            link.onComplete();
        }
    }

    /** Nothing more runs once closed (a late reply on a closing socket would restart the worker) */
    @Override
    public void submit(Transaction tx) {
        if (!closed) {
            super.submit(tx);
        }
    }

    @Override
    public void onResult(int type, int sequence, int resultCode, Object data) {
        if (type == 1001) {
            Logger.info(TAG, "logged in: " + user);
            submit(RetryingRequest.create(this));
        }
        if (observer != null) {
            observer.onResult(type, sequence, resultCode, data);
        }
    }

    @Override
    public void onStatus(int type, int sequence, int total, int pos) {
    }

    /** -1001 login refused, -1004 no connection: the push link ends */
    @Override
    public void onEvent(int type, int sequence, int resultCode, Object data) {
        Logger.info(TAG, "push link ends: " + type);
        close();
        if (observer != null) {
            observer.onEvent(type, sequence, resultCode, data);
        }
    }
}
