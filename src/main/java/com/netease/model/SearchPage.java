/*
 * Wraps one page of search results. The query and paging fields are copied as strings, and the
 * results array is passed to Status2.parseSearchResults. parseSearchPage is the entry point for
 * raw text and returns null when the text is not a valid JSON object.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class SearchPage {

    private static final String QUERY_KEY = "query";
    private static final String PAGE_KEY = "page";
    private static final String RESULTS_KEY = "results";
    private static final String REFRESH_URL_KEY = "refresh_url";
    private static final String NEXT_PAGE_KEY = "next_page";
    private static final String RESULTS_PER_PAGE_KEY = "results_per_page";

    public String query;
    public String page;
    public Status2[] results;
    public String refreshUrl;
    public String nextPage;
    public String resultsPerPage;

    public SearchPage() {

    }

    /**
     * The object must be non-null, because every key is read without a null check.
     */
    public SearchPage(JsonObject json) {
        this.query = StringUtil.normalize(json.getString(QUERY_KEY));
        this.page = StringUtil.normalize(json.getString(PAGE_KEY));
        JsonArray array = json.getJsonArray(RESULTS_KEY);
        // If getJsonArray returns null, results becomes a zero-length array instead of staying
        // null.
        if (array == null) {
            results = new Status2[0];
        } else {
            results = Status2.parseSearchResults(array);
        }
        this.refreshUrl = StringUtil.normalize(json.getString(REFRESH_URL_KEY));
        this.nextPage = StringUtil.normalize(json.getString(NEXT_PAGE_KEY));
        this.resultsPerPage = StringUtil.normalize(json.getString(RESULTS_PER_PAGE_KEY));
    }

    /**
     * A JsonException is printed rather than rethrown, and the method then returns null.
     */
    public static SearchPage parseSearchPage(String json) {
        SearchPage searchPage = null;
        try {
            JsonObject jsonObj = new JsonObject(json);
            searchPage = new SearchPage(jsonObj);
        } catch (JsonException e) {
            e.printStackTrace();
        }

        return searchPage;
    }

}
