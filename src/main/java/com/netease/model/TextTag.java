/*
 * Holds one text and tag pair read from JSON. parseArray reads the "tags" array of a JSON object
 * and builds one instance per element through the JsonObject constructor, which runs both values
 * through StringUtil.normalize.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class TextTag {
    public String text;
    public String tag;
    private static final String TEXT_KEY = "text";
    private static final String TAG_KEY = "tag";
    private static final String TAGS_KEY = "tags";

    public TextTag() {
    }

    public TextTag(JsonObject json) {
        // A null object leaves both fields null, just as the no-argument constructor does.
        if (json == null) {
            return;
        }
        this.text = StringUtil.normalize(json.getString(TEXT_KEY));
        this.tag = StringUtil.normalize(json.getString(TAG_KEY));
    }

    /**
     * Returns null, not an empty array, when parsing throws JsonException; an empty tags array
     * gives a zero-length array.
     */
    public static TextTag[] parseArray(String json) {
        try {
            JsonObject jsonObject = new JsonObject(json);
            JsonArray jSONArray = jsonObject.getJsonArray(TAGS_KEY);
            TextTag[] tags = new TextTag[jSONArray.length()];
            for (int i = 0; i < tags.length; i++) {
                tags[i] = new TextTag(jSONArray.getJsonObject(i));
            }
            return tags;
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return null;
    }
}
