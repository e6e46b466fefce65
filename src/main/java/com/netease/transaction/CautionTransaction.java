/*
 * Runs one of three account requests, chosen by the type fixed at creation. Type 2 fetches a
 * signup page for a username, type 3 submits a username with a check code, and type 4 registers
 * with app, contact, session and device details. execute builds the matching request from the
 * stored fields and hands it to the handler. onSuccess then reads the body in the way that type
 * needs and reports either a result or an error code.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class CautionTransaction extends BaseTransaction {

    String username;
    String password;

    String appId;
    String email;
    String mobile;
    String sessionKey;
    String sessionSecret;

    String deviceId;
    String deviceToken;

    Request result;

    protected CautionTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public static CallbackTransaction create(TransactionEngine engine, String username) {
        CautionTransaction tx = new CautionTransaction(engine, 2);
        tx.username = username;
        return tx;
    }

    /**
     * The check code is kept in the password field, which execute passes as the second argument of
     * the type-3 request.
     */
    public static CallbackTransaction create(TransactionEngine engine, String username,
            String checkcode) {
        CautionTransaction tx = new CautionTransaction(engine, 3);
        tx.username = username;
        tx.password = checkcode;
        return tx;
    }

    /**
     * The key is also stored in password, and all eight values go straight into the type-4
     * request.
     */
    public static CallbackTransaction create(TransactionEngine engine, String appId, String key,
            String email, String mobile, String sessionKey, String sessionSecret, String deviceId,
            String deviceToken) {
        CautionTransaction tx = new CautionTransaction(engine, 4);
        tx.appId = appId;
        tx.password = key;
        tx.email = email;
        tx.mobile = mobile;
        tx.sessionKey = sessionKey;
        tx.sessionSecret = sessionSecret;
        tx.deviceId = deviceId;
        tx.deviceToken = deviceToken;
        return tx;
    }

    /**
     * Dispatches the "id" string of a JSON body. A body that is not JSON gives error 1048583.
     */
    private void parseId(String resp) {
        try {
            JsonObject obj = new JsonObject(resp);
            String id = obj.getString("id");
            sendResult(2097153, id);
        } catch (JsonException e) {
            e.printStackTrace();
            sendError(1048583, null);
        }
    }

    @Override
    public void execute() {
        switch (type) {
            case 2:
                result = MicroblogApi.getInstance().getSignupUrl(username);
                break;
            case 3:
                result = MicroblogApi.getInstance().buildClientRegUrl(username, password);
                break;
            case 4:
                // For type 4 only, the cache is cleared and the API is signed before the request
                // is built.
                MicroblogApi.getInstance().clearCache();
                MicroblogApi.getInstance().signRequest();
                result = MicroblogApi.getInstance().registerCheckCode(appId, password, email,
                        mobile, sessionKey, sessionSecret, deviceId, deviceToken);
                break;
            default:
                break;
        }
        // Nothing is sent when the type is unknown, the API gives no request, or the transaction
        // has already finished.
        if (result != null && !isFinished())
            notifyHandler(result);
    }

    @Override
    public void onSuccess(String resp) {
        switch (type) {
            case 2: {
                // The marker is 11 characters long, so signupIndex + 11 is the first character
                // after it. An index of 0 counts as missing, just like -1, and both leave the
                // error at 2052.
                int signupIndex = resp.indexOf("=\"caution\">");
                int caution = 2052;
                boolean exist = false;
                if (signupIndex > 0) {
                    // the first character of the caution text tells the outcome
                    String warning = resp.substring(signupIndex + 11, signupIndex + 12);
                    // The first listed character sets exist, so the username is sent as the
                    // result. The next two pick errors 2049 and 2050, and any other character
                    // gives 2051.
                    if ("密".equals(warning)) {
                        exist = true;
                    } else if ("手".equals(warning)) {
                        caution = CODE_2049;
                    } else if ("请".equals(warning)) {
                        caution = CODE_2050;
                    } else {
                        caution = CODE_2051;
                    }
                }
                if (exist) {
                    sendResult(2097153, username);
                } else {
                    sendError(caution, null);
                }
                break;
            }
            case 3:
                // Only a body that trims to exactly 1 succeeds, with null as the result; anything
                // else reports 2305.
                if (resp.trim().equals("1"))
                    sendResult(2097153, null);
                else
                    sendError(CODE_2305, null);
                break;
            case 4:
                parseId(resp);
                break;
            default:
                break;
        }
    }
}
