/*
 * Runs account, friendship, block and profile requests through one transaction class keyed by a
 * numeric code. Each static factory fixes the code, picking 775 or 776 from the count, and fills
 * only the fields that code's MicroblogApi call reads. execute maps the code to that call, keeps
 * the Request in result and sends it unless already finished. onSuccess parses the response by
 * code, also updating the signed-in user through OAuthManager for 769 and 1793, and sends result
 * 2097153 or error 1048583 when parsing yields null. equals treats two operations as equal when
 * they share the code and, per code, the same target keys.
 */
package com.netease.transaction;

import com.netease.analytics.MicroblogApi;
import com.netease.analytics.OAuthManager;
import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.common.log.Logger;
import com.netease.model.Friendship;
import com.netease.model.NamedRef;
import com.netease.model.UnreadCount;
import com.netease.model.User;
import com.netease.model.UserBrief;
import com.netease.model.UserCursorPage;
import com.netease.framework.request.Request;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;

public class CacheOperation extends BaseTransaction {

    private String keyOne;
    private String keyTwo;
    private String keyThree;
    private String keyFour;
    private String keyFive;
    private String keySix;
    private String keySeven;
    /**
     * firstKey and secondKey form the target identifier pair that matchEither compares in equals;
     * most user, friendship and block codes read them.
     */
    private String firstKey;
    private String secondKey;
    /**
     * Page count for 773 and, for 775 and 776, the value that chooses between those two codes.
     */
    private int count;
    private String mode;
    /**
     * Passed to getFollowerNames and reused by onSuccess when parsing the 775 and 776 response.
     */
    private boolean flag;
    private int pageSize;
    /**
     * Holds a page number as a decimal string for 770 and 771, which execute parses back; for 769
     * and 1027 it holds a caller-supplied string instead.
     */
    private String firstArg;
    private int rangeStart;
    private int rangeEnd;
    private String secondArg;
    private String blobKey;
    private byte[] blobData;
    /**
     * Extra value sent with the friendship create and destroy codes 1025 and 1026.
     */
    private String extraValue;
    private String pathKey;
    private String pathValue;
    /**
     * Request built by execute; it stays null for a code without a case, so nothing is sent.
     */
    Request result;

    /**
     * Private, so instances come only from the factories, which keep each code paired with the
     * fields it needs.
     */
    private CacheOperation(TransactionEngine engine, int type) {
        super(engine, type);
    }

    public static CallbackTransaction createRange(int tx, int rx, TransactionEngine engine) {
        CacheOperation cacheOperation = new CacheOperation(engine, 772);
        // Both bounds go straight to getSuggestions; no ordering between them is checked here.
        cacheOperation.rangeStart = tx;
        cacheOperation.rangeEnd = rx;
        return cacheOperation;
    }

    public static CallbackTransaction createCount(int num, TransactionEngine engine) {
        CacheOperation op = new CacheOperation(engine, 773);
        op.count = num;
        return op;
    }

    public static CallbackTransaction createPairA(TransactionEngine engine, String key1, String key2) {
        CacheOperation op = new CacheOperation(engine, 2305);
        op.firstKey = key1;
        op.secondKey = key2;
        return op;
    }

    public static CallbackTransaction createPairIntA(TransactionEngine engine, String key1, String key2, int num) {
        CacheOperation op = new CacheOperation(engine, 770);
        op.firstKey = key1;
        op.secondKey = key2;
        // Kept as a string so equals can compare it with String.equals; execute turns it back with
        // Integer.parseInt, which cannot fail on a value written by String.valueOf.
        op.firstArg = String.valueOf(num);
        return op;
    }

    public static CallbackTransaction createPairExtraA(TransactionEngine engine, String key1, String key2, String extra) {
        CacheOperation op = new CacheOperation(engine, 1025);
        op.firstKey = key1;
        op.secondKey = key2;
        op.extraValue = extra;
        return op;
    }

    public static CallbackTransaction createQuad(TransactionEngine engine, String key1, String key2, String key3, String key4) {
        CacheOperation op = new CacheOperation(engine, 1795);
        op.keyOne = key1;
        op.keyTwo = key2;
        op.keyThree = key3;
        op.keyFour = key4;
        return op;
    }

    public static CallbackTransaction createFlagged(String key1, String key2, int arg1, int arg2, boolean flag, String text, TransactionEngine engine) {
        int size = 775;
        // Any positive arg1 selects 776; zero or a negative value selects 775. Both codes take the
        // same branches afterwards, so only getType() shows the difference.
        if (arg1 > 0) {
            size = 776;
        }
        CacheOperation op = new CacheOperation(engine, size);
        op.firstKey = key1;
        op.secondKey = key2;
        op.count = arg1;
        op.pageSize = arg2;
        op.mode = text;
        op.flag = flag;
        return op;
    }

    public static CallbackTransaction createPath(String key1, String key2, TransactionEngine engine) {
        CacheOperation op = new CacheOperation(engine, 1798);
        op.pathKey = key1;
        op.pathValue = key2;
        return op;
    }

    public static CallbackTransaction createFive(String key1, String key2, String key3, String key4, String key5, TransactionEngine engine) {
        CacheOperation op = new CacheOperation(engine, 1796);
        op.keyOne = key1;
        op.keyTwo = key2;
        // key3 to key5 land in keyFive to keySeven, which updateProfile reads after keyOne and
        // keyTwo; keyThree and keyFour are left unset.
        op.keyFive = key3;
        op.keySix = key4;
        op.keySeven = key5;
        return op;
    }

    public static CallbackTransaction createBlob(String key, byte[] data, TransactionEngine engine) {
        CacheOperation op = new CacheOperation(engine, 1797);
        op.blobKey = key;
        // The array reference is kept as passed and handed to uploadProfileImage when execute
        // runs.
        op.blobData = data;
        return op;
    }

    // Compares the first pair when both are set, otherwise falls back to the second pair.
    private boolean matchEither(String key1, String key2, String key3, String key4) {
        if (key1 != null && key3 != null) {
            return key1.equals(key3);
        }
        if (key2 != null && key4 != null) {
            return key2.equals(key4);
        }
        return false;
    }

    public static CallbackTransaction createUnreadCount(TransactionEngine engine) {
        return new CacheOperation(engine, 1794);
    }

    public static CallbackTransaction createPairB(TransactionEngine engine, String key1, String key2) {
        CacheOperation op = new CacheOperation(engine, 2306);
        op.firstKey = key1;
        op.secondKey = key2;
        return op;
    }

    public static CallbackTransaction createPairIntB(TransactionEngine engine, String key, String key2, int num) {
        CacheOperation op = new CacheOperation(engine, 771);
        op.firstKey = key;
        op.secondKey = key2;
        op.firstArg = String.valueOf(num);
        return op;
    }

    public static CallbackTransaction createPairExtraB(TransactionEngine engine, String key1, String key2, String extra) {
        CacheOperation op = new CacheOperation(engine, 1026);
        op.firstKey = key1;
        op.secondKey = key2;
        op.extraValue = extra;
        return op;
    }

    public static CallbackTransaction createQuadArgs(TransactionEngine engine, String key1, String key3, String key2, String key4) {
        CacheOperation op = new CacheOperation(engine, 769);
        // The parameters arrive as key1, key3, key2, key4, so key1 and key3 fill firstArg and
        // secondArg while key2 and key4 fill the key pair; getUserInfo takes them in that field
        // order.
        op.firstArg = key1;
        op.secondArg = key3;
        op.firstKey = key2;
        op.secondKey = key4;
        return op;
    }

    /**
     * Parses the response as JSON and sends its "id" string as the result. On a parse failure the
     * trace is printed and error 1048583 is sent.
     */
    private void handleCallError(String errorMsg) {
        try {
            sendResult(2097153, new JsonObject(errorMsg).getString("id"));
        } catch (JsonException e) {
            e.printStackTrace();
            sendError(1048583, null);
        }
    }

    public static CacheOperation createUserInfo(TransactionEngine engine) {
        return new CacheOperation(engine, 1793);
    }

    public static CallbackTransaction createPairC(TransactionEngine engine, String key1, String key2) {
        CacheOperation op = new CacheOperation(engine, 2307);
        op.firstKey = key1;
        op.secondKey = key2;
        return op;
    }

    public static CallbackTransaction createQuadC(TransactionEngine engine, String key, String key2, String key3, String key4) {
        CacheOperation op = new CacheOperation(engine, 1027);
        op.firstKey = key;
        op.secondKey = key2;
        // key3 and key4 form a second identifier pair for showFriendship, which equals also
        // compares for 1027.
        op.firstArg = key3;
        op.secondArg = key4;
        return op;
    }

    public static CallbackTransaction createFriendNames(TransactionEngine engine) {
        return new CacheOperation(engine, 774);
    }

    public static CallbackTransaction createBlocking(TransactionEngine engine) {
        return new CacheOperation(engine, 2308);
    }

    public static CallbackTransaction createBlockingIds(TransactionEngine engine) {
        return new CacheOperation(engine, 2309);
    }

    public static CallbackTransaction createGroups(TransactionEngine engine) {
        return new CacheOperation(engine, 777);
    }

    @Override
    public void execute() {
        MicroblogApi api = MicroblogApi.getInstance();
        switch (getType()) {
            case 769:
                this.result = api.getUserInfo(this.firstArg, this.secondArg, this.firstKey, this.secondKey);
                break;
            case 770:
                // firstArg was set from an int by the 770 factory, so parsing it back restores the
                // page number.
                this.result = api.getFriends(this.firstKey, this.secondKey, Integer.parseInt(this.firstArg));
                break;
            case 771:
                this.result = api.getFollowers(this.firstKey, this.secondKey, Integer.parseInt(this.firstArg));
                break;
            case 772:
                this.result = api.getSuggestions(this.rangeStart, this.rangeEnd);
                break;
            case 773:
                this.result = api.getSuggestionsIFollowers(this.count, false);
                break;
            case 774:
                this.result = api.getFriendNames();
                break;
            case 775:
            case 776:
                this.result = api.getFollowerNames(this.firstKey, this.secondKey, this.count, this.pageSize, this.flag, this.mode);
                break;
            case 777:
                this.result = api.getGroups();
                break;
            case 1025:
                this.result = api.createFriendship(this.firstKey, this.secondKey, this.extraValue);
                break;
            case 1026:
                this.result = api.destroyFriendship(this.firstKey, this.secondKey, this.extraValue);
                break;
            case 1027:
                this.result = api.showFriendship(this.firstKey, this.secondKey, this.firstArg, this.secondArg);
                break;
            case 1793:
                this.result = api.verifyCredentials();
                break;
            case 1794:
                this.result = api.getLatestReminds();
                break;
            case 1795:
                this.result = api.activateAccount(this.keyOne, this.keyTwo, this.keyThree, this.keyFour);
                break;
            case 1796:
                this.result = api.updateProfile(this.keyOne, this.keyTwo, this.keyFive, this.keySix, this.keySeven);
                break;
            case 1797:
                this.result = api.uploadProfileImage(this.blobKey, this.blobData);
                break;
            case 1798:
                this.result = api.updatePassword(this.pathKey, this.pathValue);
                break;
            case 2305:
                this.result = api.createBlock(this.firstKey, this.secondKey);
                break;
            case 2306:
                this.result = api.destroyBlock(this.firstKey, this.secondKey);
                break;
            case 2307:
                this.result = api.checkBlock(this.firstKey, this.secondKey);
                break;
            case 2308:
                this.result = api.getBlocking();
                break;
            case 2309:
                this.result = api.getBlockingIds();
                break;
        }
        if (this.result != null && !isFinished()) {
            sendRequest(this.result);
        }
    }

    /**
     * Saves the user, flushes the account manager and then sends the login log, in that order;
     * onSuccess calls it only for 1793 with a parsed user.
     */
    void dispatchResult(User user) {
        OAuthManager m = OAuthManager.getInstance();
        m.saveUserInfo(user);
        m.flush();
        m.sendLoginLog();
    }

    @Override
    public void onSuccess(String result) {
        Object data = null;
        User user;
        switch (getType()) {
            case 769:
                user = User.parseUser(result);
                data = user;
                // Only the signed-in user's own record is pushed back to the account manager; with
                // nobody signed in there is none.
                if (user != null && OAuthManager.getInstance().getUserInfo() != null
                        && user.id.equals(OAuthManager.getInstance().getUserInfo().id)) {
                    OAuthManager.getInstance().saveUserInfo(user);
                }
                break;
            case 770:
            case 771:
                data = UserCursorPage.parse(result);
                break;
            case 772:
                data = User.parseUserSet(result);
                break;
            case 773:
                data = User.parsePagedUsers(result);
                break;
            case 774:
                try {
                    // Any exception while reading the array clears data, which becomes error
                    // 1048583 below.
                    JsonArray array = new JsonArray(result);
                    String[] names = new String[array.length()];
                    for (int j = 0; j < names.length; j++) {
                        names[j] = array.getString(j);
                    }
                    data = names;
                    break;
                } catch (Exception e) {
                    data = null;
                    break;
                }
            case 775:
            case 776:
                data = UserBrief.parseArray(result, this.flag);
                break;
            case 777:
                // The raw response is logged under the "UserTransaction" tag before it is parsed.
                Logger.log("UserTransaction", result);
                data = NamedRef.parseNamedRefs(result);
                break;
            case 1025:
            case 1026:
                data = User.parseUser(result);
                break;
            case 1027:
                data = Friendship.parse(result);
                break;
            case 1793:
                // Unlike 769, this code stores the user through dispatchResult without comparing
                // it to the current account, and also flushes and sends the login log.
                user = User.parseUser(result);
                data = user;
                if (user != null) {
                    dispatchResult(user);
                }
                break;
            case 1794:
                data = UnreadCount.parse(result);
                break;
            case 1795:
                // handleCallError sends the id itself; going on would send error 1048583 after it.
                handleCallError(result);
                return;
            case 1796:
                data = User.parseUser(result);
                break;
            case 1797:
                data = User.parseUser(result);
                break;
            case 1798:
                data = User.parseUser(result);
                break;
            case 2305:
                data = User.parseUser(result);
                break;
            case 2306:
                data = User.parseUser(result);
                break;
            case 2307:
                data = User.parseUser(result);
                break;
            case 2308:
                data = User.parseUserList(result);
                break;
            case 2309:
                try {
                    JsonArray array2 = new JsonArray(result);
                    // Each element is read with getLong; a failure at any index discards the
                    // partial array and leads to the error.
                    long[] ids = new long[array2.length()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = array2.getLong(i);
                    }
                    data = ids;
                    break;
                } catch (Exception e2) {
                    data = null;
                    break;
                }
        }
        // Single reporting point for every code except 1795: a null from any parser, or from a
        // code with no case, sends error 1048583.
        if (!isFinished()) {
            if (data != null) {
                sendResult(2097153, data);
            } else {
                sendError(1048583, null);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CacheOperation)) {
            return false;
        }
        CacheOperation op = (CacheOperation) o;
        // Operations with different codes are never equal, so the per-code rules below only
        // compare like with like.
        if (getType() != op.getType()) {
            return false;
        }
        switch (getType()) {
            case 769:
            case 1025:
            case 1026:
            case 2305:
            case 2306:
            case 2307:
                // These codes carry one target pair, matched through matchEither.
                return matchEither(this.firstKey, this.secondKey, op.firstKey, op.secondKey);
            case 770:
            case 771:
                if (matchEither(this.firstKey, this.secondKey, op.firstKey, op.secondKey)) {
                    // Both sides were built by an int factory for these codes, so firstArg is set;
                    // the same target on different pages is not equal.
                    return this.firstArg.equals(op.firstArg);
                }
                return false;
            case 1027:
                if (matchEither(this.firstKey, this.secondKey, op.firstKey, op.secondKey)) {
                    // Both the key pair and the argument pair must match, each through
                    // matchEither.
                    return matchEither(this.firstArg, this.secondArg, op.firstArg, op.secondArg);
                }
                return false;
            case 1793:
            case 1794:
            case 2308:
            case 2309:
                // These codes carry no target fields, so any two operations with the same code are
                // equal.
                return true;
            default:
                // Codes not listed, including 772 to 777 and 1795 to 1798, never compare equal.
                return false;
        }
    }
}
