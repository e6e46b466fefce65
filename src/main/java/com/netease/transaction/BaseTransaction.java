/*
 * Serves as the shared base for request transactions: each subclass builds a request in execute,
 * and the engine's replies come back through the methods here. A successful body is decoded from
 * UTF-8 bytes and handed to the subclass's onSuccess, which reports through sendResult or
 * sendError. A failed reply goes to handleData, which first tries to parse an error body. When
 * there is none, resolveStatus maps the HTTP status, together with the transaction's own type
 * code, to an error number through three helper tables. Errors and progress leave through
 * sendError and results through sendResult, each tagged with this transaction's type and sequence.
 */
package com.netease.transaction;

import com.netease.analytics.OAuthManager;
import com.netease.common.log.Logger;
import com.netease.message.Header;
import com.netease.model.WeiboErrorInfo;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

import java.io.UnsupportedEncodingException;

public abstract class BaseTransaction extends CallbackTransaction {

    protected BaseTransaction(TransactionEngine engine, int code) {
        super(engine, code);
    }

    /**
     * Type codes named after their values. Subclasses pass one to the constructor as their
     * transaction type, some send them as error codes, and the status tables below switch on them.
     */
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_1 = 1;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_4353 = 4353;
    public static final int CODE_4354 = 4354;
    public static final int CODE_1025 = 1025;
    public static final int CODE_1026 = 1026;
    public static final int CODE_1027 = 1027;
    public static final int CODE_5 = 5;
    public static final int CODE_1281 = 1281;
    public static final int CODE_1282 = 1282;
    public static final int CODE_1283 = 1283;
    public static final int CODE_1284 = 1284;
    public static final int CODE_1285 = 1285;
    public static final int CODE_6 = 6;
    public static final int CODE_1537 = 1537;
    public static final int CODE_1538 = 1538;
    public static final int CODE_1539 = 1539;
    public static final int CODE_1540 = 1540;
    public static final int CODE_1541 = 1541;
    public static final int CODE_1542 = 1542;
    public static final int CODE_1543 = 1543;
    public static final int CODE_1544 = 1544;
    public static final int CODE_1545 = 1545;
    public static final int CODE_1546 = 1546;
    public static final int CODE_1547 = 1547;

    public static final int CODE_7 = 7;
    public static final int CODE_1793 = 1793;
    public static final int CODE_1794 = 1794;
    public static final int CODE_1795 = 1795;
    public static final int CODE_1796 = 1796;
    public static final int CODE_4355 = 4355;
    public static final int CODE_4356 = 4356;
    public static final int CODE_4357 = 4357;
    public static final int CODE_4358 = 4358;
    public static final int CODE_18 = 18;
    public static final int CODE_1797 = 1797;
    public static final int CODE_1798 = 1798;

    public static final int CODE_2049 = 2049;
    public static final int CODE_2050 = 2050;
    public static final int CODE_2051 = 2051;
    public static final int CODE_2052 = 2052;
    public static final int CODE_2305 = 2305;
    public static final int CODE_2306 = 2306;
    public static final int CODE_4097 = 4097;
    public static final int CODE_4098 = 4098;
    public static final int CODE_4099 = 4099;
    public static final int CODE_4100 = 4100;
    public static final int CODE_4101 = 4101;
    public static final int CODE_4102 = 4102;
    public static final int CODE_4103 = 4103;
    public static final int CODE_4104 = 4104;
    public static final int CODE_4105 = 4105;
    public static final int CODE_6145 = 6145;
    public static final int CODE_257 = 257;
    public static final int CODE_258 = 258;
    public static final int CODE_259 = 259;
    public static final int CODE_260 = 260;
    public static final int CODE_513 = 513;
    public static final int CODE_514 = 514;
    public static final int CODE_521 = 521;
    public static final int CODE_522 = 522;
    public static final int CODE_518 = 518;
    public static final int CODE_519 = 519;
    public static final int CODE_515 = 515;
    public static final int CODE_277 = 277;
    public static final int CODE_278 = 278;
    public static final int CODE_775 = 775;
    public static final int CODE_2307 = 2307;
    public static final int CODE_2308 = 2308;
    public static final int CODE_2309 = 2309;
    public static final int CODE_261 = 261;
    public static final int CODE_262 = 262;
    public static final int CODE_263 = 263;
    public static final int CODE_264 = 264;
    public static final int CODE_265 = 265;
    public static final int CODE_266 = 266;
    public static final int CODE_267 = 267;
    public static final int CODE_268 = 268;
    public static final int CODE_269 = 269;
    public static final int CODE_270 = 270;
    public static final int CODE_271 = 271;
    public static final int CODE_272 = 272;
    public static final int CODE_273 = 273;
    public static final int CODE_274 = 274;
    public static final int CODE_275 = 275;
    public static final int CODE_276 = 276;
    public static final int CODE_516 = 516;
    public static final int CODE_517 = 517;
    public static final int CODE_520 = 520;
    public static final int CODE_523 = 523;
    public static final int CODE_776 = 776;
    public static final int CODE_769 = 769;
    public static final int CODE_770 = 770;
    public static final int CODE_771 = 771;
    public static final int CODE_772 = 772;
    public static final int CODE_773 = 773;
    public static final int CODE_774 = 774;
    public static final int CODE_777 = 777;
    public static final int CODE_4609 = 4609;
    public static final int CODE_4610 = 4610;
    public static final int CODE_4611 = 4611;
    public static final int CODE_4865 = 4865;
    public static final int CODE_4866 = 4866;
    public static final int CODE_4867 = 4867;
    public static final int CODE_5121 = 5121;
    public static final int CODE_5377 = 5377;
    public static final int CODE_5633 = 5633;
    public static final int CODE_5889 = 5889;
    public static final int CODE_5890 = 5890;
    public static final int CODE_928 = 928;

    /**
     * These repeat the values of CODE_1 to CODE_5, so either name gives the same case label.
     */
    public static final int CODE_2_ALT = 2;
    public static final int CODE_3_ALT = 3;
    public static final int CODE_4_ALT = 4;
    public static final int CODE_5_ALT = 5;
    public static final int CODE_1_ALT = 1;

    /**
     * Error table for HTTP 400, keyed on the transaction type: only types 1 and 1795 get their own
     * numbers, and every other type falls back to 1048578.
     */
    private int errorCodeOf(int reason) {
        int error = 1048578;
        switch (reason) {
            case 1:
                error = 1049858;
                break;
            case 1795:
                error = 1050370;
                break;
            default:
                break;
        }
        return error;
    }

    /**
     * Error table for HTTP 403: types 513 and 521 share one number, types 1, 518, 1537 and 1795
     * each have their own, and every other type falls back to 1048578.
     */
    private int netErrorCodeOf(int reason) {
        int error = 1048578;
        switch (reason) {
            case CODE_1_ALT:
                error = 1049857;
                break;
            case CODE_513:
            case CODE_521:
                error = 1049089;
                break;
            case CODE_518:
                error = 1049091;
                break;
            case CODE_1537:
                error = 1049601;
                break;
            case CODE_1795:
                error = 1050369;
                break;
            default:
                break;
        }
        return error;
    }

    /**
     * Error table for HTTP 404. The listed types are matched first, and any other type is grouped
     * by its category byte in the default branch.
     */
    private int httpErrorCodeOf(int reason) {
        int error = 1048578;
        switch (reason) {
            case CODE_268:
                error = 1048833;
                break;
            case CODE_772:
            case CODE_773:
                error = 1052930;
                break;
            case CODE_4104:
                error = 1052929;
                break;
            case 1281:
            case 1282:
            case 1283:
            case 1284:
                error = 1049345;
                break;
            case CODE_1542:
                error = 1049602;
                break;
            default:
                // the second byte of the type holds its category
                int category = (reason >> 8) & 0xff;
                // For example, type 1537 (0x601) gives category 6 and so 1048581, type 2049
                // (0x801) gives 8 and so 1048580, and type 4097 (0x1001) gives 16 and so 1050113.
                // Type 5121 (0x1401) gives 20 and falls to the default 1048578.
                switch (category) {
                    case 2:
                    case 8:
                        error = 1048580;
                        break;
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 9:
                        error = 1048581;
                        break;
                    case 16:
                        error = 1050113;
                        break;
                    default:
                        error = 1048578;
                        break;
                }
        }
        return error;
    }

    /**
     * Turns an HTTP status and a type code into the error number sent to listeners. Statuses 400,
     * 403 and 404 defer to the type tables, while 401, 500 and any other status get fixed numbers
     * regardless of the type.
     */
    protected int resolveStatus(int httpStatus, int reason) {
        int status;
        switch (httpStatus) {
            case 400:
                status = errorCodeOf(reason);
                break;
            case 401:
                // A 401 also asks the OAuth manager to update its session before the error is
                // reported, so every unauthorized reply has this side effect.
                OAuthManager.getInstance().updateSession();
                status = 1048579;
                break;
            case 403:
                status = netErrorCodeOf(reason);
                break;
            case 404:
                status = httpErrorCodeOf(reason);
                break;
            case 500:
                status = 1048582;
                break;
            default:
                status = 1048578;
                break;
        }
        return status;
    }

    @Override
    public void handleData(int httpStatus, Object data) {
        WeiboErrorInfo errorInfo = null;
        // A null or non-byte body skips parsing and leaves errorInfo null, so the status path
        // below is taken.
        if (data != null && data instanceof byte[]) {
            try {
                String rawData = new String((byte[]) data, "utf-8");
                Logger.debug("BlogBaseTransaction", rawData);
                errorInfo = WeiboErrorInfo.parse(rawData);
                Logger.debug("BlogBaseTransaction", errorInfo.toString());
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        if (errorInfo == null || errorInfo.status != WeiboErrorInfo.NO_ERROR_CODE) {
            // Only values from 0 to 999 are treated as HTTP statuses; anything else is sent
            // unchanged. For example, onError's 1048578 goes out as is, while a 403 on a type-518
            // transaction becomes 1049091 through netErrorCodeOf.
            if (httpStatus >= 1000 || httpStatus < 0)
                sendError(httpStatus, data);
            else
                sendError(resolveStatus(httpStatus, getType()), data);
        } else {
            sendError(errorInfo.errorCode, errorInfo);
        }
    }

    @Override
    public void onError(Exception e) {
        // Routes any exception through handleData with 1048578 and no body. Since that value is
        // above 999, it is sent unchanged through sendError with null data.
        handleData(1048578, null);
    }

    @Override
    public void onProgress(int type, int value) {
        // Progress reuses the error channel, with the progress type as the code and the value as
        // the data.
        sendError(type, value);
    }


    /**
     * Receives the UTF-8 text of a successful body from processResult. The subclasses in this
     * package report from here through sendResult or sendError.
     */
    public abstract void onSuccess(String resp);

    protected void sendError(int code, Object data) {
        // Errors and progress go through dispatchEvent while results go through dispatch. Both
        // carry this transaction's type and sequence number.
        dispatchEvent(code, type, getSequence(), data);
    }

    protected void sendResult(int code, Object data) {
        dispatch(code, type, getSequence(), data);
    }

    @Override
    public void processResult(Object data, Header[] headers) {
        // The result is cast to a byte array before decoding. UTF-8 is a charset every standard
        // Java platform provides, so the 1048583 branch is only reached where it is missing.
        String resp = null;
        try {
            resp = new String((byte[]) data, "utf-8");
            onSuccess(resp);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            sendError(1048583, null);
        }
    }
}
