package com.netease.wbhd.api;

import android.content.Context;

import com.netease.analytics.MicroblogApi;
import com.netease.analytics.OAuthManager;
import com.netease.message.StringUtil;
import com.netease.message.oauth.ChannelManager;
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
     * Returns the id of a request submitted through submitLocation, not a location; the location
     * arrives later through the dispatcher (4865).
     */
    public short requestLocation() {
        return OAuthManager.getInstance().submitLocation(dispatcher);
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
        return OAuthManager.getInstance().submitCautionFull(s, t, u, v, w, x, y, z, dispatcher);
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
    /**
     * Activates the account (1795, the new account id as a String). Like OAuthManager.submitQuad
     * it returns no id.
     */
    public void submitQuad(String s, String t, String u, String v) {
        OAuthManager.getInstance().submitQuad(s, t, u, v, dispatcher);
    }

    public short submitWithList(String s, Vector vector) {
        return OAuthManager.getInstance().submitWithList(dispatcher, s, vector);
    }

    /**
     * Puts the user in exactly the given groups (928, NamedRef[] of the user's groups); groupIds
     * holds the id Strings.
     */
    public short updateGroups(String userId, Vector groupIds) {
        return submitWithList(userId, groupIds);
    }

    /**
     * Same call getCurrentUser uses to hand a stored user to OAuthManager.
     */
    public void setCurrentUser(User user) {
        OAuthManager.getInstance().setUserInfo(user);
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
        return OAuthManager.getInstance().submitAltQuery(i, j, k, l, dispatcher);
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

        OAuthManager.getInstance().setSession(ClientInfoProvider.getInstance());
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
                        manager.setToken(key, secret);
                        // The OAuth 1.0 signing key, as OAuthTransaction.saveTokens builds it: the
                        // encoded consumer secret, "&", then the encoded token secret.
                        manager.setSigningKey(StringUtil.encode(manager.consumerSecret)
                                + "&" + StringUtil.encode(manager.tokenSecret));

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
        return OAuthManager.getInstance().hasRequestOfType(i);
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
        OAuthManager.getInstance().sendLoginLog();
    }

    /**
     * Like requestLocation, this returns the id of a request submitted through submitNext, not a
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
                    OAuthManager.getInstance().setUserInfo(user);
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

    /**
     * Posts a status (513): text, image path or null, then the upload's remaining arguments as
     * submitFlagExtended takes them (lat, lng, place id last).
     */
    public short postStatus(String text, String imagePath, String s, String t, boolean flag, String lat, String lng, String placeId) {
        return submitFlagExtended(text, imagePath, s, t, flag, lat, lng, placeId);
    }

    /**
     * Asks the mail-bind service for the mail domain bound to a phone-number account (6145, "@host").
     */
    public short queryBoundMail(String phone) {
        return submitJoinByName(phone);
    }

    /**
     * Version check (5121): the reply is "true" when up to date, or a download URL.
     */
    public short checkUpdate(String os, String version) {
        return submitJoinPair(os, version);
    }

    /**
     * Sends a direct message to a user (1537).
     */
    public short sendDirectMessage(String user, String text) {
        return submitAltPair(user, text);
    }

    /**
     * Mail login with the account password (5633); the reply is the session cookie.
     */
    public short requestMailSettingWithPassword(String address, String password) {
        return submitKeyPair(address, password);
    }

    /**
     * Turns the new-mail notice on for an address, with the cookie from the mail login (5889).
     */
    public short requestMailSetting(String address, String cookie) {
        return submitLengthPair(address, cookie);
    }

    /**
     * Turns the new-mail notice off for an address (5890).
     */
    public short disableNewEmailNotify(String address) {
        return submitInfoByName(address);
    }

    /*
     * Named calls of the pages in wbhd/ui. Each is the submit that builds the request
     * whose event code the page's callback handles. Paged lists pass the cursor (the cursorId or
     * id of the last entry shown) first: null asks for the first page, a cursor for the next one.
     */

    /** Shows one status (516, Status2). */
    public short requestBlog(String id) {
        return submitDeleteByName(id);
    }

    /** Deletes one of the user's statuses or comments (514, the deleted Status2). */
    public short deleteBlog(String id) {
        return submitCountByName(id);
    }

    /** A user's profile by any of id, name, user id or screen name (769, User). */
    public short requestUserInfo(String id, String name, String userId, String screenName) {
        return submitAltQuad(id, name, userId, screenName);
    }

    /** Adds a status to the favorites (2051, Status2). */
    public short addFavorite(String id) {
        return submitGetByName(id);
    }

    /** Removes a status from the favorites (2052, Status2). */
    public short removeFavorite(String id) {
        return submitHeadByName(id);
    }

    /** Follows a user (1025, User). */
    public short followUser(String userId, String screenName, String name) {
        return submitTripleDefault(userId, screenName, name);
    }

    /** Stops following a user (1026, User). */
    public short unfollowUser(String userId, String screenName, String name) {
        return submitAltTriple(userId, screenName, name);
    }

    /** Blocks a user (2305, User). */
    public short blockUser(String userId, String screenName) {
        return submitDeletePair(userId, screenName);
    }

    /** Unblocks a user (2306, User). */
    public short unblockUser(String userId, String screenName) {
        return submitEndPair(userId, screenName);
    }

    /** Comments of a status (519 first page, 520 next page; Status2[]). */
    public short getComments(String id, int count, String cursor, String since) {
        return submitDetailed(id, count, cursor, since);
    }

    /** Retweets of a status (522 first page, 523 next page; Status2[]). */
    public short getRetweets(String id, int count, String cursor, String since) {
        return submitAltDetailed(id, count, cursor, since);
    }

    /** A user's statuses (264 first page, 265 next page; Status2[]). */
    public short getUserBlogs(String userId, String screenName, String name, String cursor, String since, int count) {
        return submitFiveCount(userId, screenName, name, cursor, since, count);
    }

    /** The users a user follows, 30 from a numeric cursor, 0 first (770, UserCursorPage). */
    public short getAttentions(String userId, String screenName, int cursor) {
        return submitDeletePairCount(userId, screenName, cursor);
    }

    /** A user's followers, 30 from a numeric cursor, 0 first (771, UserCursorPage). */
    public short getFollowers(String userId, String screenName, int cursor) {
        return submitEndPairCount(userId, screenName, cursor);
    }

    /** Favorites of a user, null for the signed-in one (2049 first page, 2050 next page; Status2[]). */
    public short getFavorites(String userId, String cursor, int count) {
        return submitNamedWithType(userId, cursor, count);
    }

    /** Users matching a text, by page (4098, UserSearchResult). */
    public short searchUsers(String query, int page, int count) {
        return submitCountNamed(query, page, count);
    }

    /** Statuses matching a text or a #topic#, by page (4104, SearchResult). */
    public short searchBlogs(String query, int page, int count) {
        return submitAltNamedPage(query, page, count);
    }

    /** The place at a position (4103, Place). */
    public short updateLocation(String latitude, String longitude) {
        return submitInfoPair(latitude, longitude);
    }

    /** The signed-in user's groups (777, NamedRef[]). */
    public short refresh() {
        return submitDelete();
    }

    /** The home timeline with a type filter (257 first page, 258 next page; Status2[]). */
    public short loadAllPage(String cursor, String since, int count, int filter) {
        return submitPair(cursor, since, count, filter);
    }

    /** The public timeline (260, Status2[]). */
    public short loadOriginPage() {
        return submitAlt();
    }

    /** The statuses mentioning the signed-in user (261 first page, 262 next page; Status2[]). */
    public short loadPicPage(String cursor, String since, int count) {
        return submitPairPaged(cursor, since, count);
    }

    /** The retweets of the signed-in user's statuses (266 first page, 267 next page; Status2[]). */
    public short loadMusicPage(String cursor, int count) {
        return submitNamedPage(cursor, count);
    }

    /**
     * The comments to the signed-in user (274 first page, 275 next page; Status2[]). The list is
     * always the signed-in user's, so userId is not sent.
     */
    public short loadFollowPage(String userId, String cursor, int count) {
        return submitCountPair(cursor, null, count);
    }

    /** The comments written by the signed-in user (271 first page, 272 next page; Status2[]). */
    public short loadMicroPage(String cursor, String since, int count) {
        return submitAltPairPaged(cursor, since, count);
    }

    /** The most retweeted statuses of the last day (1283, Status2[]). */
    public short loadMyBlogsPage(int count) {
        return submitDefaultId(count);
    }

    /** The recommended statuses (1285, Status2[]). */
    public short loadFavoritesPage(int count) {
        return submitVersionId(count);
    }

    /** The statuses at a position or venue (268 first page, 269 next page; Status2[]). */
    public short loadLocationPage(String latitude, String longitude, String vid, String cursor, String since, int count) {
        return submitAltFiveCount(latitude, longitude, vid, cursor, since, count);
    }

    /** The timeline of one of the signed-in user's groups, with a type filter (277, 278; Status2[]). */
    public short loadSearchPage(String groupId, int count, String cursor, String since, int filter) {
        return submitFullA(groupId, count, cursor, since, filter);
    }

    /*
     * Named calls of the components in wbhd/ui/component: composer, private messages,
     * follower picker and profile editor. Each is the submit that builds the request whose event
     * code the component's callback handles.
     */

    /** Comments a status, also retweeting it and/or commenting its root when asked (521, Status2). */
    public short postComment(String statusId, String text, boolean alsoRetweet, boolean toRoot) {
        return submitAltBoolPair(statusId, text, alsoRetweet, toRoot);
    }

    /** Retweets a status, also commenting it and/or its root when asked (515, Status2). */
    public short retweetStatus(String statusId, String text, boolean alsoComment, boolean toRoot) {
        return submitBoolPair(statusId, text, alsoComment, toRoot);
    }

    /** The recommended topics offered after '#' (4105, TextTag[]). */
    public short searchTopics() {
        return submitJoin();
    }

    /** The names of the users the signed-in user follows, offered after '@' (774, String[]). */
    public short searchAtUsers() {
        return submitFetch();
    }

    /** Places near a position, 30 at most, optionally matching a keyword (4101, Place[]). */
    public short nearbySearch(String latitude, String longitude, String keyword) {
        return submitCountTriple(latitude, longitude, keyword);
    }

    /** Names of a user's followers, count from an offset (775 first page, 776 next; UserBrief[]). */
    public short fetchFollowers(String userId, String screenName, int offset, int count, String cursor) {
        return submitPairFlagged(userId, screenName, offset, count, cursor);
    }

    /** The conversations, count after the given last id, null first (1543 first page, 1544 next; Conversation[]). */
    public short fetchMessages(String lastId, int count) {
        return submitEndNamed(lastId, count);
    }

    /**
     * The messages of a conversation with a user, count older than maxId, null newest (1545 first
     * page, 1546 next; DirectMessage[]).
     */
    public short loadDirectMessages(String maxId, int count, String userId, String screenName, String name) {
        return submitTriple(maxId, count, userId, screenName, name);
    }

    /** Deletes one private message (1542, DirectMessage). */
    public short deleteDirectMessage(String id) {
        return submitEndByName(id);
    }

    /** Deletes a whole conversation (1547, Conversation). */
    public short deleteSession(String sessionId) {
        return submitFetchByName(sessionId);
    }

    /** Uploads a picture file as the signed-in user's avatar (1797, User). */
    public short uploadAvatar(String path) {
        return submitBytesOnly(path);
    }

    /** Updates the signed-in user's profile; null leaves a field unchanged (1796, User). */
    public short updateProfile(String nickName, String realName, String description, String province, String location) {
        return submitFiveDefault(nickName, realName, description, province, location);
    }

}
