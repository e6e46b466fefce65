/*
 * Sends the request built by getMailBindUrl for the stored key and extracts the part of the
 * returned sNum from its "@" onward. onSuccess strips the MobCallback(...) wrapper, checks nCode,
 * and sends that suffix as result 2097153; any other outcome sends error 1048578 and removes the
 * operation from the engine.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.framework.request.Request;
import com.netease.transaction2.TransactionEngine;

public class MobCallbackOp extends BaseTransaction {

    private String pageKey;

    private MobCallbackOp(TransactionEngine engine, int type, String key) {
        super(engine, type);
        this.pageKey = key;
    }

    public static MobCallbackOp create(TransactionEngine engine, String key) {
        return new MobCallbackOp(engine, 6145, key);
    }

    @Override
    public void execute() {
        Request r = null;
        // Only 6145 is handled; any other type leaves r null and sends nothing.
        switch (getType()) {
            case 6145:
                r = MicroblogApi.getInstance().getMailBindUrl(this.pageKey);
                break;
        }
        if (!isFinished() && r != null) {
            sendRequest(r);
        }
    }

    @Override
    public void onSuccess(String result) {
        try {
            // The response is wrapped as MobCallback(...); strip the wrapper before parsing. A
            // reply without the wrapper fails here and ends in the error code too.
            String data = result.substring("MobCallback(".length(), result.indexOf(");"));
            JsonObject json = new JsonObject(data);
            String code = json.getString("nCode");
            String email = json.getString("sNum");
            int at = email.indexOf("@");
            // nCode is compared as the string "200", and sNum must contain "@". For an sNum with
            // "@" at index 4, the result is the substring from index 4 on, "@" included.
            if (code.equals("200") && at != -1) {
                sendResult(2097153, email.substring(at));
                // The return skips the error and the removal below; only the failure path removes
                // the operation here.
                return;
            }
        } catch (JsonException e) {
        } catch (StringIndexOutOfBoundsException e) {
        }
        // Every JSON or index failure, and a code other than "200" or an sNum without "@", falls
        // through to this error.
        sendError(1048578, null);
        getEngine().remove(this);
    }
}
