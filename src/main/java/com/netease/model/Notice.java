/*
 * Reads notices, each with content, extra info and a numeric type code, from JSON. It turns a JSON
 * array string into one Notice per element, parsing the array the same way NamedRef does.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.message.StringUtil;

public class Notice {

	public static final int TYPE_UNKNOWN = -1;
	public static final int TYPE_CODE_1 = 1;
	public static final int TYPE_CODE_2 = 2;
	public static final int TYPE_CODE_3 = 3;
	public static final int TYPE_CODE_4 = 4;

	public int type = TYPE_UNKNOWN;
	public String content;
	public String extraInfo;

	public Notice(JsonObject jsonObject) {
		if (jsonObject != null) {
			content = StringUtil
			            .asString(jsonObject.opt("content"));
			extraInfo = StringUtil.asString(jsonObject.opt("extrainfo"));
			String typeString = StringUtil.asString(jsonObject
			            .opt("type"));
			// The type arrives as text and is parsed into an int. For example, "2" gives 2, while
			// non-numeric text such as "x" is logged and leaves type at TYPE_UNKNOWN (-1).
			try {
				type = Integer.parseInt(typeString);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * @return Notice[]
	 */
	public static Notice[] parseNotices(String jsonString) {
		Notice[] notices = null;
		try {
			JsonArray jsonArray = new JsonArray(jsonString);
			notices = new Notice[jsonArray.length()];
			for (int i = 0; i < notices.length; i++) {
				JsonObject jsonObject = jsonArray.optJsonObject(i);
				notices[i] = new Notice(jsonObject);
			}
		} catch (JsonException e) {
			e.printStackTrace();
			// As in NamedRef, malformed JSON yields null, not an empty array.
			notices = null;
		}
		return notices;
	}
}
