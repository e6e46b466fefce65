/*
 * Builds Request objects for a microblog HTTP API and a few related web services, with one public
 * method per endpoint, and never sends them. Most methods collect values into a Hashtable through
 * addParam, prefix an endpoint path with the current baseUrl through buildUrl, and pass method,
 * URL and table to the shared ChannelManager. The map, geocoding, stats, login, signup and mail
 * helpers instead assemble a complete URL with encodeParams or encodeQueryValue and wrap it in a
 * plain Request. Shared state is the singleton from getInstance, the static
 * accessToken/accessSecret pair that signRequest copies into ChannelManager, and baseUrl, which
 * getAccessToken and setUseInternationalHost switch between two hosts for every later buildUrl
 * call.
 */
package com.netease.analytics;

import com.netease.common.util.DateUtil;
import com.netease.framework.request.Request;
import com.netease.message.StringUtil;
import com.netease.util.UrlEncoder;
import com.netease.message.oauth.ChannelManager;
import com.netease.util.oauth.Parameter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MicroblogApi {
    /**
     * Package-private, so outside callers go through getInstance. Code in the same package could
     * still create a second object with its own baseUrl.
     */
    MicroblogApi() {}

    /**
     * Shared by the mentions, home, user, public, retweets-of-me and comment timelines. count goes
     * out only when positive, so the -1 passed by getPublicTimeline omits it. String filters are
     * skipped when StringUtil.isEmpty is true for them. filter_type and trim_user are always sent.
     * For example, getMentions(20, null, null, false) yields count=20, filter_type=0 and
     * trim_user=false, and nothing else.
     */
    private Request buildTimelineRequest(String path, int count, String sinceId, String maxId, String userId,
            String screenName, String name, boolean trim_user, int filter_type) {
        Hashtable params = new Hashtable();
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (!StringUtil.isEmpty(maxId))
            addParam(params, "max_id", maxId);
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", userId);
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        if (!StringUtil.isEmpty(name))
            addParam(params, "name", name);
        // Sent even when zero, so the server always receives an explicit filter value. Every
        // wrapper except getHomeTimeline passes 0.
        addParam(params, "filter_type", String.valueOf(filter_type));
        addParam(params, "trim_user", String.valueOf(trim_user));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), params);
    }

    /**
     * q is always present and carries an empty value when query is null or empty. page and
     * per_page appear only when positive. search and searchUsers differ only in the path they
     * pass.
     */
    private Request buildSearchRequest(String path, String query, int page, int perPage) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(query))
            addParam(params, "q", query);
        else
            addParam(params, "q", "");
        if (page > 0)
            addParam(params, "page", String.valueOf(page));
        if (perPage > 0)
            addParam(params, "per_page", String.valueOf(perPage));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), params);
    }

    /**
     * Used by getFriends and getFollowers. cursor is sent only when above zero, so a call with
     * cursor 0 carries just the user identifiers that are non-empty.
     */
    private Request buildUserListRequest(String path, String userId, String screenName, int cursor) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", userId);
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        if (cursor > 0)
            addParam(params, "cursor", String.valueOf(cursor));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), params);
    }

    /**
     * Wraps each value in a Parameter stored under its key and turns null into an empty string, so
     * the Hashtable, which rejects null values, never receives one. A second call with the same
     * key replaces the first entry, as Hashtable.put does. No caller here uses the returned
     * Parameter.
     */
    private Parameter addParam(Hashtable params, String key, String value) {
        Parameter param = new Parameter(key, value == null ? "" : value);
        params.put(key, param);
        return param;
    }

    /**
     * Joins the entries as key=value pairs separated by '&' and URL-encodes both sides; for
     * example, {zoom=15} becomes zoom=15. Pairs come out in Hashtable enumeration order, not in
     * the order they were put. The value cast requires plain String entries, which is why the
     * direct-URL builders fill their tables with put rather than addParam, since addParam stores
     * Parameter objects. A null table yields an empty string.
     */
    private String encodeParams(Hashtable params) {
        StringBuffer buffer = new StringBuffer();
        if (params != null) {
            Enumeration keys = params.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) params.get(key);
                // The separator goes before every pair except the first, so the output neither
                // starts nor ends with '&'.
                if (buffer.length() > 0)
                    buffer.append('&');
                buffer.append(UrlEncoder.encode(key)).append('=').append(UrlEncoder.encode(value));
            }
        }
        return buffer.toString();
    }

    /**
     * Creates the single shared object on the first call and returns that same object afterwards.
     * A host switch made by one caller is therefore seen by all callers.
     */
    public static MicroblogApi getInstance() {
        if (instance == null)
            instance = new MicroblogApi();
        return instance;
    }

    /**
     * Shared by createFriendship and destroyFriendship, and always sent as POST. The keyfrom value
     * and the fixed method value are added together, and only when keyFrom is non-empty. With an
     * empty keyFrom, only the non-empty user identifiers go out.
     */
    private Request buildFollowRequest(String path, String userId, String screenName, String keyFrom) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", userId);
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        if (!StringUtil.isEmpty(keyFrom))
            addParam(params, "method", "follow");
        if (!StringUtil.isEmpty(keyFrom))
            addParam(params, "keyfrom", keyFrom);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), params);
    }

    /**
     * Shared by createBlock and destroyBlock. Sends whichever of user_id and screen_name are
     * non-empty, as POST.
     */
    private Request buildUserActionRequest(String path, String userId, String screenName) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", String.valueOf(userId));
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), params);
    }

    /**
     * Reads baseUrl at call time. A request built before getAccessToken or setUseInternationalHost
     * switches hosts keeps the host that was current when it was built.
     */
    private String buildUrl(String path) {
        return baseUrl + path;
    }

    // Picks the mail login entry URL by the domain of the user name.
    private String getLoginUrl(String username) {
        String str;
        // A null name yields an empty string rather than a login URL.
        if (username == null) {
            str = "";
        } else {
            // Trimming and lowercasing first lets a name with surrounding spaces or capital
            // letters match the same suffixes. Each VIP suffix is tested before the shorter plain
            // suffix that it also ends with; with the order reversed, VIP names would get the
            // plain URL. A name matching no suffix falls back to the first plain mail URL.
            username = username.trim().toLowerCase();
            if (username.endsWith("vip.mailone.example"))
                str = LOGIN_URL_VIP_ONE;
            else if (username.endsWith("mailone.example"))
                str = LOGIN_URL_MAIL_ONE;
            else if (username.endsWith("vip.mailtwo.example"))
                str = LOGIN_URL_VIP_TWO;
            else if (username.endsWith("mailtwo.example"))
                str = LOGIN_URL_MAIL_TWO;
            else if (username.endsWith("mailthree.example"))
                str = LOGIN_URL_MAIL_THREE;
            else if (username.endsWith("mailfour.example"))
                str = LOGIN_URL_MAIL_FOUR;
            else
                str = LOGIN_URL_MAIL_ONE;
        }
        return str;
    }

    /**
     * size is sent only when positive; with 0, the request has no parameters.
     */
    public Request getTopFollowRetweets(int size) {
        Hashtable params = new Hashtable();
        if (size > 0)
            addParam(params, "size", String.valueOf(size));
        return ChannelManager.getInstance().createRequest("GET", buildUrl("/statuses/topFollowRetweets.json"), params);
    }

    /**
     * page_no and page_size are each sent only when positive, so 0 leaves paging to the server's
     * defaults.
     */
    public Request getSuggestions(int pageNo, int pageSize) {
        Hashtable params = new Hashtable();
        if (pageNo > 0)
            addParam(params, "page_no", String.valueOf(pageNo));
        if (pageSize > 0)
            addParam(params, "page_size", String.valueOf(pageSize));
        return ChannelManager.getInstance().createRequest("GET", buildUrl("/users/suggestions.json"), params);
    }

    /**
     * Builds a full map image URL without ChannelManager or baseUrl, using put so that
     * encodeParams gets plain Strings. For width 300, height 200, lat "30.2" and lng "120.1", size
     * becomes 300x200 and markers becomes size:mid|30.2,120.1, and both are then URL-encoded. A
     * null lat or lng turns into the text "null" through string concatenation.
     */
    public Request getStaticMapRequest(int zoom, int width, int height, String lat, String lng) {
        Hashtable params = new Hashtable();
        params.put("zoom", String.valueOf(zoom));
        params.put("sensor", String.valueOf(true));
        params.put("size", width + "x" + height);
        params.put("markers", "size:mid|" + lat + "," + lng);
        return new Request(STATIC_MAP_URL + encodeParams(params));
    }

    public Request getRetweetsOfMe(int count, String sinceId) {
        // Sends no max_id and a fixed trim_user of false, so this timeline can only be paged
        // forward through sinceId.
        return buildTimelineRequest(RETWEETS_OF_ME_PATH, count, sinceId, null, null, null, null, false, 0);
    }

    /**
     * Longitude goes out under the key long, as in every location method here. Each coordinate and
     * q is skipped when empty, and count only when positive.
     */
    public Request getNearbyVenues(int count, String lat, String lng, String q) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(lat))
            addParam(params, "lat", String.valueOf(lat));
        if (!StringUtil.isEmpty(lng))
            addParam(params, "long", lng);
        if (!StringUtil.isEmpty(q))
            addParam(params, "q", q);
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(VENUES_PATH), params);
    }

    /**
     * Same optional-parameter rules as the timelines: count only when positive, and every string
     * only when non-empty. Nothing is always sent, so a call with no arguments set has an empty
     * table.
     */
    public Request getLocationTimeline(int count, String sinceId, String maxId, String lat, String lng, String vid) {
        Hashtable params = new Hashtable();
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (!StringUtil.isEmpty(maxId))
            addParam(params, "max_id", maxId);
        if (!StringUtil.isEmpty(vid))
            addParam(params, "vid", vid);
        if (!StringUtil.isEmpty(lat))
            addParam(params, "lat", lat);
        if (!StringUtil.isEmpty(lng))
            addParam(params, "long", lng);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(LOCATION_TIMELINE_PATH), params);
    }

    public Request getMentions(int count, String sinceId, String max_id, boolean trim_user) {
        return buildTimelineRequest(MENTIONS_PATH, count, sinceId, max_id, null, null, null, trim_user, 0);
    }

    /**
     * The only buildTimelineRequest wrapper that passes a caller-chosen filter_type; every other
     * wrapper passes 0.
     */
    public Request getHomeTimeline(int count, String sinceId, String max_id, boolean trim_user, int filter_type) {
        return buildTimelineRequest(HOME_TIMELINE_PATH, count, sinceId, max_id, null, null, null, trim_user, filter_type);
    }

    /**
     * count is sent only when positive, under the key cursor. trim_user is added only when true,
     * as the text "true".
     */
    public Request getSuggestionsIFollowers(int count, boolean trim_user) {
        Hashtable params = new Hashtable();
        if (count > 0)
            addParam(params, "cursor", String.valueOf(count));
        if (trim_user)
            addParam(params, "trim_user", String.valueOf(trim_user));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(SUGGESTIONS_I_FOLLOWERS_PATH), params);
    }

    public Request getRetweetedBy(String id, int count) {
        // The id replaces %d in the middle of the path by plain text substitution; for example, id
        // "42" gives /statuses/42/retweeted_by.json.
        String path = StringUtil.replace(RETWEETED_BY_PATH, "%d", id);
        Hashtable params = new Hashtable();
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), params);
    }

    public Request search(String q, int page, int perPage) {
        return buildSearchRequest(SEARCH_PATH, q, page, perPage);
    }

    /**
     * Follows buildSearchRequest's rules for q, page and per_page, and also always sends trim_user
     * as true or false.
     */
    public Request searchStatuses(String q, int page, int perPage, boolean trim_user) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(q))
            addParam(params, "q", q);
        else
            addParam(params, "q", "");
        if (page > 0)
            addParam(params, "page", String.valueOf(page));
        if (perPage > 0)
            addParam(params, "per_page", String.valueOf(perPage));
        addParam(params, "trim_user", String.valueOf(trim_user));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(SEARCH_STATUSES_PATH), params);
    }

    public Request getFavorites(String id, int count, String sinceId) {
        // The id becomes part of the path, for example "7" gives /favorites/7.json. count and
        // since_id are optional.
        String path = StringUtil.replace(FAVORITE_PATH, "%d", id);
        Hashtable params = new Hashtable();
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), params);
    }

    /**
     * The group id goes out under the key id. filter_type is always sent, while count, since_id
     * and max_id appear only when set.
     */
    public Request getGroupTimeline(String group_id, int count, String sinceId, String maxId, int filter_type) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(group_id))
            addParam(params, "id", group_id);
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (!StringUtil.isEmpty(maxId))
            addParam(params, "max_id", maxId);
        addParam(params, "filter_type", String.valueOf(filter_type));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(GROUP_TIMELINE_PATH), params);
    }

    /**
     * Every field is optional. count is sent only when positive, and the strings only when
     * non-empty.
     */
    public Request getMessageSessions(String sinceId, int count, String userId, String screenName, String name) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", userId);
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        if (!StringUtil.isEmpty(name))
            addParam(params, "name", name);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(MESSAGE_SESSIONS_PATH), params);
    }

    /**
     * Unlike buildTimelineRequest, trim_user is sent only when true; false leaves it out entirely.
     */
    public Request getStatusComments(String id, int count, String sinceId, String maxId, boolean trim_user) {
        String path = StringUtil.replace(STATUS_COMMENTS_PATH, "%d", id);
        Hashtable params = new Hashtable();
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (!StringUtil.isEmpty(maxId))
            addParam(params, "max_id", maxId);
        if (trim_user)
            addParam(params, "trim_user", String.valueOf(trim_user));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), params);
    }

    /**
     * Chooses the host before building the URL, because buildUrl reads baseUrl. A name ending in
     * the tested suffix gets the host that setUseInternationalHost(false) sets, and any other name
     * gets the public host. The test is case-sensitive and untrimmed, unlike getLoginUrl, and a
     * null username throws NullPointerException. The switch stays on the shared instance, so every
     * request built afterwards uses that host.
     */
    public Request getAccessToken(String username, String password) {
        if (username.endsWith("maker.example"))
            setUseInternationalHost(false);
        else
            setUseInternationalHost(true);
        Hashtable params = new Hashtable();
        addParam(params, "x_auth_username", username);
        addParam(params, "x_auth_password", password);
        // The mode is fixed, and the credentials go out as request parameters through addParam,
        // which turns a null password into an empty value.
        addParam(params, "x_auth_mode", "client_auth");
        return ChannelManager.getInstance().createRequest("GET", buildUrl(ACCESS_TOKEN_PATH), params);
    }

    public Request getFriends(String userId, String screenName, int cursor) {
        return buildUserListRequest(FRIENDS_PATH, userId, screenName, cursor);
    }

    /**
     * show_img is always sent as true or false. cursor and count appear only when positive, and
     * matchkey and the user identifiers only when non-empty.
     */
    public Request getFollowerNames(String userId, String screenName, int cursor, int count, boolean showImag,
            String matchKey) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", userId);
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        if (cursor > 0)
            addParam(params, "cursor", String.valueOf(cursor));
        if (!StringUtil.isEmpty(matchKey))
            addParam(params, "matchkey", matchKey);
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        addParam(params, "show_img", String.valueOf(showImag));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(FOLLOWER_NAMES_PATH), params);
    }

    public Request createFriendship(String userId, String screenName, String keyFrom) {
        return buildFollowRequest(CREATE_FRIENDSHIP_PATH, userId, screenName, keyFrom);
    }

    public Request getUserTimeline(String userId, String screenName, String name, int count, String sinceId,
            String maxId, boolean trimUser) {
        // The only timeline wrapper that passes user identifiers. With all three empty, the
        // request names no user.
        return buildTimelineRequest(USER_TIMELINE_PATH, count, sinceId, maxId, userId, screenName, name, trimUser, 0);
    }

    /**
     * Sends any non-empty combination of id, name, user_id and screen_name; with none of them set,
     * the request has no parameters.
     */
    public Request getUserInfo(String id, String name, String userId, String screenName) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(id))
            addParam(params, "id", id);
        if (!StringUtil.isEmpty(name))
            addParam(params, "name", name);
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", userId);
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(SHOW_USER_PATH), params);
    }

    /**
     * nickName, province and location are dropped when empty. realName and description are sent
     * whenever they are non-null, so an empty string still goes out for them. location is sent
     * under the key city.
     */
    public Request updateProfile(String nickName, String realName, String description, String province,
            String location) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(nickName))
            addParam(params, "nick_name", nickName);
        if (realName != null)
            addParam(params, "real_name", realName);
        if (description != null)
            addParam(params, "description", description);
        if (!StringUtil.isEmpty(province))
            addParam(params, "province", province);
        if (!StringUtil.isEmpty(location))
            addParam(params, "city", location);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(UPDATE_PROFILE_PATH), params);
    }

    /**
     * email, password and nick_name are always present, with an empty value when missing. The
     * remaining fields appear only when non-empty.
     */
    public Request registerCheckCode(String email, String password, String nickName, String realName,
            String mobile, String idNum, String imgId, String check_code) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(email))
            addParam(params, "email", email);
        else
            addParam(params, "email", "");
        if (!StringUtil.isEmpty(password))
            addParam(params, "password", password);
        else
            addParam(params, "password", "");
        if (!StringUtil.isEmpty(nickName))
            addParam(params, "nick_name", nickName);
        else
            addParam(params, "nick_name", "");
        if (!StringUtil.isEmpty(realName))
            addParam(params, "real_name", realName);
        if (!StringUtil.isEmpty(mobile))
            addParam(params, "mobile", mobile);
        if (!StringUtil.isEmpty(idNum))
            addParam(params, "id_num", idNum);
        if (!StringUtil.isEmpty(imgId))
            addParam(params, "img_id", imgId);
        if (!StringUtil.isEmpty(check_code))
            addParam(params, "check_code", check_code);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(REGISTER_CHECK_CODE_PATH), params);
    }

    public Request updateStatus(String status, String reply_id, String author_id, String lat, String lng,
            String vid, boolean dispatch_to_followers) {
        Hashtable params = new Hashtable();
        // status is always sent, and addParam turns null into an empty value. The coordinates and
        // vid are optional.
        addParam(params, "status", status);
        if (!StringUtil.isEmpty(lat))
            addParam(params, "lat", lat);
        if (!StringUtil.isEmpty(lng))
            addParam(params, "long", lng);
        if (!StringUtil.isEmpty(vid))
            addParam(params, "vid", vid);
        // dispatch_to_followers is tied to replies. It is sent, as 0, only when reply_id is
        // non-empty and the flag is false. A true flag, or a post that is not a reply, sends
        // nothing for it.
        if (!StringUtil.isEmpty(reply_id)) {
            addParam(params, "in_reply_to_status_id", reply_id);
            if (!dispatch_to_followers)
                addParam(params, "dispatch_to_followers", String.valueOf(0));
        }
        return ChannelManager.getInstance().createRequest("POST", buildUrl(UPDATE_STATUS_PATH), params);
    }

    public Request retweetStatus(String id, String status, boolean isComment, boolean isCommentToRoot) {
        // The id is substituted into the path. Each boolean flag is sent as "1" only when true and
        // omitted when false.
        String path = StringUtil.replace(RETWEET_PATH, "%d", id);
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(status))
            addParam(params, "status", status);
        if (isComment)
            addParam(params, "is_comment", "1");
        if (isCommentToRoot)
            addParam(params, "is_comment_to_root", "1");
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), params);
    }

    /**
     * Joins the group ids with commas and no spaces; for example, ["3", "7"] gives group_ids=3,7.
     * An empty Vector still sends group_ids with an empty value. Every element must be a String
     * because of the cast, and a null Vector throws NullPointerException.
     */
    public Request modifyUserGroups(String userId, Vector groupIds) {
        Hashtable params = new Hashtable();
        StringBuffer buffer = new StringBuffer();
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", userId);
        for (int i = 0; i < groupIds.size(); ++i) {
            if (buffer.length() > 0)
                buffer.append(",");
            buffer.append((String) groupIds.elementAt(i));
        }
        addParam(params, "group_ids", buffer.toString());
        return ChannelManager.getInstance().createRequest("POST", buildUrl(MODIFY_USER_GROUPS_PATH), params);
    }

    public Request uploadPicture(String filePath, byte[] file) {
        // Passes null as the parameter table and labels the file part with the name pic.
        // uploadProfileImage builds the same kind of upload request but uses the name image.
        Request request = ChannelManager.getInstance().createUploadRequest("POST", buildUrl(UPLOAD_PATH), null, filePath, file);
        request.setFilePartAttribute("name", "pic");
        return request;
    }

    public Request buildGoogleLocationRequest(byte[] body) {
        // Bypasses ChannelManager and baseUrl. The caller supplies the complete JSON body as
        // bytes, and the header declares it as JSON.
        Request request = new Request(GOOGLE_LOCATION_URL, "POST");
        request.setHeader("Content-Type", "application/json");
        request.setBody(body);
        return request;
    }

    public void signRequest() {
        // accessToken and accessSecret hold the consumer pair (OAuthManager.setSession). Until a
        // token is known, requests are signed with the consumer secret alone.
        ChannelManager manager = ChannelManager.getInstance();
        // The static fields are read only at this moment, so signRequest must run after they are
        // set and again whenever they change. ChannelManager keeps its own copies.
        manager.consumerKey = accessToken;
        manager.consumerSecret = accessSecret;
        // The key is the encoded secret followed by '&' with nothing after it, which is the OAuth
        // 1.0 HMAC key layout with an empty token secret; for example, secret "ab" gives "ab&".
        manager.setSigningKey(StringUtil.encode(accessSecret) + "&");
    }

    /**
     * true restores the host that baseUrl starts with, and false selects the other host. Only
     * requests built through buildUrl are affected; the direct-URL builders keep their fixed
     * addresses.
     */
    public void setUseInternationalHost(boolean use) {
        if (use)
            baseUrl = "http://api.t.mailone.example";
        else
            baseUrl = "http://api.t.maker.example";
    }

    /**
     * A null address is false. Otherwise this is an exact, case-sensitive suffix test with no
     * trimming, so a trailing space or capital letters make it false.
     */
    public boolean isCorpEmail(String email) {
        boolean result;
        if ((email == null) || (!email.endsWith("corp.maker.example")))
            result = false;
        else
            result = true;
        return result;
    }

    public Request getCommentsByMe(int count, String sinceId, String maxId, boolean trimUser) {
        // Sends trim_user always, and filter_type as 0, through buildTimelineRequest.
        return buildTimelineRequest(COMMENTS_BY_ME_PATH, count, sinceId, maxId, null, null, null, trimUser, 0);
    }

    public Request getStatus(String id) {
        // For id "123" the path becomes /statuses/show/123.json. An empty table is passed because
        // the id lives in the path.
        String path = StringUtil.replace(SHOW_STATUS_PATH, "%d", id);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), new Hashtable());
    }

    /**
     * type is sent only when non-empty and size only when positive.
     */
    public Request getTopRetweets(String type, int size) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(type))
            addParam(params, "type", type);
        if (size > 0)
            addParam(params, "size", String.valueOf(size));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(TOP_RETWEETS_PATH), params);
    }

    public Request searchUsers(String q, int page, int perPage) {
        return buildSearchRequest(SEARCH_USERS_PATH, q, page, perPage);
    }

    /**
     * Same rules as getStatusComments: the id goes into the path, and trim_user is sent only when
     * true.
     */
    public Request getRetweets(String id, int count, String sinceId, String maxId, boolean trimUser) {
        String path = StringUtil.replace("/statuses/retweets/%d.json", "%d", id);
        Hashtable params = new Hashtable();
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (!StringUtil.isEmpty(maxId))
            addParam(params, "max_id", maxId);
        if (trimUser)
            addParam(params, "trim_user", String.valueOf(trimUser));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(path), params);
    }

    /**
     * The recipient goes out under the key user. Both fields are skipped when empty, and the
     * request is a POST.
     */
    public Request sendMessage(String screenName, String text) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "user", screenName);
        if (!StringUtil.isEmpty(text))
            addParam(params, "text", text);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(NEW_MESSAGE_PATH), params);
    }

    public Request getFollowers(String userId, String screenName, int cursor) {
        return buildUserListRequest(FOLLOWERS_PATH, userId, screenName, cursor);
    }

    public Request destroyFriendship(String userId, String screenName, String keyFrom) {
        return buildFollowRequest(DESTROY_FRIENDSHIP_PATH, userId, screenName, keyFrom);
    }

    /**
     * Each of the four identifiers is optional and sent under its own key, so a caller can mix ids
     * and screen names for source and target.
     */
    public Request showFriendship(String sourceId, String sourceName, String targetId, String targetName) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(sourceId))
            addParam(params, "source_id", sourceId);
        if (!StringUtil.isEmpty(sourceName))
            addParam(params, "source_screen_name", sourceName);
        if (!StringUtil.isEmpty(targetId))
            addParam(params, "target_id", targetId);
        if (!StringUtil.isEmpty(targetName))
            addParam(params, "target_screen_name", targetName);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(SHOW_FRIENDSHIP_PATH), params);
    }

    /**
     * The reply target goes out under the key id. is_comment_by_root is sent under the key
     * is_comment_to_root, the same key retweetStatus uses. Both flags are sent as "1" only when
     * true.
     */
    public Request replyStatus(String reply_id, String status, boolean is_retweet, boolean is_comment_by_root) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(reply_id))
            addParam(params, "id", reply_id);
        if (!StringUtil.isEmpty(status))
            addParam(params, "status", status);
        if (is_retweet)
            addParam(params, "is_retweet", "1");
        if (is_comment_by_root)
            addParam(params, "is_comment_to_root", "1");
        return ChannelManager.getInstance().createRequest("POST", buildUrl(REPLY_PATH), params);
    }

    public Request uploadProfileImage(String filePath, byte[] file) {
        Request request = ChannelManager.getInstance().createUploadRequest("POST", buildUrl(UPDATE_PROFILE_IMAGE_PATH), null, filePath, file);
        request.setFilePartAttribute("name", "image");
        return request;
    }

    public Request getPublicTimeline(boolean trim_user) {
        // Passes -1 as count so that buildTimelineRequest leaves it out, and passes no paging ids.
        return buildTimelineRequest(PUBLIC_TIMELINE_PATH, -1, null, null, null, null, null, trim_user, 0);
    }

    public void clearCache() {
        // Resets the shared ChannelManager; this class itself keeps no cached data.
        ChannelManager.getInstance().reset();
    }

    public Request getCommentsToMe(int count, String sinceId, String maxId, boolean trim_user) {
        return buildTimelineRequest(COMMENTS_TO_ME_PATH, count, sinceId, maxId, null, null, null, trim_user, 0);
    }

    public Request destroyStatus(String id) {
        // A POST with an empty table; the id travels only in the path.
        String path = StringUtil.replace(DESTROY_STATUS_PATH, "%d", id);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), new Hashtable());
    }

    /**
     * since_id is sent only when non-empty and count only when positive. getSentMessages and
     * getGroupedMessages follow the same rules.
     */
    public Request getDirectMessages(String sinceId, int count) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(DIRECT_MESSAGES_PATH), params);
    }

    public Request createBlock(String userId, String screenName) {
        return buildUserActionRequest(CREATE_BLOCK_PATH, userId, screenName);
    }

    /**
     * Builds a complete stats URL with put, so every value must be non-null, because Hashtable.put
     * throws NullPointerException on null. Callers must therefore pass non-null disposition,
     * networkCode and ver, and the DateUtil client and OS values must not be null either.
     */
    public Request buildStatUrl(String disposition, String networkCode, String ver) {
        Hashtable params = new Hashtable();
        params.put("product", "MBlog");
        params.put("method", disposition);
        params.put("client", DateUtil.getClientName());
        params.put("ver", ver);
        // The device id falls back in two steps, first to the secondary source and then to a fixed
        // placeholder, so the id entry is never null when it is put.
        String id = DateUtil.getDeviceId();
        if (id == null)
            id = DateUtil.getFallbackDeviceId();
        if (id == null)
            id = "000000000000000";
        params.put("id", id);
        params.put("account", networkCode);
        params.put("os", DateUtil.getOsName());
        params.put("os_version", DateUtil.getOsVersion());
        return new Request(STAT_URL + encodeParams(params));
    }

    /**
     * A null nickName returns null instead of a request, so callers must check the result. An
     * empty nickName is still accepted, because only null is tested. The other fields are
     * optional.
     */
    public Request activateAccount(String nickName, String realName, String mobile, String dNum) {
        Hashtable params;
        Request request;
        if (nickName == null) {
            request = null;
        } else {
            params = new Hashtable();
            addParam(params, "nick_name", nickName);
            if (!StringUtil.isEmpty(realName))
                addParam(params, "real_name", realName);
            if (!StringUtil.isEmpty(mobile))
                addParam(params, "mobile", mobile);
            if (!StringUtil.isEmpty(dNum))
                addParam(params, "d_num", dNum);
            request = ChannelManager.getInstance().createRequest("POST", buildUrl(ACTIVATE_ACCOUNT_PATH), params);
        }
        return request;
    }

    public Request getFriendNames() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(FRIEND_NAMES_PATH), null);
    }

    /**
     * Reuses uploadPicture with no bytes, so the request gets the same upload path and the file
     * part name pic.
     */
    public Request prepareUpload(String filePath) {
        return uploadPicture(filePath, (byte[]) null);
    }

    public Request destroyBlock(String userId, String screenName) {
        return buildUserActionRequest(DESTROY_BLOCK_PATH, userId, screenName);
    }

    /**
     * Both passport and action must be non-null, because Hashtable rejects null values and action
     * is also compared with equals. The Cookie header is set only for the action "enable".
     */
    public Request getMailHandlerRequest(String passport, String action, String cookies) {
        Hashtable params = new Hashtable();
        params.put("passport", passport);
        params.put("action", action);
        Request request = new Request(MAIL_USER_HANDLER_URL + encodeParams(params));
        if (action.equals("enable"))
            request.setHeader("Cookie", cookies);
        return request;
    }

    public Request getSentMessages(String sinceId, int count) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(SENT_MESSAGES_PATH), params);
    }

    public Request getGroups() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(GROUPS_PATH), null);
    }

    public Request destroyMessage(String id) {
        String path = StringUtil.replace(DESTROY_MESSAGE_PATH, "%d", id);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), null);
    }

    /**
     * Same identifier rules as buildUserActionRequest, but sent as GET to the block-exists path.
     */
    public Request checkBlock(String userId, String screenName) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(userId))
            addParam(params, "user_id", String.valueOf(userId));
        if (!StringUtil.isEmpty(screenName))
            addParam(params, "screen_name", screenName);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(BLOCK_EXISTS_PATH), params);
    }

    public Request getGroupedMessages(String sinceId, int count) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(sinceId))
            addParam(params, "since_id", sinceId);
        if (count > 0)
            addParam(params, "count", String.valueOf(count));
        return ChannelManager.getInstance().createRequest("GET", buildUrl(GROUPED_MESSAGES_PATH), params);
    }

    public Request verifyCredentials() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(VERIFY_CREDENTIALS_PATH), null);
    }

    public Request deleteMessageSession(String id) {
        String path = StringUtil.replace(DELETE_SESSION_PATH, "%d", id);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), null);
    }

    /**
     * Sent as GET. Each coordinate is skipped when empty, with longitude under the key long.
     */
    public Request reportLocation(String lat, String lng) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(lat))
            addParam(params, "lat", lat);
        if (!StringUtil.isEmpty(lng))
            addParam(params, "long", lng);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(LOCATION_REPORT_PATH), params);
    }

    public Request getLatestReminds() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(LATEST_REMINDS_PATH), null);
    }

    public Request createFavorite(String id) {
        String path = StringUtil.replace(CREATE_FAVORITE_PATH, "%d", id);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), null);
    }

    /**
     * Same coordinate handling as reportLocation; a call with both values empty has no parameters.
     */
    public Request searchNeighbors(String lat, String lng) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(lat))
            addParam(params, "lat", lat);
        if (!StringUtil.isEmpty(lng))
            addParam(params, "long", lng);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(SEARCH_NEIGHBORS_PATH), params);
    }

    public Request getBlocking() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(BLOCKING_PATH), null);
    }

    public Request destroyFavorite(String id) {
        String path = StringUtil.replace(DESTROY_FAVORITE_PATH, "%d", id);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(path), null);
    }

    /**
     * For lat "30.2" and lng "120.1", latlng becomes 30.2,120.1, which is then URL-encoded. sensor
     * and language are fixed.
     */
    public Request buildReverseGeocodeUrl(String lat, String lng) {
        Hashtable params = new Hashtable();
        params.put("latlng", lat + "," + lng);
        params.put("sensor", String.valueOf(true));
        params.put("language", "zh-CN");
        return new Request(GEOCODE_URL + encodeParams(params));
    }

    public Request getBlockingIds() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(BLOCKING_IDS_PATH), null);
    }

    public Request getSignupUrl(String mobile) {
        // Only the encoded mobile value is appended, because the base URL already ends with its
        // parameter name and '='. A null mobile leaves the value empty.
        return new Request(SIGNUP_URL + encodeQueryValue(mobile));
    }

    /**
     * Turns null into an empty string, so the direct-URL builders never append the text "null".
     */
    private String encodeQueryValue(String value) {
        return value == null ? "" : UrlEncoder.encode(value);
    }

    // Splices mobile and password into the two %S slots of the template.
    public Request buildClientRegUrl(String mobile, String password) {
        // Finds the first %S, then searches for the second %S starting just past the first one, so
        // the same slot cannot be matched twice. The template must contain two slots, or substring
        // throws StringIndexOutOfBoundsException. Anything after the second slot is dropped, and
        // this template has nothing there.
        int indexOfS1 = CLIENT_REG_URL_TEMPLATE.indexOf("%S");
        String prefix = CLIENT_REG_URL_TEMPLATE.substring(0, indexOfS1);
        int indexOfS2 = CLIENT_REG_URL_TEMPLATE.indexOf("%S", indexOfS1 + "%S".length());
        String middle = CLIENT_REG_URL_TEMPLATE.substring(indexOfS1 + "%S".length(), indexOfS2);
        // For mobile "138" and password "pw", the result is prefix + "138" + "&password=" + "pw",
        // with both values URL-encoded and null values treated as empty.
        String url = prefix + encodeQueryValue(mobile) + middle + encodeQueryValue(password);
        return new Request(url);
    }

    /**
     * getRecommendedTrendsList builds an identical GET request to the same path.
     */
    public Request getRecommendedTrends() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(RECOMMENDED_TRENDS_PATH), null);
    }

    public Request getMailBindUrl(String pn) {
        return new Request(MAIL_BIND_URL + encodeQueryValue(pn));
    }

    /**
     * Each password is sent only when non-empty. If both are empty, the POST carries no
     * parameters.
     */
    public Request updatePassword(String oldPassword, String newPassword) {
        Hashtable params = new Hashtable();
        if (!StringUtil.isEmpty(oldPassword))
            addParam(params, "old_password", oldPassword);
        if (!StringUtil.isEmpty(newPassword))
            addParam(params, "new_password", newPassword);
        return ChannelManager.getInstance().createRequest("POST", buildUrl(UPDATE_PASSWORD_PATH), params);
    }

    public Request getRecommendedTrendsList() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(RECOMMENDED_TRENDS_PATH), null);
    }

    /**
     * Both values are always sent; addParam turns null into an empty value.
     */
    public Request checkVersion(String os, String version) {
        Hashtable params = new Hashtable();
        addParam(params, "os", os);
        addParam(params, "version", version);
        return ChannelManager.getInstance().createRequest("GET", buildUrl(VERSION_CHECK_PATH), params);
    }

    public Request getRecommendTags() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(RECOMMEND_TAGS_PATH), null);
    }

    /**
     * Both username and password must be non-null, because they are put into the Hashtable before
     * getLoginUrl runs. The encoded pairs are appended directly, because every login URL ends with
     * '&'.
     */
    public Request buildLoginUrl(String username, String password) {
        Hashtable params = new Hashtable();
        params.put("username", username);
        params.put("password", password);
        return new Request(getLoginUrl(username) + encodeParams(params));
    }

    public Request getHotUsers() {
        // A plain GET of a fixed text resource, built without ChannelManager or baseUrl.
        return new Request(HOT_USERS_URL);
    }

    public Request getCheckCode() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(GET_CHECKCODE_PATH), null);
    }

    public Request getBanner() {
        return ChannelManager.getInstance().createRequest("GET", buildUrl(BANNER_PATH), null);
    }

    /**
     * Each login entry URL ends with '&' so that buildLoginUrl can append its pairs. This class
     * never parses these values; getLoginUrl only chooses among them.
     */
    private static final String LOGIN_URL_VIP_TWO = "https://reg.mailone.example/logins.jsp?type=1&product=mailvip&url2=http%3A%2F%2Fsmart.vip.mailtwo.example%2Findex.htm&url=http%3A%2F%2Fentry.vip.mailtwo.example%2Fentry%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26language%3D0%26style%3D12%26destip%3D10.120.102.218&";
    private static final String LOGIN_URL_MAIL_TWO = "https://reg.mailone.example/logins.jsp?type=1&product=mailtwo&url=http%3A%2F%2Fentry.mail.mailtwo.example%2Fcgi%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26style%3D12%26destip%3D192.168.202.88&";
    private static final String LOGIN_URL_VIP_ONE = "https://reg.mailone.example/logins.jsp?type=1&product=mailvip&url2=http%3A%2F%2Fsmart.vip.mailone.example%2Findex.htm&url=http%3A%2F%2Fentry.vip.mailone.example%2Fcgi%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26language%3D0%26style%3D12%26destip%3D192.168.8.110&";
    private static final String LOGIN_URL_MAIL_ONE = "https://reg.mailone.example/logins.jsp?type=1&product=mailone&url=http%3A%2F%2Fentry.mail.mailone.example%2Fcoremail%2Ffcg%2Fdoor2%3Flightweight%3D1%26verifycookie%3D1%26language%3D-1%26style%3D12%26destip%3D192.168.193.88&";
    private static final String LOGIN_URL_MAIL_THREE = "https://reg.mailone.example/login.jsp?type=1&product=mailthree&url=http%3A%2F%2Fentry.mail.mailthree.example%2Fcgi%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26style%3D12%26destip%3D172.16.85.55&";
    private static final String LOGIN_URL_MAIL_FOUR = "https://reg.mailone.example/logins.jsp?type=1&product=mailvip&url2=http%3A%2F%2Fsmart.mail.mailfour.example%2Findex.htm&url=http%3A%2F%2Fentry.mail.mailfour.example%2Fcgi%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26language%3D0%26style%3D12%26destip%3D192.168.200.54&";
    /**
     * These bases end with '?', so the encodeParams output becomes the query string. The location
     * URL instead receives a POST body.
     */
    private static final String STATIC_MAP_URL = "http://maps.google.com/maps/api/staticmap?";
    private static final String GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?";
    private static final String GOOGLE_LOCATION_URL = "http://www.google.com/loc/json";
    /**
     * Paths containing %d are templates, and callers substitute the id with StringUtil.replace
     * before calling buildUrl.
     */
    private static final String RETWEETS_PATH = "/statuses/retweets/%d.json";
    private static final String SEARCH_USERS_PATH = "/1/users/search.json";
    private static final String TOP_RETWEETS_PATH = "/statuses/topRetweets.json";
    private static final String SHOW_STATUS_PATH = "/statuses/show/%d.json";
    private static final String COMMENTS_BY_ME_PATH = "/statuses/comments_by_me.json";
    private static final String LOCATION_REPORT_PATH = "/location/report.json";
    private static final String VENUES_PATH = "/location/venues.json";
    private static final String BANNER_PATH = "/internal/banner.json";
    private static final String LATEST_REMINDS_PATH = "/reminds/message/latest.json";
    private static final String SENT_MESSAGES_PATH = "/direct_messages/sent.json";
    /**
     * Holds the object created by getInstance. It is package-visible, so code in the same package
     * can also read or replace it.
     */
    static MicroblogApi instance;
    private static final String CREATE_BLOCK_PATH = "/blocks/create.json?";
    private static final String DESTROY_BLOCK_PATH = "/blocks/destroy.json?";
    private static final String BLOCK_EXISTS_PATH = "/blocks/exists.json";
    private static final String BLOCKING_PATH = "/blocks/blocking.json";
    private static final String BLOCKING_IDS_PATH = "/blocks/blocking/ids.json";
    private static final String DESTROY_MESSAGE_PATH = "/direct_messages/destroy/%d.json";
    private static final String DIRECT_MESSAGES_PATH = "/direct_messages.json";
    private static final String NEW_MESSAGE_PATH = "/direct_messages/new.json";
    private static final String GROUPED_MESSAGES_PATH = "/direct_messages/grouped.json";
    private static final String MESSAGE_SESSIONS_PATH = "/direct_messages/session.json";
    private static final String GET_CHECKCODE_PATH = "/account/get_checkcode";
    /**
     * Holds exactly two %S slots, mobile first and password second; buildClientRegUrl depends on
     * that order.
     */
    private static final String CLIENT_REG_URL_TEMPLATE = "http://3g.mailone.example/t/clientReg.do?mobile=%S&password=%S";
    /**
     * SIGNUP_URL and MAIL_BIND_URL end with their parameter name and '=', so callers append only
     * the encoded value.
     */
    private static final String SIGNUP_URL = "http://3g.mailone.example/t/signup.do?mobile=";
    private static final String MAIL_USER_HANDLER_URL = "http://extapi.t.mailone.example/ext/mailUserHandler?";
    private static final String MAIL_BIND_URL = "http://mbind.mail.mailtwo.example/mbind/qu.do?pn=";
    private static final String STAT_URL = "http://123.mailone.example/stat?";
    private static final String INTERNAL_API_HOST = "http://api.t.maker.example";
    private static final String PUBLIC_API_HOST = "http://api.t.mailone.example";
    private static final String DELETE_SESSION_PATH = "/direct_messages/session/delete/%d.json";
    private static final String HOT_USERS_URL = "http://bbs.mailone.example/special/001543L4/hot_users.txt";
    private static final String SEARCH_PATH = "/search.json";
    private static final String SEARCH_STATUSES_PATH = "/1/statuses/search.json";
    private static final String RECOMMENDED_TREND_PATH = "/trends/recommended.json";
    private static final String RECOMMENDED_TRENDS_PATH = "/trends/recommended.json";
    private static final String RECOMMEND_TAGS_PATH = "/trends/recommend_tags.json";
    private static final String VERSION_CHECK_PATH = "/version/check";
    private static final String SHOW_USER_PATH = "/users/show.json";
    private static final String ACCESS_TOKEN_PATH = "/oauth/access_token";
    private static final String HOME_TIMELINE_PATH = "/statuses/home_timeline.json";
    private static final String PUBLIC_TIMELINE_PATH = "/statuses/public_timeline.json";
    private static final String MENTIONS_PATH = "/statuses/mentions.json";
    private static final String USER_TIMELINE_PATH = "/statuses/user_timeline.json";
    private static final String RETWEETS_OF_ME_PATH = "/statuses/retweets_of_me.json";
    private static final String LOCATION_TIMELINE_PATH = "/statuses/location_timeline.json";
    private static final String COMMENTS_TO_ME_PATH = "/statuses/comments_to_me.json";
    private static final String GROUP_TIMELINE_PATH = "/statuses/group_timeline.json";
    private static final String UPDATE_STATUS_PATH = "/statuses/update.json";
    private static final String RETWEET_PATH = "/statuses/retweet/%d.json";
    private static final String STATUS_COMMENTS_PATH = "/statuses/comments/%d.json";
    private static final String DESTROY_STATUS_PATH = "/statuses/destroy/%d.json";
    private static final String RETWEETED_BY_PATH = "/statuses/%d/retweeted_by.json";
    private static final String UPLOAD_PATH = "/statuses/upload.json";
    private static final String REPLY_PATH = "/statuses/reply.json";
    private static final String FRIENDS_PATH = "/statuses/friends.json";
    private static final String FOLLOWERS_PATH = "/statuses/followers.json";
    private static final String SUGGESTIONS_PATH = "/users/suggestions.json";
    private static final String SUGGESTIONS_I_FOLLOWERS_PATH = "/users/suggestions_i_followers.json";
    private static final String FRIEND_NAMES_PATH = "/friends/names.json";
    private static final String FOLLOWER_NAMES_PATH = "/statuses/followers/names.json";
    private static final String GROUPS_PATH = "/users/groups.json";
    private static final String MODIFY_USER_GROUPS_PATH = "/users/modify_user_groups.json";
    private static final String CREATE_FRIENDSHIP_PATH = "/friendships/create.json?";
    private static final String DESTROY_FRIENDSHIP_PATH = "/friendships/destroy.json?";
    private static final String SHOW_FRIENDSHIP_PATH = "/friendships/show.json";
    private static final String TOP_FOLLOW_RETWEETS_PATH = "/statuses/topFollowRetweets.json";
    private static final String VERIFY_CREDENTIALS_PATH = "/account/verify_credentials.json";
    private static final String ACTIVATE_ACCOUNT_PATH = "/account/activate.json";
    private static final String UPDATE_PROFILE_PATH = "/account/update_profile.json";
    private static final String UPDATE_PROFILE_IMAGE_PATH = "/account/update_profile_image.json";
    private static final String UPDATE_PASSWORD_PATH = "/account/update_password.json";
    private static final String REGISTER_CHECK_CODE_PATH = "/account/register_check_code.json";
    private static final String FAVORITE_PATH = "/favorites/%d.json";
    private static final String CREATE_FAVORITE_PATH = "/favorites/create/%d.json";
    private static final String DESTROY_FAVORITE_PATH = "/favorites/destroy/%d.json";
    private static final String SEARCH_NEIGHBORS_PATH = "/location/search_neighbors.json";
    public static final int PRODUCT_ID = 163;
    /**
     * In this class these are read only by signRequest, so they must be set before it is called.
     */
    public static String accessToken = null;
    public static String accessSecret = null;
    /**
     * Starts at the public host. getAccessToken and setUseInternationalHost overwrite it, and
     * buildUrl puts it in front of every ChannelManager path.
     */
    private String baseUrl = "http://api.t.mailone.example";

}
