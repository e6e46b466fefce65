/*
 * Holds a user search reply. The total is kept as a string, and the "results" array becomes User
 * objects through User.fromJsonArray. parseUserSearchResult parses the raw text and returns null
 * when it is not a valid JSON object.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class UserSearchResult {

    public String total;
    public User[] users;

    /**
     * The object must be non-null. If getJsonArray returns null, users becomes a zero-length array
     * instead of null.
     */
    public UserSearchResult(JsonObject json) {
        this.total = StringUtil.normalize(json.getString("total"));
        JsonArray array = json.getJsonArray("results");
        if (array == null) {
            users = new User[0];
        } else {
            users = User.fromJsonArray(array);
        }
    }

    public static UserSearchResult parseUserSearchResult(String json) {
        UserSearchResult usersearchResult = null;
        try {
            JsonObject jsonObj = new JsonObject(json);
            usersearchResult = new UserSearchResult(jsonObj);
        } catch (JsonException e) {
            e.printStackTrace();
        }

        return usersearchResult;
    }

}
