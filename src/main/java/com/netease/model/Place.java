/*
 * Turns location records into Place objects. parseList builds one Place per element of a bare JSON
 * array. parseGeocode takes only the first result of a reply that carries a status. toJson writes
 * the named fields back out. Coordinates come from a two-element array and are kept both as text
 * and as doubles. toJson writes that array object as it was parsed, not the doubles.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class Place {

    public String id;
    public String name;
    public String address;
    public String city;
    public String province;
    public String state;
    public JsonArray coordinates;
    public String lonText;
    public String latText;

    public double latitude;
    public double longitude;

    /**
     * Element 0 of the coordinates array is read as latitude and element 1 as longitude.
     */
    private static final int LAT_INDEX = 0;
    private static final int LON_INDEX = 1;

    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String ADDRESS_KEY = "address";
    private static final String CITY_KEY = "city";
    private static final String PROVINCE_KEY = "province";
    private static final String STATE_KEY = "state";
    private static final String COORDINATES_KEY = "coordinates";
    private static final String LAT_KEY = "lat";
    private static final String LON_KEY = "lon";

    /**
     * Called only from parseGeocode, which fills just address and name.
     */
    private Place() {

    }

    public Place(JsonObject json) {
        if (json != null) {
            readFields(json);
        }
    }

    private void readFields(JsonObject json) {
        this.id = StringUtil.normalize(json.getString(ID_KEY));
        this.name = StringUtil.normalize(json.getString(NAME_KEY));
        this.address = StringUtil.normalize(json.getString(ADDRESS_KEY));
        this.city = StringUtil.normalize(json.getString(CITY_KEY));
        this.province = StringUtil.normalize(json.getString(PROVINCE_KEY));
        this.state = StringUtil.normalize(json.getString(STATE_KEY));
        this.coordinates = json.getJsonArray(COORDINATES_KEY);
        if (this.coordinates != null) {
            this.latText = StringUtil.normalize(this.coordinates.getString(LAT_INDEX));
            this.lonText = StringUtil.normalize(this.coordinates.getString(LON_INDEX));
        }
        // A coordinate is parsed only from non-empty text, so absent values stay 0.0. Non-numeric
        // text throws NumberFormatException out of the constructor.
        if (this.latText != null && this.latText.length() != 0) {
            this.latitude = Double.parseDouble(this.latText);
        }
        if (this.lonText != null && this.lonText.length() != 0) {
            this.longitude = Double.parseDouble(this.lonText);
        }
    }

    /**
     * Returns an array with one Place per input element, in the same order. An empty JSON array
     * gives a zero-length array. Any JsonException returns null rather than a partial array.
     */
    public static Place[] parseList(String json) {
        Place[] poiList = null;
        try {
            JsonArray array = new JsonArray(json);
            int size = array.length();
            poiList = new Place[size];
            for (int i = 0; i < size; i++) {
                JsonObject obj = array.getJsonObject(i);
                poiList[i] = new Place(obj);
            }
        } catch (JsonException e) {
            e.printStackTrace();
            poiList = null;
        }
        return poiList;
    }

    public static Place parseGeocode(String json) {
        try {
            JsonObject obj = new JsonObject(json);
            String status = obj.getString("status");
            // A Place is built only when the status is "OK" (compared ignoring case) and there is
            // at least one result. Any other reply, including text that is not valid JSON, returns
            // null.
            if (status != null && status.equalsIgnoreCase("OK")) {
                JsonArray results = obj.getJsonArray("results");
                if (results != null && results.length() != 0) {
                    obj = results.getJsonObject(0);
                    Place place = new Place();
                    // The formatted address is stored without StringUtil.normalize and copied into
                    // name, so both fields hold the same string.
                    place.address = obj.getString("formatted_address");
                    place.name = place.address;
                    return place;
                }
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }

        return null;
    }

    public JsonObject toJson() {
        JsonObject obj = null;
        try {
            obj = new JsonObject();
            obj.put(ID_KEY, this.id);
            obj.put(NAME_KEY, this.name);
            obj.put(ADDRESS_KEY, this.address);
            obj.put(CITY_KEY, this.city);
            obj.put(PROVINCE_KEY, this.province);
            obj.put(STATE_KEY, this.state);
            // Only the stored coordinates array is written. latText, lonText, latitude and
            // longitude have no keys of their own in the output.
            obj.put(COORDINATES_KEY, this.coordinates);
        } catch (JsonException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }
}
