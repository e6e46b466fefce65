/*
 * Logs an account in with a session key as a type-5633 transaction, and reports the session cookie
 * taken from the response headers rather than the body.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.framework.request.Request;
import com.netease.message.Header;
import com.netease.transaction2.TransactionEngine;

public class SessionTransaction extends BaseTransaction {

    private String account;

    private String sessionKey;

    private static final String COOKIE_PREFIX = "NTES_SESS=";

    private SessionTransaction(TransactionEngine engine, int type, String account,
            String sessionKey) {
        super(engine, type);
        this.account = account;
        this.sessionKey = sessionKey;
    }

    public static SessionTransaction create(TransactionEngine engine, String account,
            String sessionKey) {
        return new SessionTransaction(engine, 5633, account, sessionKey);
    }

    @Override
    public void execute() {
        Request request = MicroblogApi.getInstance().buildLoginUrl(account, sessionKey);
        if (!isFinished() && request != null) {
            notifyHandler(request);
        }
    }

    @Override
    public void onSuccess(String resp) {

    }

    @Override
    public void processResult(Object data, Header[] headers) {
        // Takes the first Set-Cookie header (name matched case-sensitively) whose value holds
        // COOKIE_PREFIX and a later semicolon. For COOKIE_PREFIX followed by abc; Path=/, begin is
        // 0, end is 13, and the result is COOKIE_PREFIX followed by abc, with the prefix included.
        // A match without a semicolon is skipped and scanning continues.
        String sessId = null;
        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getName().equals("Set-Cookie") && headers[i].getValue() != null) {
                    if (headers[i].getValue().indexOf(COOKIE_PREFIX) != -1) {
                        String val = headers[i].getValue();
                        int begin = val.indexOf(COOKIE_PREFIX);
                        int end = val.indexOf(";", begin);
                        if (begin < end) {
                            sessId = val.substring(begin, val.indexOf(";", begin));
                            break;
                        }
                    }
                }
            }
        }
        // The result is sent even when no cookie was found, in which case it is null.
        sendResult(2097153, sessId);
    }
}
