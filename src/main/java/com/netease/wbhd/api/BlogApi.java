package com.netease.wbhd.api;

import android.content.Context;

import com.netease.analytics.MicroblogApi;
import com.netease.analytics.OAuthManager;
import com.netease.message.StringUtil;
import com.netease.message.channel.ChannelManager;
import com.netease.common.log.Logger;
import com.netease.util.StringUtils;
import com.netease.model.User;
import com.netease.wbhd.app.ClientInfoProvider;
import com.netease.wbhd.app.WbApp;
import com.netease.wbhd.provider.AccountStore;

import java.util.Vector;

/**
 * Facade over the OAuthManager singleton: every request is submitted with this instance's
 * dispatcher, and the returned short is the id used by removeRequest, hasRequestWithId and
 * cancelRequestsById.
 */
public class BlogApi {
    public static final int DEFAULT_TIMEOUT_SECONDS = 30;
    /**
     * One dispatcher per BlogApi instance. Results of every request submitted through this
     * instance reach the listeners added with addListener.
     */
    private EventDispatcher dispatcher = new EventDispatcher();
    /**
     * Created lazily by getInstance. reset() sets it back to null, so the next getInstance builds
     * a new BlogApi and runs init again.
     */
    private static BlogApi instance = null;

    private BlogApi() {

    }

    /**
     * Synchronized so concurrent first calls create one instance. init runs inside the lock,
     * before the instance is returned.
     */
    public static synchronized BlogApi getInstance() {
        if (instance == null) {
            instance = new BlogApi();
            instance.init();
        }

        return instance;
    }

    public short submitById(int id) {
        return OAuthManager.getInstance().submitById(id, dispatcher);
    }

    /**
     * Returns the id of a request submitted through submitMeta, not a count; the value arrives
     * later through the dispatcher.
     */
    public short getUnreadCount() {
        return OAuthManager.getInstance().submitMeta(dispatcher);
    }

    public short submitPaged(int i, int j) {
        return OAuthManager.getInstance().submitPaged(i, j, dispatcher);
    }

    public short submitQuery(int i, int j, int k, int l) {
        return OAuthManager.getInstance().submitQuery(i, j, k, l, dispatcher);
    }

    public short submitAltByName(String s) {
        return OAuthManager.getInstance().submitAltByName(s, dispatcher);
    }

    public short submitNamedPage(String s, int i) {
        return OAuthManager.getInstance().submitNamedPage(s, i, dispatcher);
    }

    public short submitNamed(String s, int i, int j) {
        return OAuthManager.getInstance().submitNamed(s, i, j, dispatcher);
    }

    public short submitDetailed(String s, int i, String t, String u) {
        return OAuthManager.getInstance()
                .submitDetailed(s, i, t, u, dispatcher);
    }

    public short submitFullA(String s, int i, String t, String u, int j) {
        return OAuthManager.getInstance().submitFullA(s, i, t, u, j, dispatcher);
    }

    public short submitTriple(String s, int i, String t, String u, String v) {
        return OAuthManager.getInstance().submitTriple(s, i, t, u, v, dispatcher);
    }

    public short submitAltPair(String s, String t) {
        return OAuthManager.getInstance().submitAltPair(s, t, dispatcher);
    }

    public short submitPairPaged(String s, String t, int i) {
        return OAuthManager.getInstance().submitPairPaged(s, t, i, dispatcher);
    }

    public short submitPair(String s, String t, int i, int j) {
        return OAuthManager.getInstance().submitPair(s, t, i, j, dispatcher);
    }

    public short submitPairFlagged(String s, String t, int i, int j, String u) {
        // The flag passed on is always true; callers cannot choose it here.
        return OAuthManager.getInstance().submitPairFlagged(s, t, i, j, true, u, dispatcher);
    }

    public short submitTripleDefault(String s, String t, String u) {
        return OAuthManager.getInstance().submitTripleDefault(s, t, u, dispatcher);
    }

    public short submitTripleCount(String s, String t, String u, int i) {
        return OAuthManager.getInstance().submitTripleCount(s, t, u, i, dispatcher);
    }

    public short submitAltQuad(String s, String t, String u, String v) {
        return OAuthManager.getInstance().submitAltQuad(s, t, u, v, dispatcher);
    }

    public short submitFiveDefault(String s, String t, String u, String v, String w) {
        return OAuthManager.getInstance().submitFiveDefault(s, t, u, v, w, dispatcher);
    }

    public short submitFiveCount(String s, String t, String u, String v, String w, int i) {
        return OAuthManager.getInstance().submitFiveCount(s, t, u, v, w, i, dispatcher);
    }

    public short submitEight(String s, String t, String u, String v, String w, String x, String y, String z) {
        return OAuthManager.getInstance().submitEight(s, t, u, v, w, x, y, z, dispatcher);
    }

    public short submitFlag(String s, String t, String u, String v, boolean flag) {
        return OAuthManager.getInstance().submitFlag(s, t, u, v, flag, dispatcher);
    }

    public short submitFlagExtended(String s, String t, String u, String v, boolean flag, String w, String x, String y) {
        return OAuthManager.getInstance().submitFlagExtended(s, t, u, v, flag, w, x, y, dispatcher);
    }

    /**
     * Returns 0 without submitting anything when either argument is null. Otherwise both are
     * trimmed, so " bob " logs in as "bob".
     */
    public short login(String screenName, String password, boolean saveUser) {
        short i = 0;

        if (screenName != null && password != null) {
            // OAuthManager is reset only when a login is actually going to be submitted.
            prepareSession();

            i = OAuthManager
                    .getInstance()
                    .login(screenName.trim(), password.trim(), saveUser,
                            dispatcher);
        }

        return i;
    }

    public short submitAltBoolPair(String s, String t, boolean flag, boolean otherFlag) {
        return OAuthManager.getInstance().submitAltBoolPair(s, t, flag, otherFlag, dispatcher);
    }

    public short submitBoolPair(String s, String t, boolean flag, boolean otherFlag) {
        return OAuthManager.getInstance().submitBoolPair(s, t, flag, otherFlag, dispatcher);
    }

    public short submitBytes(String s, String t, byte data[], String u, String v, boolean flag) {
        return OAuthManager.getInstance().submitBytes(s, t, data, u, v, flag, dispatcher);
    }

    public short submitBytesExtended(String s, String t, byte data[], String u, String v, boolean flag, String w, String x, String y) {
        return OAuthManager.getInstance().submitBytesExtended(s, t, data, u, v, flag, w, x, y, dispatcher);
    }

    /**
     * OAuthManager takes the dispatcher first here, unlike every other submit call in this class.
     */
    public short submitWithList(String s, Vector vector) {
        return OAuthManager.getInstance().submitWithList(dispatcher, s, vector);
    }

    /**
     * Same call getCurrentUser uses to hand a stored user to OAuthManager.
     */
    public void setCurrentUser(User user) {
        OAuthManager.getInstance().setCallbackHandler(user);
    }

    public void addListener(MessageDispatcher adapter) {
        dispatcher.addListener(adapter);
    }

    public void removeRequest(short i) {
        OAuthManager.getInstance().removeRequest(i);
    }

    public boolean hasRequest(short i, String s) {
        return OAuthManager.getInstance().hasRequest(i, s);
    }

    public short submitByIdAlt(int j) {
        return OAuthManager.getInstance().submitByIdAlt(j, dispatcher);
    }

    public short submitQueryAlt(int i, int j, int k, int l) {
        return OAuthManager.getInstance().submitQueryAlt(i, j, k, l, dispatcher);
    }

    public short submitCountByName(String s) {
        return OAuthManager.getInstance().submitCountByName(s, dispatcher);
    }

    public short submitAltNamed(String s, int i) {
        return OAuthManager.getInstance().submitAltNamed(s, i, dispatcher);
    }

    public short submitAltNamedPage(String s, int i, int j) {
        return OAuthManager.getInstance().submitAltNamedPage(s, i, j, dispatcher);
    }

    public short submitAltDetailed(String s, int i, String t, String u) {
        return OAuthManager.getInstance().submitAltDetailed(s, i, t, u, dispatcher);
    }

    public short submitCountPairDefault(String s, String t) {
        return OAuthManager.getInstance()
                .submitCountPairDefault(s, t, dispatcher);
    }

    public short submitAltPairPaged(String s, String t, int i) {
        return OAuthManager.getInstance().submitAltPairPaged(s, t, i, dispatcher);
    }

    public short submitAltTriple(String s, String t, String u) {
        return OAuthManager.getInstance().submitAltTriple(s, t, u, dispatcher);
    }

    public short submitCountQuad(String s, String t, String u, String v) {
        return OAuthManager.getInstance().submitCountQuad(s, t, u, v, dispatcher);
    }

    public short submitAltFiveCount(String s, String t, String u, String v, String w, int j) {
        return OAuthManager.getInstance().submitAltFiveCount(s, t, u, v, w, j, dispatcher);
    }

    /** Sets up the service and restores the stored credentials of the current account. */
    public void init() {
        Logger.log("BlogApi", "service ini");

        OAuthManager.getInstance().setClientInfo(ClientInfoProvider.getInstance());
        MicroblogApi.getInstance().signRequest();
        ChannelManager manager = ChannelManager.getInstance();
        // Without a ChannelManager, no stored credentials are restored.
        if (manager != null) {
            Context context = WbApp.initCache();
            String account = AccountStore.getInstance(context).getCurrentAccount();
            // Account, token and secret must all be non-empty. If any is missing, the channel is
            // left unset and stop() is not called.
            if (!StringUtils.isEmpty(account)) {
                String key = ClientInfoProvider.getInstance().getToken(account);
                if (!StringUtils.isEmpty(key)) {
                    String secret = ClientInfoProvider.getInstance()
                            .getSecret(account);
                    if (!StringUtils.isEmpty(secret)) {
                        manager.setCredentials(key, secret);
                        // Reads consumerKey and consumerSecret after setCredentials, encodes each
                        // with StringUtil.encode, and joins them with "&".
                        manager.setChannel(StringUtil.encode(manager.consumerKey)
                                + "&" + StringUtil.encode(manager.consumerSecret));

                        // Reached only after credentials and channel have been set.
                        OAuthManager.getInstance().stop();
                    }
                }
            }
        }
    }

    public void removeListener(MessageDispatcher adapter) {
        dispatcher.removeListener(adapter);
    }

    public void cancelRequestsById(short i) {
        OAuthManager.getInstance().cancelRequestsById(i);
    }

    /**
     * Returns 0 until the first listener is added, because the dispatcher creates its list lazily.
     */
    public int getListenerCount() {
        int count = 0;
        if (dispatcher != null && dispatcher.listeners != null) {
            count = dispatcher.listeners.size();
        }

        return count;
    }

    public short submitCountId(int j) {
        return OAuthManager.getInstance().submitCountId(j, dispatcher);
    }

    public short submitDeleteByName(String s) {
        return OAuthManager.getInstance().submitDeleteByName(s, dispatcher);
    }

    public short submitCountNamedPage(String s, int i) {
        return OAuthManager.getInstance().submitCountNamedPage(s, i, dispatcher);
    }

    public short submitCountNamed(String s, int i, int j) {
        return OAuthManager.getInstance().submitCountNamed(s, i, j, dispatcher);
    }

    public short submitDeletePair(String s, String t) {
        return OAuthManager.getInstance().submitDeletePair(s, t, dispatcher);
    }

    public short submitCountPair(String s, String t, int i) {
        return OAuthManager.getInstance().submitCountPair(s, t, i, dispatcher);
    }

    public short submitCountTriple(String s, String t, String u) {
        return OAuthManager.getInstance().submitCountTriple(s, t, u, dispatcher);
    }

    public boolean hasRequestWithId(short i) {
        return OAuthManager.getInstance().hasRequestWithId(i);
    }

    public short submitAlt() {
        return OAuthManager.getInstance().submitAlt(dispatcher);
    }

    public short submitDefaultId(int i) {
        return OAuthManager.getInstance().submitDefaultId(i, dispatcher);
    }

    public short submitEndByName(String s) {
        return OAuthManager.getInstance().submitEndByName(s, dispatcher);
    }

    public short submitDeleteNamed(String s, int j) {
        return OAuthManager.getInstance().submitDeleteNamed(s, j, dispatcher);
    }

    public short submitEndPair(String s, String t) {
        return OAuthManager.getInstance().submitEndPair(s, t, dispatcher);
    }

    public short submitDeletePairCount(String s, String t, int i) {
        return OAuthManager.getInstance().submitDeletePairCount(s, t, i, dispatcher);
    }

    /**
     * True if any one field matches, checked in the order id, screenName, name. Note that nickName
     * is compared with user.name. Returns false when no current user can be found, and a null
     * argument never matches.
     */
    public boolean isCurrentUser(String userId, String nickName, String screenName) {
        boolean currentUser = false;

        User user = getCurrentUser();

        if (null != user) {
            if (user.id != null && user.id.equals(userId)) {
                currentUser = true;
            } else if (user.screenName != null && user.screenName.equals(screenName)) {
                currentUser = true;
            } else if (user.name != null && user.name.equals(nickName)) {
                currentUser = true;
            }
        }

        return currentUser;
    }

    public short submitCount() {
        return OAuthManager.getInstance().submitCount(dispatcher);
    }

    public short submitEightId(int i) {
        return OAuthManager.getInstance().submitEightId(i, dispatcher);
    }

    public short submitFetchByName(String s) {
        return OAuthManager.getInstance().submitFetchByName(s, dispatcher);
    }

    public short submitEndNamed(String s, int i) {
        return OAuthManager.getInstance().submitEndNamed(s, i, dispatcher);
    }

    public short submitFetchPair(String s, String t) {
        return OAuthManager.getInstance().submitFetchPair(s, t, dispatcher);
    }

    public short submitEndPairCount(String s, String t, int i) {
        return OAuthManager.getInstance().submitEndPairCount(s, t, i, dispatcher);
    }

    public short submitDelete() {
        return OAuthManager.getInstance().submitDelete(dispatcher);
    }

    public short submitVersionId(int i) {
        return OAuthManager.getInstance().submitVersionId(i, dispatcher);
    }

    public short submitBytesOnly(String s) {
        // The second argument is always passed as null.
        return OAuthManager.getInstance().submitBytesOnly(s, null, dispatcher);
    }

    public short submitGetPair(String s, String t) {
        return OAuthManager.getInstance().submitGetPair(s, t, dispatcher);
    }

    public short submitNamedWithType(String s, String t, int i) {
        // Arguments are reordered: the int goes before the second string.
        return OAuthManager.getInstance().submitNamedWithType(s, i, t, dispatcher);
    }

    public short submitDefault() {
        return OAuthManager.getInstance().submitDefault(dispatcher);
    }

    public short submitGetByName(String s) {
        return OAuthManager.getInstance().submitGetByName(s, dispatcher);
    }

    public short submitHeadPair(String s, String t) {
        return OAuthManager.getInstance().submitHeadPair(s, t, dispatcher);
    }

    public short submitEnd() {
        return OAuthManager.getInstance().submitEnd(dispatcher);
    }

    public short submitHeadByName(String s) {
        return OAuthManager.getInstance().submitHeadByName(s, dispatcher);
    }

    public short submitInfoPair(String s, String t) {
        return OAuthManager.getInstance().submitInfoPair(s, t, dispatcher);
    }

    public short submitFetch() {
        return OAuthManager.getInstance().submitFetch(dispatcher);
    }

    public short submitInfoByName(String s) {
        return OAuthManager.getInstance().submitInfoByName(s, dispatcher);
    }

    public short submitJoinPair(String s, String t) {
        return OAuthManager.getInstance().submitJoinPair(s, t, dispatcher);
    }

    public short submitGet() {
        return OAuthManager.getInstance().submitGet(dispatcher);
    }

    public short submitJoinByName(String s) {
        return OAuthManager.getInstance().submitJoinByName(s, dispatcher);
    }

    public short submitKeyPair(String s, String t) {
        return OAuthManager.getInstance().submitKeyPair(s, t, dispatcher);
    }

    public short submitHead() {
        return OAuthManager.getInstance().submitHead(dispatcher);
    }

    public short submitLengthPair(String s, String t) {
        return OAuthManager.getInstance().submitLengthPair(s, t, dispatcher);
    }

    public short submitInfo() {
        return OAuthManager.getInstance().submitInfo(dispatcher);
    }

    public short submitJoin() {
        return OAuthManager.getInstance().submitJoin(dispatcher);
    }

    public short submitKey() {
        return OAuthManager.getInstance().submitKey(dispatcher);
    }

    public short submitLength() {
        return OAuthManager.getInstance().submitLength(dispatcher);
    }

    public void release() {
        OAuthManager.getInstance().relogin();
    }

    /**
     * Like getUnreadCount, this returns the id of a request submitted through submitNext, not a
     * count.
     */
    public short getNotificationCount() {
        return OAuthManager.getInstance().submitNext(dispatcher);
    }

    /** Falls back to the user stored for the current account when none is set. */
    public User getCurrentUser() {
        User user = null;

        user = OAuthManager.getInstance().getUserInfo();
        if (null == user) {
            // Only the application context is null-checked here. If it is null, user stays null.
            Context context = WbApp.initCache().getApplicationContext();
            if (null != context) {
                user = AccountStore.getInstance(context).getUserInfo(
                        AccountStore.getInstance(context).getCurrentAccount());
                if (null != user) {
                    // The stored user is handed to OAuthManager so that later calls get it from
                    // getUserInfo.
                    OAuthManager.getInstance().setCallbackHandler(user);
                }
            }
        }

        return user;
    }

    public void prepareSession() {
        OAuthManager.getInstance().reset();
    }

    /**
     * Listeners added through this instance are not carried over to the dispatcher of the next
     * instance that getInstance creates.
     */
    public void reset() {
        instance = null;
        OAuthManager.getInstance().clearState();
    }

}
