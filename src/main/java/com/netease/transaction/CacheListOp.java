/*
 * Builds paged status-list requests and hands their parsed results back to the engine. Each static
 * factory picks a numeric type from which cursor strings are non-null, stores the cursors, page
 * position, flag, page size and any extra keys in fields, and returns the operation. execute
 * switches on that type to get a Request from MicroblogApi and sends it unless the transaction is
 * already finished. onSuccess switches on the same type to pick a parser, drops a trailing status
 * that matches valueTwo, and sends either the array or error 1048583. Types within one group take
 * identical branches in both methods, so inside this class the variant shows only through
 * getType().
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.message.Header;
import com.netease.model.Status2;
import com.netease.framework.request.Request;
import com.netease.transaction2.TransactionEngine;

public class CacheListOp extends BaseTransaction {

    /**
     * Read only by the group timeline types 277 and 278.
     */
    String keyOne;
    /**
     * User key read by types 264 and 265 and by the status comments and retweets types 519 to 523.
     */
    String firstKey;
    String secondKey;
    String thirdKey;
    /**
     * Page size passed only to the home and group timeline calls; it stays zero for every factory
     * without a rate argument.
     */
    int limit;
    /**
     * Set from the factories' flag argument and passed first to every API call that takes it.
     */
    int position;
    /**
     * Passed through to the home, public, mentions, user, status comments and retweets calls; the
     * comment-list calls pass fixed values instead.
     */
    boolean strict;
    String valueOne;
    String valueTwo;
    /**
     * fieldOne to fieldThree are read only by the location timeline types 268 to 270.
     */
    String fieldOne;
    String fieldTwo;
    String fieldThree;

    /**
     * key1 becomes valueOne and key2 becomes valueTwo; each factory chooses the type before
     * calling this, so the type must match the fields that execute reads for it.
     */
    protected CacheListOp(TransactionEngine engine, int type, String key1, String key2, int flag, boolean value, int rate) {
        super(engine, type);
        this.limit = 0;
        this.position = flag;
        this.valueOne = key1;
        this.valueTwo = key2;
        this.strict = value;
        this.limit = rate;
    }

    public static CacheListOp newSimple(TransactionEngine engine, int flag, String key) {
        // With no cursor the type is 266, otherwise 267; valueTwo stays null, so trimTrailingMatch
        // never trims these results.
        int t = key == null ? 266 : 267;
        return new CacheListOp(engine, t, key, null, flag, false, 0);
    }

    public static CacheListOp newPair(TransactionEngine engine, int flag, String key1, String key2) {
        // key2 takes precedence: both null gives 271, key1 alone gives 272, and a set key2 gives
        // 273 whatever key1 holds. The other pair factories below follow the same three-way
        // pattern.
        int t = 271;
        if (key2 != null) {
            t = 273;
        } else if (key1 != null) {
            t = 272;
        }
        return new CacheListOp(engine, t, key1, key2, flag, false, 0);
    }

    public static CacheListOp newPairFlag(TransactionEngine engine, int flag, String key1, String key2, boolean value) {
        int t = 261;
        if (key2 != null) {
            t = 263;
        } else if (key1 != null) {
            t = 262;
        }
        return new CacheListOp(engine, t, key1, key2, flag, value, 0);
    }

    public static CacheListOp newPairFlagPage(TransactionEngine engine, int flag, String key1, String key2, boolean value, int rate) {
        int t = 257;
        if (key2 != null) {
            t = 259;
        } else if (key1 != null) {
            t = 258;
        }
        return new CacheListOp(engine, t, key1, key2, flag, value, rate);
    }

    public static CacheListOp newKeyed(TransactionEngine engine, String key, int flag, String key1, String key2) {
        // Unlike the pair factories, only key1 decides the type here; key2 is stored but does not
        // change it.
        int t = key1 == null ? 519 : 520;
        CacheListOp op = new CacheListOp(engine, t, key1, key2, flag, false, 0);
        op.firstKey = key;
        return op;
    }

    public static CacheListOp newKeyedPage(TransactionEngine engine, String key, int flag, String key1, String key2, int rate) {
        int t = key1 == null ? 277 : 278;
        CacheListOp op = new CacheListOp(engine, t, key1, key2, flag, false, rate);
        // Stored in keyOne, not firstKey, because the group timeline branch reads keyOne.
        op.keyOne = key;
        return op;
    }

    public static CacheListOp newTriple(TransactionEngine engine, String key1, String key2, String key3, int flag, String key4, String key5) {
        int t = 268;
        if (key5 != null) {
            t = 270;
        } else if (key4 != null) {
            t = 269;
        }
        CacheListOp op = new CacheListOp(engine, t, key4, key5, flag, false, 0);
        // The three extra keys are kept apart from the cursors key4 and key5, which alone decide
        // the type.
        op.fieldOne = key1;
        op.fieldTwo = key2;
        op.fieldThree = key3;
        return op;
    }

    public static CacheListOp newTripleFlag(TransactionEngine engine, String key1, String key2, String key3, int flag, String key4, String key5, boolean value) {
        // Only key4 decides between 264 and 265; key1 to key3 map in order to firstKey, secondKey
        // and thirdKey.
        CacheListOp op = new CacheListOp(engine, key4 == null ? 264 : 265, key4, key5, flag, value, 0);
        op.firstKey = key1;
        op.thirdKey = key3;
        op.secondKey = key2;
        return op;
    }

    // Drops the last entry when it is the since_id the page was requested with.
    private Status2[] trimTrailingMatch(Status2[] array) {
        Status2[] result = array;
        // Trims only when valueTwo is set and the array is non-empty. For example, with valueTwo
        // "42" and three statuses whose last cursorId is "42", a copy of the first two is
        // returned. A null array passes through unchanged.
        if (!(this.valueTwo == null || result == null || result.length <= 0 || !this.valueTwo.equals(array[array.length - 1].cursorId))) {
            result = new Status2[(array.length - 1)];
            System.arraycopy(array, 0, result, 0, result.length);
        }
        return result;
    }

    public static CacheListOp newFetch(TransactionEngine engine) {
        // No cursors and strict is false, so the public timeline request is always built with
        // false.
        return new CacheListOp(engine, 260, null, null, 0, false, 0);
    }

    public static CacheListOp newFetchPair(TransactionEngine engine, int flag, String key1, String key2) {
        // Same precedence as newPair, but these types ask for comments to me.
        int t = 274;
        if (key2 != null) {
            t = 276;
        } else if (key1 != null) {
            t = 275;
        }
        return new CacheListOp(engine, t, key1, key2, flag, false, 0);
    }

    public static CacheListOp newFetchKeyed(TransactionEngine engine, String key, int flag, String key1, String key2) {
        // As in newKeyed, only key1 decides the type; these types request retweets of firstKey.
        int t = key1 == null ? 522 : 523;
        CacheListOp op = new CacheListOp(engine, t, key1, key2, flag, false, 0);
        op.firstKey = key;
        return op;
    }

    @Override
    public void execute() {
        Request r = null;
        MicroblogApi api = MicroblogApi.getInstance();
        // valueOne is the cursor a next page goes on from (max_id), valueTwo the newest id already
        // held (since_id, the id trimTrailingMatch drops); the requests take since_id first.
        switch (getType()) {
            case 257:
            case 258:
            case 259:
                r = api.getHomeTimeline(this.position, this.valueTwo, this.valueOne, this.strict, this.limit);
                break;
            case 260:
                r = api.getPublicTimeline(this.strict);
                break;
            case 261:
            case 262:
            case 263:
                r = api.getMentions(this.position, this.valueTwo, this.valueOne, this.strict);
                break;
            case 264:
            case 265:
                r = api.getUserTimeline(this.firstKey, this.secondKey, this.thirdKey, this.position, this.valueTwo, this.valueOne, this.strict);
                break;
            case 266:
            case 267:
                // Retweets of me take only the position and the valueOne cursor; valueTwo is not
                // sent.
                r = api.getRetweetsOfMe(this.position, this.valueOne);
                break;
            case 268:
            case 269:
            case 270:
                r = api.getLocationTimeline(this.position, this.valueTwo, this.valueOne, this.fieldOne, this.fieldTwo, this.fieldThree);
                break;
            case 271:
            case 272:
            case 273:
                // The comment lists ignore strict and pass a fixed boolean: true here, false for
                // comments to me below.
                r = api.getCommentsByMe(this.position, this.valueTwo, this.valueOne, true);
                break;
            case 274:
            case 275:
            case 276:
                r = api.getCommentsToMe(this.position, this.valueTwo, this.valueOne, false);
                break;
            case 277:
            case 278:
                r = api.getGroupTimeline(this.keyOne, this.position, this.valueTwo, this.valueOne, this.limit);
                break;
            case 519:
            case 520:
                r = api.getStatusComments(this.firstKey, this.position, this.valueTwo, this.valueOne, this.strict);
                break;
            case 522:
            case 523:
                r = api.getRetweets(this.firstKey, this.position, this.valueTwo, this.valueOne, this.strict);
                break;
            default:
                // An unknown type leaves r null, so apart from being removed the operation sends
                // nothing.
                getEngine().remove(this);
                break;
        }
        // isFinished is checked so that an operation finished before it ran does not send a
        // request.
        if (!isFinished() && r != null) {
            sendRequest(r);
        }
    }

    @Override
    public void onSuccess(String result) {
        // A type with no case below leaves this null, which ends in error 1048583.
        Status2[] requestedObject = null;
        switch (getType()) {
            case 257:
            case 258:
            case 259:
                requestedObject = Status2.parseStatuses(result);
                break;
            case 260:
                requestedObject = Status2.parseStatuses3(result);
                break;
            case 261:
            case 262:
            case 263:
                requestedObject = Status2.parseStatuses2(result);
                break;
            case 264:
            case 265:
                requestedObject = Status2.parseStatuses4(result);
                break;
            case 266:
            case 267:
                requestedObject = Status2.parseRetweets(result);
                break;
            case 268:
            case 269:
            case 270:
                requestedObject = Status2.parseStatuses5(result);
                break;
            case 271:
            case 272:
            case 273:
                requestedObject = Status2.parseStatuses8(result);
                break;
            case 274:
            case 275:
            case 276:
                requestedObject = Status2.parseStatuses9(result);
                break;
            case 277:
            case 278:
                requestedObject = Status2.parseStatuses10(result);
                break;
            case 519:
            case 520:
                requestedObject = Status2.parseStatuses3(result);
                break;
            case 522:
            case 523:
                requestedObject = Status2.parseStatuses3(result);
                break;
        }
        // Trimming runs before the null check and returns null unchanged, so a failed parse still
        // reports the error.
        requestedObject = trimTrailingMatch(requestedObject);
        if (!isFinished()) {
            if (requestedObject != null) {
                sendResult(2097153, requestedObject);
            } else {
                sendError(1048583, null);
            }
        }
    }

    /**
     * The raw bytes go out as result 2097155 before the base class processes the same data and
     * headers.
     */
    public void handleRawResponse(byte[] data, Header[] ex) {
        sendResult(2097155, data);
        super.processResult(data, ex);
    }
}
