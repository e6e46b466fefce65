package com.netease.common.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON array over org.json; element readers give null when the element is of another kind.
 */
public class JsonArray {

    final JSONArray array;

    public JsonArray() {
        array = new JSONArray();
    }

    public JsonArray(String text) {
        try {
            array = new JSONArray(text);
        } catch (JSONException | NullPointerException e) {
            throw new JsonException(e);
        }
    }

    JsonArray(JSONArray array) {
        this.array = array;
    }

    public int length() {
        return array.length();
    }

    public JsonObject getJsonObject(int index) {
        return optJsonObject(index);
    }

    public JsonObject optJsonObject(int index) {
        JSONObject value = array.optJSONObject(index);
        return value == null ? null : new JsonObject(value);
    }

    public String getString(int index) {
        Object value = array.opt(index);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public long getLong(int index) {
        try {
            return array.getLong(index);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public JsonArray put(Object value) {
        array.put(JsonObject.unwrap(value));
        return this;
    }

    public JsonArray put(int index, Object value) {
        try {
            array.put(index, JsonObject.unwrap(value));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
        return this;
    }

    public JsonArray add(Object value) {
        return put(value);
    }

    public String toString() {
        return array.toString();
    }
}
