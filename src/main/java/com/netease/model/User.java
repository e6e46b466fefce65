/*
 * Holds a user profile parsed from several reply shapes and writes it back to JSON. Each static
 * parser handles one shape: a bare array, an array of wrappers with a "user" member, an object
 * with a "users" array, a cursor page, search hits, or a full array. Each also tags its results
 * with a private kind byte. The first four shapes go through readFields. readFields normalizes
 * strings, keeps the raw description beside a cleaned one, builds the embedded Status and copies
 * the tag and group arrays. The search and full parsers set fields directly. equals compares ids
 * when both users have one, and screen names otherwise.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;
import com.netease.message.TextHelper;

public class User {


    private static final String DAREN_REC_KEY = "darenRec";

    private static final String USERS_KEY = "users";
    private static final String REASON_KEY = "reason";
    private static final String DISPLAY_NAME_KEY = "displayName";
    private static final String SUMMARY_KEY = "summary";
    private static final String USER_KEY = "user";

    private static final String NAME_KEY = "name";
    private static final String LOCATION_KEY = "location";
    private static final String ID_KEY = "id";
    private static final String DESCRIPTION_KEY = "description";
    private static final String SCREEN_NAME_KEY = "screen_name";
    private static final String GENDER_KEY = "gender";
    private static final String URL_KEY = "url";
    private static final String CREATED_AT_KEY = "created_at";
    private static final String FOLLOWERS_COUNT_KEY = "followers_count";
    private static final String FRIENDS_COUNT_KEY = "friends_count";
    private static final String FAVOURITES_COUNT_KEY = "favourites_count";
    private static final String STATUSES_COUNT_KEY = "statuses_count";
    private static final String STATUS_KEY = "status";
    private static final String BLOCKING_KEY = "blocking";
    private static final String FOLLOWING_KEY = "following";
    private static final String FOLLOWED_BY_KEY = "followed_by";
    private static final String VERIFIED_KEY = "verified";
    private static final String REAL_NAME_KEY = "realName";
    private static final String SYS_TAG_KEY = "sysTag";
    protected static final String PROFILE_IMAGE_URL_KEY = "profile_image_url";
    private static final String USER_TAG_KEY = "userTag";
    private static final String ICORP_KEY = "icorp";
    private static final String IN_GROUPS_KEY = "in_groups";
    private static final String EMAIL_KEY = "email";

    /**
     * Each KIND_ value records which parser or constructor produced an instance and is stored in
     * the private kind field. parseUserSearchUsers aside, the mapping is: parseUserWrapped sets
     * KIND_WRAPPED, parseUserSet KIND_LIST, parsePagedUsers KIND_PAGED, parseSearchUsers
     * KIND_SEARCH and parseFullUsers KIND_FULL. parseUserList keeps KIND_DEFAULT.
     */
    private static byte KIND_DEFAULT = 0;
    private static byte KIND_SEARCH = 1;
    private static byte KIND_WRAPPED = 2;
    private static byte KIND_LIST = 3;
    private static byte KIND_PAGED = 4;
    private static byte KIND_FULL = 5;

    public String name;
    public String location;
    public String id;
    public String description;
    public String profileImageUrl;
    public String screenName;
    public String gender;
    public String url;
    public String createdAt;
    /**
     * The counts are kept as the strings that were read, not as numbers.
     */
    public String followersCount;
    public String friendsCount;
    public String favouritesCount;
    public String statusesCount;
    public Status status;
    public boolean blocking;
    public boolean following;
    public boolean followedBy;
    public boolean verified;
    public String realName;
    public String[] sysTags;
    public String[] userTags;
    public String icorp;
    public String email;
    public String reason;
    public String darenRec;
    public String[] inGroups;

    /**
     * Holds the description as it was before TextHelper.clean. toJson writes this value, so
     * serialized output keeps the original text rather than the cleaned one.
     */
    private String rawDescription;

    /**
     * Returns null when the text is not a valid JSON object.
     */
    public static User parseUser(String json) {
        User user = null;
        try {
            JsonObject obj = new JsonObject(json);
            user = new User(obj);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * The loop stops at the first null entry, so users placed after a null slot are not added.
     * Each user before that point adds its toJson object.
     */
    public static String serializeUsers(User[] userArray) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < userArray.length && userArray[i] != null; i++) {
            array.put(userArray[i].toJson());
        }

        return array.toString();
    }

    public User() {
    }

    /**
     * kind is assigned before readFields so the caller's tag is kept. A null object leaves kind as
     * the only field set.
     */
    protected User(JsonObject json, byte kind) {
        this.kind = kind;
        if (json != null) {
            readFields(json);
        }
    }

    protected User(byte kind) {
        this.kind = kind;
    }

    /**
     * kind keeps KIND_DEFAULT from its field initializer.
     */
    protected User(JsonObject json) {
        if (json != null) {
            readFields(json);
        }
    }

    /**
     * Builds a stub holding only an id. That is enough for equals to match a fully parsed user
     * with the same id.
     */
    public User(String idStr) {
        this.id = idStr;
    }

    private void readFields(JsonObject json) {
        this.name = StringUtil.normalize(json.getString(NAME_KEY));
        this.location = StringUtil.normalize(json.getString(LOCATION_KEY));
        this.id = StringUtil.normalize(json.getString(ID_KEY));
        this.description = StringUtil.normalize(json.getString(DESCRIPTION_KEY));
        // The uncleaned text is saved before TextHelper.clean runs, so toJson can write it back.
        // Only description is cleaned.
        this.rawDescription = this.description;
        if (this.description != null) {
            this.description = TextHelper.clean(this.description);
        }
        this.profileImageUrl = StringUtil.normalize(json.getString(PROFILE_IMAGE_URL_KEY));
        this.screenName = StringUtil.normalize(json.getString(SCREEN_NAME_KEY));
        this.gender = StringUtil.normalize(json.getString(GENDER_KEY));
        this.url = StringUtil.normalize(json.getString(URL_KEY));
        this.createdAt = StringUtil.normalize(json.getString(CREATED_AT_KEY));
        this.followersCount = StringUtil.normalize(json.getString(FOLLOWERS_COUNT_KEY));
        this.friendsCount = StringUtil.normalize(json.getString(FRIENDS_COUNT_KEY));
        this.favouritesCount = StringUtil.normalize(json.getString(FAVOURITES_COUNT_KEY));
        this.statusesCount = StringUtil.normalize(json.getString(STATUSES_COUNT_KEY));
        this.email = StringUtil.normalize(json.getString(EMAIL_KEY));
        // A Status is built only when the embedded object is present. Otherwise status keeps its
        // previous value, which is null for a new user.
        if (json.getJsonObject(STATUS_KEY) != null) {
            this.status = new Status(json.getJsonObject(STATUS_KEY));
        }
        this.blocking = json.getBoolean(BLOCKING_KEY);
        this.following = json.getBoolean(FOLLOWING_KEY);
        this.followedBy = json.getBoolean(FOLLOWED_BY_KEY);
        this.verified = json.getBoolean(VERIFIED_KEY);
        realName = StringUtil.normalize(json.getString(REAL_NAME_KEY));
        this.icorp = StringUtil.normalize(json.getString(ICORP_KEY));
        this.reason = StringUtil.normalize(json.getString(REASON_KEY));
        this.darenRec = StringUtil.normalize(json.getString(DAREN_REC_KEY));
        // Tag and group entries are copied with getString and no StringUtil.normalize. Each array
        // field stays null when getJsonArray returns null, and hasSysTags and toJson depend on
        // that null.
        JsonArray sysTagArray = json.getJsonArray(SYS_TAG_KEY);
        if (sysTagArray != null) {
            this.sysTags = new String[sysTagArray.length()];
            for (int i = 0; i < sysTagArray.length(); i++) {
                this.sysTags[i] = sysTagArray.getString(i);
            }
        }
        JsonArray userTagsArray = json.getJsonArray(USER_TAG_KEY);
        if(userTagsArray != null){
            this.userTags = new String[userTagsArray.length()];
            for (int i = 0; i < userTagsArray.length(); i++) {
                this.userTags[i] = userTagsArray.getString(i);
            }
        }
        JsonArray inGroupsArray = json.getJsonArray(IN_GROUPS_KEY);
        if (inGroupsArray != null) {
            inGroups = new String[inGroupsArray.length()];
            for (int i = 0; i < inGroupsArray.length(); i++) {
                inGroups[i] = inGroupsArray.getString(i);
            }
        }
    }

    /**
     * There is no JsonException handling here: the caller passes an array that is already parsed.
     * Each element is built with the default kind.
     */
    public static User[] fromJsonArray(JsonArray jsonArray) {
        int size = jsonArray.length();
        User[] users = new User[size];
        for (int i = 0; i < size; i++) {
            JsonObject json = jsonArray.getJsonObject(i);
            users[i] = new User(json);
        }
        return users;
    }

    /**
     * Copies every field except kind and email. The arrays and the Status are shared by reference,
     * so a later change made through either user shows in both.
     */
    public void copyFrom(User other) {
        if (other != null) {
            this.name = other.name;
            this.location = other.location;
            this.id = other.id;
            this.description = other.description;
            this.rawDescription = other.rawDescription;
            this.profileImageUrl = other.profileImageUrl;
            this.screenName = other.screenName;
            this.gender = other.gender;
            this.url = other.url;
            this.createdAt = other.createdAt;
            this.followersCount = other.followersCount;
            this.friendsCount = other.friendsCount;
            this.favouritesCount = other.favouritesCount;
            this.statusesCount = other.statusesCount;
            this.status = other.status;
            this.blocking = other.blocking;
            this.following = other.following;
            this.followedBy = other.followedBy;
            this.verified = other.verified;
            this.realName = other.realName;
            this.sysTags = other.sysTags;
            this.userTags = other.userTags;
            this.icorp = other.icorp;
            this.reason = other.reason;
            this.darenRec = other.darenRec;
            this.inGroups = other.inGroups;
        }
    }

    /**
     * A null argument is ignored, so this setter cannot clear inGroups.
     */
    public void setInGroups(String[] inGroups) {
        if (inGroups != null)
            this.inGroups = inGroups;
    }

    /**
     * Field initializers run before every constructor body, wherever they sit in the class.
     * Constructors that assign kind therefore override this default and are not overwritten by it.
     */
    private byte kind = KIND_DEFAULT;

    /**
     * True only when there is at least one tag; a null array and an empty array both count as
     * none.
     */
    public boolean hasSysTags() {
        return this.sysTags != null && this.sysTags.length > 0;
    }

    /**
     * Returns the internal array itself, so anything a caller writes into it changes this user.
     */
    public String[] getSysTags() {
        return this.sysTags;
    }

    public String[] getInGroups() {
        return this.inGroups;
    }
    
    /**
     * Only the exact string "1" counts as true; a null icorp gives false.
     */
    public boolean isIcorp() {
        return "1".equals(this.icorp);
    }
    
    /**
     * Expects a bare JSON array of user objects. Any JsonException returns null instead of a
     * partial array.
     */
    public static User[] parseUserList(String json) {
        User[] users = null;
        try {
            JsonArray array = new JsonArray(json);
            int size = array.length();
            users = new User[size];
            for (int i = 0; i < size; i++) {
                JsonObject obj = array.getJsonObject(i);

                users[i] = new User(obj);
            }
        } catch (JsonException e) {
            e.printStackTrace();
            users = null;
        }
        return users;
    }

    public static User[] parseUserWrapped(String json) {
        User[] users = null;
        try {
            JsonArray array = new JsonArray(json);
            int size = array.length();
            users = new User[size];
            for (int i = 0; i < size; i++) {
                // Each element wraps the profile under the "user" key. The inner object is passed
                // to the constructor, and kind is set to KIND_WRAPPED afterwards.
                JsonObject obj = array.getJsonObject(i).getJsonObject(USER_KEY);

                users[i] = new User(obj);
                users[i].kind = KIND_WRAPPED;
            }
        } catch (JsonException e) {
            e.printStackTrace();
            users = null;
        }
        return users;
    }

    /**
     * Expects an object whose "users" array holds the profiles; each one is built with KIND_LIST.
     */
    public static User[] parseUserSet(String json) {
        User[] users = null;
        try {
            JsonObject object = new JsonObject(json);
            JsonArray array = object.getJsonArray(USERS_KEY);
            int size = array.length();
            users = new User[size];
            for (int i = 0; i < size; i++) {
                JsonObject obj = array.getJsonObject(i);
                users[i] = new User(obj, KIND_LIST);
            }
        } catch (JsonException e) {
            e.printStackTrace();
            users = null;
        }
        return users;
    }

    /**
     * Expects an object with "previous" and "next" cursor strings beside a "users" array. The
     * users are assigned only after all of them are built, and a JsonException sets page to null.
     * A failure therefore returns null rather than a page that has cursors but no users.
     */
    public static UserCursorPage parsePagedUsers(String json) {
        UserCursorPage page = null;
        try {
            JsonObject obj = new JsonObject(json);
            page = new UserCursorPage();
            page.previousCursor = StringUtil.normalize(obj.getString("previous"));
            page.nextCursor = StringUtil.normalize(obj.getString("next"));
            JsonArray array = obj.getJsonArray(USERS_KEY);
            int size = array.length();
            User[] users = new User[size];
            for (int i = 0; i < size; i++) {
                JsonObject user = array.getJsonObject(i);
                users[i] = new User(user, KIND_PAGED);
            }
            page.users = users;
        } catch (JsonException e) {
            e.printStackTrace();
            page = null;
        }
        return page;
    }

    /**
     * Search hits use different keys: displayName becomes name and summary becomes description. No
     * value is normalized or cleaned, and description and rawDescription hold the same text.
     */
    public static User[] parseSearchUsers(String json) {
        User[] users = null;
        try {
            JsonArray array = new JsonArray(json);
            int length = array.length();
            users = new User[length];
            for (int i = 0; i < length; i++) {
                JsonObject obj = array.getJsonObject(i);

                users[i] = new User();
                users[i].name = obj.getString(DISPLAY_NAME_KEY);
                users[i].url = obj.getString(URL_KEY);

                if (users[i].url != null) {
                    int slash = users[i].url.lastIndexOf('/');
                    if (slash >= 0) {
                        users[i].screenName = users[i].url.substring(++slash);
                    }
                }
                users[i].description = obj.getString(SUMMARY_KEY);
                users[i].rawDescription = users[i].description;
                users[i].profileImageUrl = obj.getString(PROFILE_IMAGE_URL_KEY);
                users[i].kind = KIND_SEARCH;
            }
        } catch (JsonException e) {
            e.printStackTrace();
            users = null;
        }
        return users;
    }

    /**
     * Reads the standard keys straight from each element, with no StringUtil.normalize or
     * TextHelper.clean. description and rawDescription hold the same text, and the tag, group,
     * email and icorp fields are left unset.
     */
    public static User[] parseFullUsers(String json) {
        User[] users = null;
        try {
            JsonArray array = new JsonArray(json);
            int length = array.length();
            users = new User[length];
            for (int i = 0; i < length; i++) {
                JsonObject obj = array.getJsonObject(i);

                users[i] = new User();
                users[i].name = obj.getString(NAME_KEY);
                users[i].location = obj.getString(LOCATION_KEY);
                users[i].id = obj.getString(ID_KEY);
                users[i].description = obj.getString(DESCRIPTION_KEY);
                users[i].rawDescription = users[i].description;
                // The status value is read as a string and parsed again by parseStatus, which
                // returns null whenever that text is not a valid JSON object.
                users[i].status = Status.parseStatus(obj.getString(STATUS_KEY));
                users[i].screenName = obj.getString(SCREEN_NAME_KEY);
                users[i].gender = obj.getString(GENDER_KEY);
                users[i].friendsCount = obj.getString(FRIENDS_COUNT_KEY);
                users[i].followersCount = obj.getString(FOLLOWERS_COUNT_KEY);
                users[i].statusesCount = obj.getString(STATUSES_COUNT_KEY);
                users[i].createdAt = obj.getString(CREATED_AT_KEY);
                users[i].favouritesCount = obj.getString(FAVOURITES_COUNT_KEY);
                users[i].profileImageUrl = obj.getString(PROFILE_IMAGE_URL_KEY);
                users[i].url = obj.getString(URL_KEY);
                users[i].blocking = obj.getBoolean(BLOCKING_KEY);
                users[i].following = obj.getBoolean(FOLLOWING_KEY);
                users[i].followedBy = obj.getBoolean(FOLLOWED_BY_KEY);
                users[i].verified = obj.getBoolean(VERIFIED_KEY);

                users[i].kind = KIND_FULL;
            }
        } catch (JsonException e) {
            e.printStackTrace();
            users = null;
        }
        return users;
    }

    /**
     * Writes rawDescription rather than the cleaned description. status, tags and groups are
     * written only when non-null. reason, darenRec and kind have no keys in the output. A
     * JsonException returns null.
     */
    public JsonObject toJson() {
        JsonObject obj = null;
        try {
            obj = new JsonObject();
            obj.put(NAME_KEY, this.name);
            obj.put(LOCATION_KEY, this.location);
            obj.put(ID_KEY, this.id);
            obj.put(DESCRIPTION_KEY, this.rawDescription);
            obj.put(PROFILE_IMAGE_URL_KEY, this.profileImageUrl);
            obj.put(SCREEN_NAME_KEY, this.screenName);
            obj.put(GENDER_KEY, this.gender);
            obj.put(URL_KEY, this.url);
            obj.put(CREATED_AT_KEY, this.createdAt);
            obj.put(FOLLOWERS_COUNT_KEY, this.followersCount);
            obj.put(FRIENDS_COUNT_KEY, this.friendsCount);
            obj.put(FAVOURITES_COUNT_KEY, this.favouritesCount);
            obj.put(STATUSES_COUNT_KEY, this.statusesCount);
            obj.put(BLOCKING_KEY, this.blocking);
            obj.put(FOLLOWING_KEY, this.following);
            obj.put(FOLLOWED_BY_KEY, this.followedBy);
            obj.put(VERIFIED_KEY, this.verified);
            obj.put(ICORP_KEY, this.icorp);
            obj.put(EMAIL_KEY, this.email);
            if (this.status != null) {
                obj.put(STATUS_KEY, this.status.toJson());
            }
            obj.put(REAL_NAME_KEY, this.realName);
            if (this.sysTags != null) {
                JsonArray sarray = new JsonArray();
                for (int i = 0; i < this.sysTags.length; i++) {
                    sarray.put(this.sysTags[i]);
                }
                obj.put(SYS_TAG_KEY, sarray);
            }
            if (this.userTags != null) {
                JsonArray sarray = new JsonArray();
                for (int i = 0; i < this.userTags.length; i++) {
                    sarray.put(this.userTags[i]);
                }
                obj.put(USER_TAG_KEY, sarray);
            }
            if (this.inGroups != null) {
                JsonArray sarray = new JsonArray();
                for (int i = 0; i < this.inGroups.length; i++) {
                    sarray.put(this.inGroups[i]);
                }
                obj.put(IN_GROUPS_KEY, sarray);
            }
        } catch (JsonException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = (o != null && o instanceof User);
        if (isEqual) {
            // Ids decide only when both users have one; otherwise screen names decide, and a null
            // screen name on this side means not equal. Example: this user has id "7" and screen
            // name "bob", and the other has a null id and screen name "bob". That pair falls to
            // the screen name test and is equal.
            if (((User) o).id != null && this.id != null) {
                isEqual = this.id.equals(((User) o).id);
            } else {
                isEqual = this.screenName != null && this.screenName.equals(((User) o).screenName);
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // equals matches by id or, when an id is missing, by screen name, so a user equals both
        // an id-only and a name-only copy of itself; only a hash shared by all users agrees.
        return 0;
    }

    @Override
    public String toString() {
        // Each field becomes a "key=value" segment ending in a carriage return, and a dashed
        // separator closes the text. A null field prints as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(User.NAME_KEY).append("=").append(this.name).append("\r");
        sb.append(User.LOCATION_KEY).append("=").append(this.location).append("\r");
        sb.append(User.ID_KEY).append("=").append(this.id).append("\r");
        sb.append(User.DESCRIPTION_KEY).append("=").append(this.description).append("\r");
        sb.append(User.PROFILE_IMAGE_URL_KEY).append("=").append(this.profileImageUrl).append("\r");
        sb.append(User.SCREEN_NAME_KEY).append("=").append(this.screenName).append("\r");
        sb.append(User.GENDER_KEY).append("=").append(this.gender).append("\r");
        sb.append(User.URL_KEY).append("=").append(this.url).append("\r");
        sb.append(User.CREATED_AT_KEY).append("=").append(this.createdAt).append("\r");
        sb.append(User.FOLLOWERS_COUNT_KEY).append("=").append(this.followersCount).append("\r");
        sb.append(User.FRIENDS_COUNT_KEY).append("=").append(this.friendsCount).append("\r");
        sb.append(User.FAVOURITES_COUNT_KEY).append("=").append(this.favouritesCount).append("\r");
        sb.append(User.STATUSES_COUNT_KEY).append("=").append(this.statusesCount).append("\r");
        sb.append("---------------------------------------------------");
        return sb.toString();
    }
}
