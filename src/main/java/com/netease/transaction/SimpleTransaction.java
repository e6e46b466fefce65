/*
 * Fetches banner notices as a type-5377 transaction; for any other type it builds no request and
 * sends nothing from execute.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.common.log.Logger;
import com.netease.framework.request.Request;
import com.netease.model.Notice;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class SimpleTransaction extends BaseTransaction {

    Request result;

    private SimpleTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public static CallbackTransaction create(TransactionEngine engine) {
        return new SimpleTransaction(engine, 5377);
    }

    @Override
    public void execute() {
        switch (getType()) {
            case 5377:
                result = MicroblogApi.getInstance().getBanner();
                break;
            default:
                result = null;
                break;
        }
        if (result != null && !isFinished())
            notifyHandler(result);
    }

    @Override
    public void onSuccess(String resp) {
        Logger.debug("SimpleTransaction", "OnResponseSuccess:" + resp);
        Notice[] notices = null;
        switch (getType()) {
            case 5377:
                notices = Notice.parseNotices(resp);
                break;
            default:
                break;
        }
        // Reports only while the transaction is unfinished. A parsed notice array goes out as the
        // result, and a null parse or a type other than 5377 gives error 1048583.
        if (!isFinished()) {
            if (notices != null)
                sendResult(2097153, notices);
            else
                sendError(1048583, null);
        }
    }
}
