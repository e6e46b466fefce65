/*
 * Maps a single post object to public fields and back. parseStatus turns text into an object and
 * calls the protected constructor. toJson writes the same nine keys that the constructor reads.
 * Both constructors are protected, so other code gets instances through parseStatus, a subclass,
 * or a class in this package such as User, which builds one from an embedded object. The string
 * fields go through StringUtil.normalize, and truncated is read with getBoolean.
 */
package com.netease.model;

import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class Status {

    private static final String ID_KEY = "id";
    private static final String SOURCE_KEY = "source";
    private static final String TEXT_KEY = "text";
    private static final String CREATED_AT_KEY = "created_at";
    private static final String TRUNCATED_KEY = "truncated";
    private static final String IN_REPLY_TO_STATUS_ID_KEY = "in_reply_to_status_id";
    private static final String IN_REPLY_TO_USER_ID_KEY = "in_reply_to_user_id";
    private static final String IN_REPLY_TO_SCREEN_NAME_KEY = "in_reply_to_screen_name";
    private static final String IN_REPLY_TO_USER_NAME_KEY = "in_reply_to_user_name";
    
    public String id;
    public String source;
    public String text;
    public String createdAt;
    public boolean truncated;
    public String  inReplyToStatusId;
    public String  inReplyToUserId;
    public String  inReplyToScreenName;
    public String  inReplyToUserName;
    
    protected Status() {}

    /**
     * The object must be non-null. Every key is read without a check, including truncated through
     * getBoolean.
     */
    protected Status(JsonObject json) {
        this.id = StringUtil.normalize(json.getString(ID_KEY));
        this.source = StringUtil.normalize(json.getString(SOURCE_KEY));
        this.text = StringUtil.normalize(json.getString(TEXT_KEY));
        this.createdAt = StringUtil.normalize(json.getString(CREATED_AT_KEY));
        this.truncated = json.getBoolean(TRUNCATED_KEY);
        this.inReplyToStatusId = StringUtil.normalize(json.getString(IN_REPLY_TO_STATUS_ID_KEY));
        this.inReplyToUserId = StringUtil.normalize(json.getString(IN_REPLY_TO_USER_ID_KEY));
        this.inReplyToScreenName = StringUtil.normalize(json.getString(IN_REPLY_TO_SCREEN_NAME_KEY));
        this.inReplyToUserName = StringUtil.normalize(json.getString(IN_REPLY_TO_USER_NAME_KEY));
    }

    /**
     * Returns null when the text cannot be parsed as a JSON object; the JsonException is printed,
     * not rethrown.
     */
    public static Status parseStatus(String json) {
        Status status = null;
        try {
            JsonObject obj = new JsonObject(json);
            status = new Status(obj);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return status;
    }
    
    /**
     * Unlike toJson in Place, GeoPoint and User, a JsonException here still returns the object
     * built so far, holding every key put before the failure.
     */
    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        try {
            obj.put(ID_KEY, this.id);
            obj.put(SOURCE_KEY, this.source);
            obj.put(TEXT_KEY, this.text);
            obj.put(CREATED_AT_KEY, this.createdAt);
            obj.put(TRUNCATED_KEY, this.truncated);
            obj.put(IN_REPLY_TO_STATUS_ID_KEY, this.inReplyToStatusId);
            obj.put(IN_REPLY_TO_USER_ID_KEY, this.inReplyToUserId);
            obj.put(IN_REPLY_TO_SCREEN_NAME_KEY, this.inReplyToScreenName);
            obj.put(IN_REPLY_TO_USER_NAME_KEY, this.inReplyToUserName);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        
        return obj;
    }
}
