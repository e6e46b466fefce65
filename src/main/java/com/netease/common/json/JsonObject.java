package com.netease.common.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object over org.json. The get* readers of strings, booleans, objects and arrays give
 * null (false) when the key is absent; getInt and get throw.
 */
public class JsonObject {

    final JSONObject json;

    public JsonObject() {
        json = new JSONObject();
    }

    public JsonObject(String text) {
        try {
            json = new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            throw new JsonException(e);
        }
    }

    JsonObject(JSONObject json) {
        this.json = json;
    }

    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new JsonObject((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new JsonArray((JSONArray) value);
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JsonObject) {
            return ((JsonObject) value).json;
        }
        if (value instanceof JsonArray) {
            return ((JsonArray) value).array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    public Object opt(String key) {
        return wrap(json.opt(key));
    }

    public Object get(String key) {
        Object value = opt(key);
        if (value == null) {
            throw new JsonException("No value for " + key);
        }
        return value;
    }

    public String getString(String key) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key);
    }

    public boolean optBoolean(String key) {
        return json.optBoolean(key);
    }

    public int getInt(String key) {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new JsonException(e);
        }
    }

    public int optInt(String key) {
        return json.optInt(key);
    }

    public int optInt(String key, int fallback) {
        return json.optInt(key, fallback);
    }

    public JsonObject getJsonObject(String key) {
        return optJsonObject(key);
    }

    public JsonObject optJsonObject(String key) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : new JsonObject(value);
    }

    public JsonArray getJsonArray(String key) {
        return optJsonArray(key);
    }

    public JsonArray optJsonArray(String key) {
        JSONArray value = json.optJSONArray(key);
        return value == null ? null : new JsonArray(value);
    }

    public JsonObject put(String key, Object value) {
        try {
            json.put(key, unwrap(value));
        } catch (JSONException e) {
            throw new JsonException(e);
        }
        return this;
    }

    public JsonObject put(String key, boolean value) {
        return put(key, Boolean.valueOf(value));
    }

    public JsonObject put(String key, int value) {
        return put(key, Integer.valueOf(value));
    }

    public JsonObject put(String key, long value) {
        return put(key, Long.valueOf(value));
    }

    public String toString() {
        return json.toString();
    }
}
