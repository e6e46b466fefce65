/*
 * Fetches the top follow retweets for one stored index: execute builds the request from cacheIndex
 * and sends it unless finished, and onSuccess sends whatever parseStatusesWithCount2 returns as
 * result 2097153, with no error branch.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.model.Status2;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class CacheSingleOp extends BaseTransaction {

    private int cacheIndex;
    Request result;

    protected CacheSingleOp(TransactionEngine engine, int type, int index) {
        super(engine, type);
        this.cacheIndex = index;
    }

    /**
     * The type comes from the caller, but execute ignores it and always makes the same request.
     */
    public static CallbackTransaction create(TransactionEngine engine, int type, int index) {
        return new CacheSingleOp(engine, type, index);
    }

    @Override
    public void execute() {
        this.result = MicroblogApi.getInstance().getTopFollowRetweets(this.cacheIndex);
        if (!isFinished()) {
            sendRequest(this.result);
        }
    }

    @Override
    public void onSuccess(String result) {
        sendResult(2097153, Status2.parseStatusesWithCount2(result));
    }
}
