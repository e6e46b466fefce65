/*
 * Sends a user's group list to the server as a type-928 transaction, and reports the group
 * references parsed from the reply body as the result.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.framework.request.Request;
import com.netease.model.NamedRef;
import com.netease.transaction2.TransactionEngine;

import java.util.Vector;

public class ListTransaction extends BaseTransaction {

    private String userId;

    private Vector groups;

    private ListTransaction(TransactionEngine engine, int type, String uid, Vector groups) {
        super(engine, type);
        this.userId = uid;
        this.groups = groups;
    }

    public static ListTransaction create(TransactionEngine engine, String uid, Vector groups) {
        return new ListTransaction(engine, 928, uid, groups);
    }

    @Override
    public void execute() {
        Request request = null;
        request = MicroblogApi.getInstance().modifyUserGroups(userId, groups);
        // Nothing is sent if the API gives no request or the transaction has already finished.
        if (!isFinished() && request != null)
            notifyHandler(request);
    }

    @Override
    public void onSuccess(String resp) {
        NamedRef[] gp = NamedRef.parseNamedRefs(resp);
        sendResult(2097153, gp);
    }
}
