/*
 * Sends a version check for an app name and current version as a type-5121 transaction, and
 * reports the reply body as the result.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.common.log.Logger;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class CheckUpdateTransaction extends BaseTransaction {
    Request result;

    private String appName = null;
    private String currentVersion = null;

    private CheckUpdateTransaction(TransactionEngine engine, int type, String appName,
            String currentVersion) {
        super(engine, type);
        this.appName = appName;
        this.currentVersion = currentVersion;
    }

    public static CallbackTransaction create(TransactionEngine engine, String appName,
            String currentVersion) {
        return new CheckUpdateTransaction(engine, 5121, appName, currentVersion);
    }

    @Override
    public void execute() {
        result = MicroblogApi.getInstance().checkVersion(appName, currentVersion);

        if (!isFinished()) {
            notifyHandler(result);
        }
    }

    @Override
    public void onSuccess(String resp) {
        Logger.debug("CheckUpdateTransaction", resp);
        String releaseNote = null;
        // Only the exact body true gives a null note; there is no trimming and no case folding.
        // Any other body, even an empty one, is sent as the note text.
        if (resp.equals("true")) {
            releaseNote = null;
        } else {
            releaseNote = resp;
        }
        sendResult(2097153, releaseNote);
    }
}
