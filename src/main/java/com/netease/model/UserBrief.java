/*
 * Builds a light list of users that holds only a name and a profile image url, parsed from a bare
 * JSON array. Each element is read by the private JsonObject constructor, with both strings passed
 * through StringUtil.normalize.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class UserBrief {

    private static final String PROFILE_IMAGE_URL_KEY = "profile_image_url";
    private static final String NAME_KEY = "name";

    public String profileImageUrl;
    public String name;

    /**
     * The object must be non-null, because both keys are read without a check.
     */
    private UserBrief(JsonObject json) {
        this.profileImageUrl = StringUtil.normalize(json.getString(PROFILE_IMAGE_URL_KEY));
        this.name = StringUtil.normalize(json.getString(NAME_KEY));
    }

    private UserBrief(String nick) {
        this.name = nick;
    }

    public static UserBrief[] parseArray(String json, boolean isFollowing) {
        UserBrief[] userList = null;
        try {
            JsonArray array = new JsonArray(json);
            // The result has the same length as the input array. A JsonException returns null
            // instead of a partial list.
            userList = new UserBrief[array.length()];
            for(int i=0;i<array.length();i++) {
                if(isFollowing) {
                    userList[i] = new UserBrief(array.getJsonObject(i));
                } else {
                    userList[i] = new UserBrief(array.getJsonObject(i));
                }
            }
        } catch (JsonException e) {
            e.printStackTrace();
            userList = null;
        }
        return userList;
    }
    
    /**
     * Returns false whatever the fields hold.
     */
    public boolean isFlagged() {
        return false;
    }
}
