/*
 * Reads a geometry object holding a type string and a two-element coordinates array into public
 * fields, and writes it back out with toJson. Each coordinate is kept both as text and as a parsed
 * double. The constructor hands off to readFields. toJson builds the array from the stored text,
 * not from the doubles, so changing only coordinate0 or coordinate1 does not show up in its
 * output.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class GeoPoint {
    public String type;
    public String coordinate0Text;
    public String coordinate1Text;
    public double coordinate0;
    public double coordinate1;

    private static final String TYPE_KEY = "type";
    private static final String COORDINATES_KEY = "coordinates";

    /**
     * A null object leaves every field at its default: null strings and 0.0 coordinates.
     */
    protected GeoPoint(JsonObject json) {
        if (json != null) {
            readFields(json);
        }
    }

    private void readFields(JsonObject json) {
        this.type = StringUtil.normalize(json.getString(TYPE_KEY));
        JsonArray array = json.getJsonArray(COORDINATES_KEY);
        if (array != null) {
            this.coordinate0Text = StringUtil.normalize(array.getString(0));
            this.coordinate1Text = StringUtil.normalize(array.getString(1));
        }
        // A double is parsed only from non-empty text, so a missing array or a blank entry leaves
        // it at 0.0. Non-numeric text throws NumberFormatException out of the constructor.
        if (this.coordinate0Text != null && this.coordinate0Text.length() != 0) {
            this.coordinate0 = Double.parseDouble(this.coordinate0Text);
        }
        if (this.coordinate1Text != null && this.coordinate1Text.length() != 0) {
            this.coordinate1 = Double.parseDouble(this.coordinate1Text);
        }
    }

    public JsonObject toJson() {
        JsonObject obj = null;
        try {
            obj = new JsonObject();
            obj.put(TYPE_KEY, this.type);
            // The array is written only when both texts are non-empty. If either is missing, the
            // output holds only the type key.
            if (!StringUtil.isEmpty(this.coordinate0Text) && !StringUtil.isEmpty(this.coordinate1Text)) {
                JsonArray array = new JsonArray();
                array.put(0, this.coordinate0Text);
                array.put(1, this.coordinate1Text);
                obj.put(COORDINATES_KEY, array);
            }
        } catch (JsonException e) {
            // Any JsonException drops the partly built object, and the method returns null.
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }
}
