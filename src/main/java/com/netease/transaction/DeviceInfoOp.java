/*
 * Answers with device information without any network request: execute passes the provider's
 * current device info straight to notifyHandler, while the result, error and data callbacks and
 * setListener do nothing.
 */
package com.netease.transaction;

import com.netease.network.socket.DeviceInfoCallback;
import com.netease.network.socket.DeviceInfoProvider;
import com.netease.message.Header;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class DeviceInfoOp extends CallbackTransaction {

    protected DeviceInfoOp(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public static DeviceInfoOp create(TransactionEngine engine) {
        // Always built with type 1003.
        return new DeviceInfoOp(engine, 1003);
    }

    @Override
    public void execute() {
        notifyHandler((Object) DeviceInfoProvider.getInstance().getDeviceInfo());
    }

    public void setListener(DeviceInfoCallback listener) {
    }

    @Override
    public void processResult(Object result, Header[] headers) {
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public void handleData(int type, Object d) {
    }
}
