/*
 * Fetches a check-code resource as a type-5 transaction, clearing the API cache and signing before
 * the request is built. It reports the raw response as image data.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.framework.request.Request;
import com.netease.message.Header;
import com.netease.model.ImageData;
import com.netease.transaction2.TransactionEngine;

public class DataTransaction extends BaseTransaction {

    private DataTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public static DataTransaction create(TransactionEngine engine) {
        return new DataTransaction(engine, 5);
    }

    @Override
    public void execute() {
        MicroblogApi.getInstance().clearCache();
        MicroblogApi.getInstance().signRequest();
        Request result = MicroblogApi.getInstance().getCheckCode();
        if (!isFinished() && result != null)
            notifyHandler(result);
    }

    @Override
    public void onSuccess(String resp) {
    }

    @Override
    public void processResult(Object data, Header[] headers) {
        // Overrides the base decoding, so the bytes and headers go to ImageData as received and
        // onSuccess is not called from here.
        sendResult(2097153, ImageData.fromResponse(data, headers));
    }
}
