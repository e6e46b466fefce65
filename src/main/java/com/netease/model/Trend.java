/*
 * Parses a reply whose "trends" array holds topic objects into Trend instances. Each instance
 * keeps name, query, url and total as strings.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class Trend {

    private static final String TRENDS_KEY = "trends";

    private static final String NAME_KEY = "name";
    private static final String QUERY_KEY = "query";
    private static final String TOTAL_KEY = "total";
    private static final String URL_KEY = "url";

    public String name;
    public String query;
    public String url;
    public String total;

    public Trend() {

    }

    /**
     * A null element gives a Trend whose four fields are all null.
     */
    public Trend(JsonObject json) {
        if (json != null) {
            this.name = StringUtil.normalize(json.getString(NAME_KEY));
            this.url = StringUtil.normalize(json.getString(URL_KEY));
            this.total = StringUtil.normalize(json.getString(TOTAL_KEY));
            this.query = StringUtil.normalize(json.getString(QUERY_KEY));
        }
    }

    public static Trend[] parseTrends(String json) {
        Trend[] trendList = null;
        try {
            JsonObject jsonObj = new JsonObject(json);

            // The array is read from the "trends" key of the outer object. The result has one
            // Trend per element, in order. A JsonException discards it and returns null.
            JsonArray array = jsonObj.getJsonArray(TRENDS_KEY);
            int size = array.length();

            trendList = new Trend[size];
            for (int i = 0; i < size; i++) {
                JsonObject obj = array.getJsonObject(i);
                trendList[i] = new Trend(obj);
            }
        } catch (JsonException e) {
            e.printStackTrace();
            trendList = null;
        }
        return trendList;
    }
}
