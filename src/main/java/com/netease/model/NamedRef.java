/*
 * Holds a name and id read from a JSON object, and turns a JSON array string into one NamedRef per
 * element.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class NamedRef {
	public String name;
	public String id;

	public NamedRef(JsonObject jsonObject) {
		if (jsonObject != null) {
			name = StringUtil.asString(jsonObject.opt("name"));
			id = StringUtil.asString(jsonObject.opt("id"));
		}
	}

	/**
	 * @return NamedRef[]
	 */
	public static NamedRef[] parseNamedRefs(String jsonString) {
		NamedRef[] namedRefs = null;
		try {
			JsonArray jsonArray = new JsonArray(jsonString);
			namedRefs = new NamedRef[jsonArray.length()];
			for (int i = 0; i < namedRefs.length; i++) {
				JsonObject jsonObject = jsonArray.optJsonObject(i);
				// An element that optJsonObject doesn't give back as an object reaches the
				// constructor as null, which leaves both fields null.
				namedRefs[i] = new NamedRef(jsonObject);
			}
		} catch (JsonException e) {
			e.printStackTrace();
			// Malformed JSON gives null rather than an empty array, so callers must handle both.
			namedRefs = null;
		}
		return namedRefs;
	}
}
