/*
 * Switches mail handling on or off for an address. The type-5889 form sends enable mode with a
 * password, and the type-5890 form sends disable mode with none. The JSON reply's code string is
 * reported as the result.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.framework.request.Request;
import com.netease.transaction2.TransactionEngine;

public class SwitchTransaction extends BaseTransaction {

    private static final String MODE_ENABLE = "enable", MODE_DISABLE = "disable";

    private static final String KEY_CODE = "code";

    private String address;
    private String extra;
    private String mode;

    private SwitchTransaction(TransactionEngine engine, int type, String address, String mode,
            String password) {
        super(engine, type);
        this.address = address;
        // The password is kept as extra and passed as the third request argument; it is null in
        // disable mode.
        this.extra = password;
        this.mode = mode;
    }

    public static SwitchTransaction create(TransactionEngine engine, String address) {
        return new SwitchTransaction(engine, 5890, address, MODE_DISABLE, null);
    }

    public static SwitchTransaction create(TransactionEngine engine, String address,
            String password) {
        return new SwitchTransaction(engine, 5889, address, MODE_ENABLE, password);
    }

    @Override
    public void execute() {
        Request request = null;
        MicroblogApi api = MicroblogApi.getInstance();
        switch (getType()) {
            case 5889:
            case 5890:
                // Both types build the same request, since mode and extra already carry the
                // difference set in create.
                request = api.getMailHandlerRequest(address, mode, extra);
                break;
            default:
                break;
        }
        if (!isFinished() && request != null)
            notifyHandler(request);
    }

    @Override
    public void onSuccess(String resp) {
        String rawCode;
        try {
            JsonObject obj = new JsonObject(resp);
            rawCode = obj.getString(KEY_CODE);
            // The code is passed on as a string without being compared to any value.
            sendResult(2097153, rawCode);
        } catch (JsonException e) {
        }
    }
}
