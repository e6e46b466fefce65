/*
 * Logs in through three requests built by DeviceInfoProvider, sent in order: device id, then
 * secret, then app key with credentials. Each execute call sends one of them, and step records
 * which comes next. evaluateResult hands each response to setListener. setListener advances step
 * and returns 1 while a step remains, dispatches 1001 after the third succeeds, and dispatches
 * -1001 on any non-200 status without advancing.
 */
package com.netease.transaction;

import com.netease.network.socket.DeviceInfoCallback;
import com.netease.network.socket.DeviceInfoProvider;
import com.netease.common.log.Logger;
import com.netease.transaction2.ResultTransaction;
import com.netease.transaction2.TransactionEngine;

public class LoginTransaction extends ResultTransaction {

    private static final int STEP_FIRST = 0;
    private static final int STEP_SECOND = 1;
    private static final int STEP_THIRD = 2;

    private String deviceId;
    private String secret;
    private String appKey;
    private String username;
    private String password;
    private String extraOne;
    private String extraTwo;

    /**
     * Only setListener changes step, and only after a 200 response, so a later execute after a
     * failed step sends the same request again.
     */
    private int step = STEP_FIRST;

    protected LoginTransaction(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public static LoginTransaction create(TransactionEngine engine, String deviceId, String secret,
            String appKey, String username, String password, String extraOne, String extraTwo) {
        LoginTransaction login = new LoginTransaction(engine, 1001);
        login.deviceId = deviceId;
        login.secret = secret;
        login.appKey = appKey;
        login.username = username;
        login.password = password;
        login.extraOne = extraOne;
        login.extraTwo = extraTwo;
        return login;
    }

    public short setListener(DeviceInfoCallback callback) {
        short ret = 0;
        if (callback.getHeader().status != 200) {
            Logger.info("DeviceInfoTransaction", step + " response fail");
            dispatchEvent(-1001, -1, -1, null);
        } else {
            if (step == STEP_THIRD) {
                Logger.info("DeviceInfoTransaction", "CODE_LOGIN_SUCCESS");
                dispatch(1001, -1, -1, null);
            } else {
                // Trace: a 200 at step 0 moves to 1 and returns 1; a 200 at 1 moves to 2 and
                // returns 1; a 200 at 2 dispatches success and returns 0.
                ++step;
                ret = 1;
            }
        }
        return ret;
    }

    public void onLoginResult(DeviceInfoCallback response) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public short evaluate(int result, Object data) {
        // Ignores its arguments and returns 0; the step logic lives in evaluateResult.
        return 0;
    }

    @Override
    public short evaluateResult(Object result) {
        return setListener((DeviceInfoCallback) result);
    }

    @Override
    public void execute() {
        switch (step) {
        case STEP_FIRST:
            sendRequest((Object) DeviceInfoProvider.getInstance().buildDeviceRequest(deviceId));
            break;
        case STEP_SECOND:
            sendRequest((Object) DeviceInfoProvider.getInstance().buildSecretRequest(secret));
            break;
        case STEP_THIRD:
            sendRequest((Object) DeviceInfoProvider.getInstance().buildLoginRequest(appKey, username,
                    password, extraOne, extraTwo));
            break;
        // No step beyond STEP_THIRD is reachable, since step stops advancing there.
        default:
            break;
        }
    }
}
