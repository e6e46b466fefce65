/*
 * Models one status post parsed from JSON. Raw fields are copied from the object first, and then
 * derived fields are computed from them: text with the link cut out, the extracted short link, the
 * parsed time, the source text, the retweet count and bit flags. Every parse path sets the raw
 * fields first, either in fillFields or one by one for search results, and then calls postProcess.
 * After raw fields are edited, refreshDerivedFields must be called to bring the derived values up
 * to date. Each static parser tags its result with a type byte that the isType methods later test;
 * the type is never read from JSON. toJsonObject writes the raw fields back out, so a serialized
 * status can be parsed again and have its derived fields rebuilt.
 */
package com.netease.model;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonException;
import com.netease.common.json.JsonObject;
import com.netease.common.util.DateUtil;
import com.netease.message.StringUtil;
import com.netease.util.TextUtil;

public class Status2 {
	/**
	 * Type values set by some parsers. They share numbers with the TYPE_CODE constants, so MODE_1
	 * and TYPE_CODE_1 mark the same type.
	 */
	public static final byte MODE_0 = 0;
	public static final byte MODE_1 = 1;
	public static final byte MODE_2 = 2;
	public static final byte MODE_3 = 3;
	public static final byte MODE_4 = 4;
	// for search results
	private static final String FROM_USER = "from_user";
	private static final String FROM_USER_NAME = "from_user_name";
	private static final String FROM_USER_ID = "from_user_id";
	private static final String TO_USER_ID = "to_user_id";
	private static final String TO_USER = "to_user";
	private static final String TO_USER_NAME = "to_user_name";
	/**
	 * Key of a text marker that parseFlagType maps to a small number; it is unrelated to the flags
	 * bit field.
	 */
	private static final String FLAG = "flag";
	private static final String ROOT_RETWEET_COUNT = "root_retweet_count";
	private static final String ROOT_COMMENTS_COUNT = "root_comments_count";
	private static final String ROOT_IN_REPLY_TO_USER_ID = "root_in_reply_to_user_id";
	private static final String ROOT_IN_REPLY_TO_SCREEN_NAME = "root_in_reply_to_screen_name";
	private static final String ROOT_IN_REPLY_TO_USER_NAME = "root_in_reply_to_user_name";
	private static final String ROOT_IN_REPLY_TO_STATUS_TEXT = "root_in_reply_to_status_text";

	private static final String VENUE = "venue";

	private static final String GEO = "geo";
	/**
	 * Read with optInt, default 0, in fillFields and written back by toJsonObject.
	 * parseStatusesWithCount overwrites it with the element's count.
	 */
	private static final String CUSTOM_TOP_COUNTS = "custom_top_counts";

	/**
	 * Bits kept in flags. postProcess only ORs bits in. copyFrom overwrites flags wholesale, and
	 * reloadFrom clears them before the new JSON sets them again.
	 */
	private static final short FLAG_TEXT_URL = 0x0001;
	private static final short FLAG_RETWEETED_BY_USER = 0x0002; // 是否被转发
	private static final short FLAG_HAS_RETWEET_COUNT = 0x0004;

	private static final short FLAG_ROOT_TEXT_URL = 0x0008;
	private static final short FLAG_REPLY_TEXT_URL = 0x0010;

	/**
	 * Type bytes that the static parsers pass to the constructor. Only some of them are tested by
	 * the isType methods.
	 */
	private static final byte TYPE_CODE_0 = 0x0000;
	private static final byte TYPE_CODE_1 = 0x0001;
	private static final byte TYPE_CODE_2 = 0x0002;
	private static final byte TYPE_CODE_3 = 0x0003;
	private static final byte TYPE_CODE_4 = 0x0004;
	private static final byte TYPE_CODE_5 = 0x0005;
	private static final byte TYPE_CODE_6 = 0x0006;
	private static final byte TYPE_CODE_7 = 0x0007;
	private static final byte TYPE_CODE_9 = 0x0009;
	private static final byte TYPE_CODE_8 = 0x0008;
	private static final String TO_STATUS_TEXT = "to_status_text";
	private static final String TO_STATUS_ID = "to_status_id";
	private static final String RETWEETED_STATUS = "retweeted_status";

	private static final String COUNT = "count";
	private static final String STATUS = "status";
	private static final String ID = "id";
	private static final String SOURCE = "source";
	private static final String USER = "user";
	private static final String CREATED_AT = "created_at";
	private static final String TEXT = "text";
	private static final String IN_REPLY_TO_STATUS_ID = "in_reply_to_status_id";
	private static final String IN_REPLY_TO_USER_ID = "in_reply_to_user_id";
	private static final String IN_REPLY_TO_SCREEN_NAME = "in_reply_to_screen_name";
	private static final String RETWEET_COUNT = "retweet_count";
	private static final String COMMENTS_COUNT = "comments_count";
	private static final String FAVORITED_AT = "favorited_at";
	private static final String IN_REPLY_TO_STATUS_TEXT = "in_reply_to_status_text";
	private static final String IN_REPLY_TO_USER_NAME = "in_reply_to_user_name";
	private static final String FAVORITED = "favorited";
	private static final String CURSOR_ID = "cursor_id";

	private static final String ROOT_IN_REPLY_TO_STATUS_ID = "root_in_reply_to_status_id";
	private static final String IS_RETWEET_BY_USER = "is_retweet_by_user";
	private static final String RETWEET_USER_ID = "retweet_user_id";
	private static final String RETWEET_USER_NAME = "retweet_user_name";
	private static final String RETWEET_USER_SCREEN_NAME = "retweet_user_screen_name";
	private static final String RETWEET_CREATED_AT = "retweet_created_at";

	private static final byte TYPE_CODE_10 = 0x000A;
	private static final byte TYPE_CODE_11 = 0x000B;
	private static final byte TYPE_CODE_12 = 0x000C;
	private static final byte TYPE_CODE_13 = 0x000D;
	private static final byte TYPE_CODE_14 = 0x000E;
	private static final byte TYPE_CODE_16 = 0x0010;
	private static final byte TYPE_CODE_15 = 0x000F;
	/**
	 * user is replaced on every fillFields call; venue and geo are replaced only when the JSON
	 * carries those objects.
	 */
	public User user;
	public GeoPoint geo;
	public Place venue;
	public String id;
	public String source;

	public String createdAt;
	public String text;
	public String inReplyToStatusId;
	public String inReplyToUserId;
	public String inReplyToScreenName;
	/**
	 * Raw retweet_count text, which postProcess parses into retweetCount.
	 */
	public String retweetCountText;
	public String commentsCount;
	public String favoritedAt;
	public String inReplyToStatusText;
	public String inReplyToUserName;
	public boolean favorited;

	public String cursorId;

	/**
	 * Set by postProcess: the formatted text with its first short link cut out, and that link.
	 */
	public String textWithoutUrl;
	public String textUrl;

	/**
	 * Result of DateUtil.parseDate on createdAt. It stays 0 on a fresh parse when createdAt is
	 * null.
	 */
	public long createdTime;

	public String sourceText;
	public String flag;
	public String rootInReplyToStatusId;
	public boolean isRetweetByUser;
	public String retweetUserId;
	public String retweetUserName;
	public String retweetUserScreenName;
	public String retweetCreatedAt;

	// 转发消息的转载数
	public String rootRetweetCount;
	public String rootCommentsCount;
	public String rootInReplyToUserId;
	public String rootInReplyToScreenName;
	public String rootInReplyToUserName;
	public String rootInReplyToStatusText;

	/**
	 * Derived from inReplyToStatusText and rootInReplyToStatusText the same way textWithoutUrl and
	 * textUrl come from text.
	 */
	public String replyStatusTextWithoutUrl;
	public String replyStatusUrl;

	public String rootReplyUrl;
	public String rootReplyTextWithoutUrl;
	/**
	 * Holds the FLAG_ bits and is private, so it is read only through the has...Url and has...Flag
	 * methods.
	 */
	private short flags;
	/**
	 * Set by postProcess from retweetCountText unless isRetweetByUser is true.
	 * parseStatusesWithCount overwrites it with the element's count.
	 */
	public int retweetCount;
	/**
	 * Tag chosen by the parser that built this status. It is 0 for the public no-arg constructor
	 * and for parseStatus(String).
	 */
	private byte type = 0;

	public int customTopCounts;
	public boolean enabled;

	/**
	 * Builds an empty status with non-null user, venue and geo, so callers can set fields and then
	 * call refreshDerivedFields.
	 */
	public Status2() {
		user = new User();
		venue = new Place(null);
		geo = new GeoPoint(null);
	}

	/**
	 * Used by parseSearchResults, which then sets fields by hand instead of through fillFields.
	 */
	private Status2(byte type) {
		this.type = type;
		user = new User();
		venue = new Place(null);
		geo = new GeoPoint(null);
	}

	/**
	 * jsonObject must be non-null because fillFields reads from it directly. Unlike the other
	 * constructors, venue and geo stay null here when the JSON lacks them.
	 */
	protected Status2(JsonObject jsonObject, byte type) {
		this.type = type;
		fillFields(jsonObject);
	}

	/**
	 * Returns null, after printing the stack trace, when the string isn't valid JSON.
	 */
	private static Status2 parseStatusByType(String jsonString, byte type) {
		Status2 status = null;
		try {
			JsonObject jsonObject = new JsonObject(jsonString);
			status = new Status2(jsonObject, type);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * alternate true tags the result TYPE_CODE_14, which both isTypeSearch and isTypeTimeline
	 * accept. False gives TYPE_CODE_12, which only isTypeSearch accepts.
	 */
	public static Status2 parseStatus(String jsonString, boolean alternate) {
		return parseStatusByType(jsonString, alternate ? TYPE_CODE_14
		            : TYPE_CODE_12);
	}

	public static JsonObject toJsonObject(Status2 status) {
		return (status != null) ? status.toJsonObject() : null;
	}

	/**
	 * Stops at the first null entry, so for {a, null, b} only a is written. statuses itself must
	 * be non-null.
	 */
	public static String toJsonArrayString(Status2[] statuses) {
		JsonArray jsonArray = new JsonArray();
		for (int i = 0; i < statuses.length && statuses[i] != null; i++) {
			jsonArray.put(statuses[i].toJsonObject());
		}
		return jsonArray.toString();
	}

	/**
	 * Copies the raw fields, then derives the rest through postProcess. postProcess must run last
	 * because it reads text, the reply texts, createdAt, source and the retweet fields set above.
	 */
	private void fillFields(JsonObject jsonObject) {
		id = StringUtil.asString(jsonObject.opt(ID));
		source = StringUtil.asString(jsonObject.opt(SOURCE));
		JsonObject uo = jsonObject.optJsonObject(USER);
		user = new User(uo);

		JsonObject venueObj = jsonObject.optJsonObject(VENUE);
		if (venueObj != null) {
			venue = new Place(venueObj);
		}

		createdAt = StringUtil.asString(jsonObject.opt(CREATED_AT));
		text = StringUtil.asString(jsonObject.opt(TEXT));
		inReplyToStatusId = StringUtil.asString(jsonObject
		            .opt(IN_REPLY_TO_STATUS_ID));
		inReplyToUserId = StringUtil.asString(jsonObject.opt(IN_REPLY_TO_USER_ID));
		inReplyToScreenName = StringUtil.asString(jsonObject
		            .opt(IN_REPLY_TO_SCREEN_NAME));

		retweetCountText = StringUtil.asString(jsonObject.opt(RETWEET_COUNT));
		commentsCount = StringUtil.asString(jsonObject.opt(COMMENTS_COUNT));
		favoritedAt = StringUtil.asString(jsonObject.opt(FAVORITED_AT));
		inReplyToStatusText = StringUtil.asString(jsonObject
		            .opt(IN_REPLY_TO_STATUS_TEXT));
		inReplyToUserName = StringUtil.asString(jsonObject.opt(IN_REPLY_TO_USER_NAME));
		favorited = jsonObject.optBoolean(FAVORITED);
		cursorId = StringUtil.asString(jsonObject.opt(CURSOR_ID));
		rootInReplyToStatusId = StringUtil.asString(jsonObject
		            .opt(ROOT_IN_REPLY_TO_STATUS_ID));
		isRetweetByUser = jsonObject.optBoolean(IS_RETWEET_BY_USER);
		retweetUserId = StringUtil.asString(jsonObject.opt(RETWEET_USER_ID));
		retweetUserName = StringUtil.asString(jsonObject.opt(RETWEET_USER_NAME));
		retweetUserScreenName = StringUtil.asString(jsonObject
		            .opt(RETWEET_USER_SCREEN_NAME));
		retweetCreatedAt = StringUtil.asString(jsonObject.opt(RETWEET_CREATED_AT));

		flag = StringUtil.asString(jsonObject.opt(FLAG));
		JsonObject geoObject = jsonObject.optJsonObject(GEO);
		if (geoObject != null) {
			geo = new GeoPoint(geoObject);
		}

		rootRetweetCount = StringUtil
		            .asString(jsonObject.opt(ROOT_RETWEET_COUNT));
		rootCommentsCount = StringUtil.asString(jsonObject
		            .opt(ROOT_COMMENTS_COUNT));
		rootInReplyToUserId = StringUtil.asString(jsonObject
		            .opt(ROOT_IN_REPLY_TO_USER_ID));
		rootInReplyToScreenName = StringUtil.asString(jsonObject
		            .opt(ROOT_IN_REPLY_TO_SCREEN_NAME));
		rootInReplyToUserName = StringUtil.asString(jsonObject
		            .opt(ROOT_IN_REPLY_TO_USER_NAME));
		rootInReplyToStatusText = StringUtil.asString(jsonObject
		            .opt(ROOT_IN_REPLY_TO_STATUS_TEXT));

		customTopCounts = jsonObject.optInt(CUSTOM_TOP_COUNTS, 0);

		postProcess();
	}

	/**
	 * The public array overload tags every element TYPE_CODE_4, the same value as the MODE_4 used
	 * for search results.
	 */
	public static Status2[] parseStatuses(JsonArray jsonArray) {
		return parseStatuses(jsonArray, TYPE_CODE_4);
	}

	/**
	 * Each element must be a JSON object, since the constructor reads fields from it directly.
	 */
	private static Status2[] parseStatuses(JsonArray jsonArray, byte type) {
		int length = jsonArray.length();
		Status2[] statuses = new Status2[length];
		for (int i = 0; i < length; i++) {
			JsonObject jsonObject = jsonArray.optJsonObject(i);
			statuses[i] = new Status2(jsonObject, type);
		}
		return statuses;
	}

	/**
	 * Tags the result MODE_0, the same 0 the no-arg constructor leaves, so none of the isType
	 * methods returns true for it.
	 */
	public static Status2 parseStatus(String jsonString) {
		return parseStatusByType(jsonString, MODE_0);
	}

	/**
	 * Parses the outer object but builds the status from its retweeted_status child. The tag is
	 * TYPE_CODE_14 when alternate is true and TYPE_CODE_7 otherwise; both pass isTypeTimeline.
	 * Returns null on malformed JSON.
	 */
	public static Status2 parseRetweetedStatus(String jsonString,
	            boolean alternate) {
		Status2 status = null;
		try {
			JsonObject jsonObject = new JsonObject(jsonString);
			jsonObject.opt(CREATED_AT);
			JsonObject retweetedStatusObject = jsonObject
			            .optJsonObject(RETWEETED_STATUS);
			int type = alternate ? TYPE_CODE_14 : TYPE_CODE_7;
			status = new Status2(retweetedStatusObject, (byte) type);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Returns the serialized JSON text, or null for a null status.
	 */
	public static String toJsonString(Status2 status) {
		return (status != null) ? status.toJsonObject().toString() : null;
	}

	/**
	 * Search results use a flat layout, so fillFields doesn't apply and postProcess is called
	 * directly for each element. The author keys (from_user_id, from_user_name, from_user,
	 * profile_image_url) go into a fresh User, and the to_* keys fill the root reply fields.
	 */
	public static Status2[] parseSearchResults(JsonArray array) {
		Status2[] statuses = new Status2[array.length()];
		for (int i = 0; i < statuses.length; i++) {
			JsonObject jsonObject = array.optJsonObject(i);
			statuses[i] = new Status2(MODE_4);
			statuses[i].id = StringUtil.asString(jsonObject.opt(ID));
			statuses[i].source = StringUtil.asString(jsonObject.opt(SOURCE));
			statuses[i].text = StringUtil.asString(jsonObject.opt(TEXT));
			statuses[i].createdAt = StringUtil
			            .asString(jsonObject.opt(CREATED_AT));
			statuses[i].user = new User();
			statuses[i].user.id = StringUtil.asString(jsonObject
			            .opt(FROM_USER_ID));
			statuses[i].user.name = StringUtil.asString(jsonObject
			            .opt(FROM_USER_NAME));
			statuses[i].user.screenName = StringUtil.asString(jsonObject
			            .opt(FROM_USER));
			statuses[i].user.profileImageUrl = StringUtil.asString(jsonObject
			            .opt("profile_image_url"));

			statuses[i].rootInReplyToStatusId = StringUtil.asString(jsonObject
			            .opt(TO_STATUS_ID));
			statuses[i].rootInReplyToUserId = StringUtil.asString(jsonObject
			            .opt(TO_USER_ID));
			statuses[i].rootInReplyToScreenName = StringUtil
			            .asString(jsonObject.opt(TO_USER));
			statuses[i].rootInReplyToUserName = StringUtil
			            .asString(jsonObject.opt(TO_USER_NAME));
			statuses[i].rootInReplyToStatusText = StringUtil
			            .asString(jsonObject.opt(TO_STATUS_TEXT));
			// Here only text, source, createdAt and rootInReplyToStatusText feed postProcess. The
			// other fields it reads keep their defaults, so retweetCount stays 0 and no retweet
			// flag is set.
			statuses[i].postProcess();
		}
		return statuses;
	}

	/**
	 * Wraps the array overload; malformed JSON yields null, not an empty array.
	 */
	private static Status2[] parseStatuses(String jsonString, byte type) {
		Status2[] statuses = null;
		try {
			JsonArray jsonArray = new JsonArray(jsonString);
			statuses = parseStatuses(jsonArray, type);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return statuses;
	}

	public static Status2[] parseStatuses(String jsonString) {
		// MODE_1 is the only type isTypeNormal accepts.
		return parseStatuses(jsonString, MODE_1);
	}

	/**
	 * Each element has the status under a status key next to a count key. count replaces
	 * retweetCount after the constructor's postProcess has run, and is copied into
	 * customTopCounts, which toJsonObject keeps because retweetCount isn't serialized. For
	 * {"status":{...},"count":"5"} both fields become 5. FLAG_HAS_RETWEET_COUNT still reflects the
	 * inner retweet_count.
	 */
	private static Status2[] parseStatusesWithCount(String jsonString,
	            byte type) {
		Status2[] statuses = null;
		try {
			JsonArray jsonArray = new JsonArray(jsonString);
			statuses = new Status2[jsonArray.length()];
			for (int i = 0; i < statuses.length; i++) {
				JsonObject jsonObject = jsonArray.optJsonObject(i);
				JsonObject statusObject = jsonObject.optJsonObject(STATUS);
				statuses[i] = new Status2(statusObject, type);
				statuses[i].retweetCount = Integer
				            .parseInt(StringUtil.asString(jsonObject
				                        .opt(COUNT)));
				statuses[i].customTopCounts = statuses[i].retweetCount;
			}
		} catch (JsonException e) {
			e.printStackTrace();
			statuses = null;
		}
		return statuses;
	}

	public static Status2[] parseStatuses2(String jsonString) {
		// MODE_2 is the type isTypeReply accepts.
		return parseStatuses(jsonString, MODE_2);
	}

	public static Status2[] parseStatuses3(String jsonString) {
		return parseStatuses(jsonString, TYPE_CODE_8);
	}

	public static Status2[] parseStatuses4(String jsonString) {
		return parseStatuses(jsonString, TYPE_CODE_3);
	}

	public static Status2[] parseStatuses5(String jsonString) {
		return parseStatuses(jsonString, TYPE_CODE_11);
	}

	/**
	 * Each element holds the status under retweeted_status. It is built from that child with
	 * TYPE_CODE_9. retweetCreatedAt is then taken from the outer element's created_at, replacing
	 * any value read from the inner object.
	 */
	public static Status2[] parseRetweets(String jsonString) {
		Status2[] statuses = null;
		try {
			JsonArray jsonArray = new JsonArray(jsonString);
			statuses = new Status2[jsonArray.length()];
			for (int i = 0; i < statuses.length; i++) {
				JsonObject jsonObject = jsonArray.optJsonObject(i);
				JsonObject statusObject = jsonObject
				            .optJsonObject(RETWEETED_STATUS);
				statuses[i] = new Status2(statusObject, TYPE_CODE_9);
				statuses[i].retweetCreatedAt = StringUtil.asString(jsonObject
				            .opt(CREATED_AT));
			}
		} catch (JsonException e) {
			e.printStackTrace();
			statuses = null;
		}
		return statuses;
	}

	public static Status2[] parseStatuses6(String jsonString) {
		return parseStatuses(jsonString, TYPE_CODE_10);
	}

	public static Status2[] parseStatuses7(String jsonString) {
		return parseStatuses(jsonString, TYPE_CODE_5);
	}

	public static Status2 parseStatus2(String jsonString) {
		// Single-object counterpart of parseStatuses7; both use TYPE_CODE_5.
		return parseStatusByType(jsonString, TYPE_CODE_5);
	}

	public static Status2[] parseStatuses8(String jsonString) {
		return parseStatuses(jsonString, TYPE_CODE_12);
	}

	public static Status2[] parseStatuses9(String jsonString) {
		// TYPE_CODE_13 is tested by isTypeCode13.
		return parseStatuses(jsonString, TYPE_CODE_13);
	}

	public static Status2[] parseStatuses10(String jsonString) {
		return parseStatuses(jsonString, TYPE_CODE_15);
	}

	/**
	 * 数据包含count字段
	 *
	 * @param jsonString
	 * @return
	 */
	public static Status2[] parseStatusesWithCount(String jsonString) {
		// TYPE_CODE_6 is tested by isTypeCode6.
		return parseStatusesWithCount(jsonString, TYPE_CODE_6);
	}

	// 包含count字段
	public static Status2[] parseStatusesWithCount2(String jsonString) {
		// TYPE_CODE_16 is tested by isTypeCode16.
		return parseStatusesWithCount(jsonString, TYPE_CODE_16);
	}

	/**
	 * Splits the short link out of each text and fills the derived fields and flags.
	 */
	private void postProcess() {
		if (text != null) {
			String textFormatted = TextUtil.formatText(text);
			int urlIndex = textFormatted.indexOf("http://shortlink.example/");
			if (urlIndex >= 0) {
				textUrl = StringUtil.extractUrl(
						textFormatted, urlIndex);
				textWithoutUrl = textFormatted.substring(0, urlIndex)
						+ textFormatted.substring(urlIndex
								+ textUrl.length());
				flags |= FLAG_TEXT_URL;
			} else {
				// With no link found, textUrl is left untouched.
				textWithoutUrl = textFormatted;
			}
		}

		// Same split for the reply text, which sets FLAG_REPLY_TEXT_URL.
		if (inReplyToStatusText != null) {
			String replyTextFormatted = TextUtil
			            .formatText(inReplyToStatusText);
			int replyUrlIndex = replyTextFormatted
			            .indexOf("http://shortlink.example/");
			if (replyUrlIndex >= 0) {
				replyStatusUrl = StringUtil.extractUrl(replyTextFormatted,
				            replyUrlIndex);
				replyStatusTextWithoutUrl = replyTextFormatted.substring(0,
				            replyUrlIndex)
				            + replyTextFormatted.substring(replyUrlIndex
				                        + replyStatusUrl.length());
				flags |= FLAG_REPLY_TEXT_URL;
			} else {
				replyStatusTextWithoutUrl = replyTextFormatted;
			}
		}

		// Same split for the root reply text, which sets FLAG_ROOT_TEXT_URL; hasUrl also checks
		// that bit.
		if (rootInReplyToStatusText != null) {
			String rootReplyFormatted = TextUtil
			            .formatText(rootInReplyToStatusText);
			int rootUrlIndex = rootReplyFormatted
			            .indexOf("http://shortlink.example/");
			if (rootUrlIndex >= 0) {
				rootReplyUrl = StringUtil.extractUrl(rootReplyFormatted,
				            rootUrlIndex);
				rootReplyTextWithoutUrl = rootReplyFormatted.substring(0,
				            rootUrlIndex)
				            + rootReplyFormatted.substring(rootUrlIndex
				                        + rootReplyUrl.length());
				flags |= FLAG_ROOT_TEXT_URL;
			} else {
				rootReplyTextWithoutUrl = rootReplyFormatted;
			}
		}

		if (createdAt != null) {
			createdTime = DateUtil.parseDate(createdAt);
		}

		if (source != null) {
			sourceText = TextUtil.parseSource(source);
		}

		// A status retweeted by the user gets only FLAG_RETWEETED_BY_USER, and its count text
		// isn't parsed. Otherwise a non-empty count such as "3" sets retweetCount to 3 and sets
		// FLAG_HAS_RETWEET_COUNT, while "0" sets the count but no flag. Non-numeric text throws
		// NumberFormatException from Integer.parseInt.
		if (isRetweetByUser) {
			flags |= FLAG_RETWEETED_BY_USER;
		} else if (retweetCountText != null && retweetCountText.length() > 0) {
			retweetCount = Integer.parseInt(retweetCountText);
			if (retweetCount > 0) {
				flags |= FLAG_HAS_RETWEET_COUNT;
			}

		}

	}

	/**
	 * Writes the raw fields only. Derived fields, flags, retweetCount and type are left out; they
	 * are rebuilt or chosen again when the JSON is parsed back. user, venue and geo are written
	 * only when non-null. Returns null if a put throws JsonException.
	 */
	private JsonObject toJsonObject() {
		JsonObject jsonObject = null;
		try {
			jsonObject = new JsonObject();

			jsonObject.put(ID, id);
			jsonObject.put(SOURCE, source);
			if (user != null) {
				jsonObject.put(USER, user.toJson());
			}
			if (venue != null) {
				jsonObject.put(VENUE, venue.toJson());
			}
			if (geo != null) {
				jsonObject.put(GEO, geo.toJson());
			}
			jsonObject.put(CREATED_AT, createdAt);
			jsonObject.put(TEXT, text);
			jsonObject.put(IN_REPLY_TO_STATUS_ID, inReplyToStatusId);
			jsonObject.put(IN_REPLY_TO_USER_ID, inReplyToUserId);
			jsonObject.put(IN_REPLY_TO_SCREEN_NAME, inReplyToScreenName);
			jsonObject.put(RETWEET_COUNT, retweetCountText);
			jsonObject.put(COMMENTS_COUNT, commentsCount);
			jsonObject.put(FAVORITED_AT, favoritedAt);
			jsonObject.put(IN_REPLY_TO_STATUS_TEXT, inReplyToStatusText);
			jsonObject.put(IN_REPLY_TO_USER_NAME, inReplyToUserName);
			jsonObject.put(FAVORITED, Boolean.valueOf(favorited));
			jsonObject.put(CURSOR_ID, cursorId);
			jsonObject.put(ROOT_IN_REPLY_TO_STATUS_ID, rootInReplyToStatusId);
			jsonObject.put(IS_RETWEET_BY_USER, Boolean.valueOf(isRetweetByUser));
			jsonObject.put(RETWEET_USER_ID, retweetUserId);
			jsonObject.put(RETWEET_USER_NAME, retweetUserName);
			jsonObject.put(RETWEET_USER_SCREEN_NAME, retweetUserScreenName);
			jsonObject.put(RETWEET_CREATED_AT, retweetCreatedAt);
			jsonObject.put(FLAG, flag);
			jsonObject.put(ROOT_IN_REPLY_TO_USER_ID, rootInReplyToUserId);
			jsonObject.put(ROOT_IN_REPLY_TO_SCREEN_NAME, rootInReplyToScreenName);
			jsonObject.put(ROOT_IN_REPLY_TO_USER_NAME, rootInReplyToUserName);
			jsonObject.put(ROOT_IN_REPLY_TO_STATUS_TEXT, rootInReplyToStatusText);
			jsonObject.put(CUSTOM_TOP_COUNTS, Integer.valueOf(customTopCounts));
			jsonObject.put(ROOT_COMMENTS_COUNT, rootCommentsCount);
			jsonObject.put(ROOT_RETWEET_COUNT, rootRetweetCount);

		} catch (JsonException e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * call this methods if there is any field updated
	 */
	public void refreshDerivedFields() {
		// The inputs that matter are text, the two reply texts, createdAt, source, isRetweetByUser
		// and retweetCountText.
		postProcess();
	}

	/**
	 * The JSON is parsed before anything is cleared, so malformed input leaves the status
	 * unchanged. type survives the reload.
	 */
	public void reloadFrom(String jsonString) {

		try {
			JsonObject jsonObject = new JsonObject(jsonString);
			// Derived fields are cleared so that values missing from the new JSON don't keep old
			// ones. venue and geo stay null unless the new JSON has them.
			user = null;
			venue = null;
			geo = null;
			textWithoutUrl = null;
			textUrl = null;
			createdTime = 0;
			sourceText = null;
			rootReplyTextWithoutUrl = null;
			replyStatusTextWithoutUrl = null;
			replyStatusUrl = null;
			rootReplyUrl = null;
			retweetCount = 0;
			flags = 0;
			fillFields(jsonObject);
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否有链接
	 *
	 * @return
	 */
	public boolean hasUrl() {
		// True when the main text or the root reply text had a short link; a link only in the
		// reply text doesn't count.
		return hasTextUrl() || hasRootTextUrl();
	}

	/**
	 * clone
	 *
	 * @param source
	 */
	public void copyFrom(Status2 source) {
		// source must be non-null. user, geo and venue are shared references, so changes to them
		// show in both statuses. flag, sourceText, customTopCounts and enabled aren't assigned and
		// keep this object's values.
		id = source.id;
		this.source = source.source;
		this.createdAt = source.createdAt;
		this.text = source.text;
		this.inReplyToStatusId = source.inReplyToStatusId;
		this.inReplyToUserId = source.inReplyToUserId;
		this.inReplyToScreenName = source.inReplyToScreenName;
		this.retweetCountText = source.retweetCountText;
		this.commentsCount = source.commentsCount;
		this.favoritedAt = source.favoritedAt;
		this.inReplyToStatusText = source.inReplyToStatusText;
		this.inReplyToUserName = source.inReplyToUserName;
		this.favorited = source.favorited;
		this.cursorId = source.cursorId;
		this.rootInReplyToStatusId = source.rootInReplyToStatusId;
		this.isRetweetByUser = source.isRetweetByUser;
		this.retweetUserId = source.retweetUserId;
		this.retweetUserName = source.retweetUserName;
		this.retweetUserScreenName = source.retweetUserScreenName;
		this.retweetCreatedAt = source.retweetCreatedAt;
		this.rootRetweetCount = source.rootRetweetCount;
		this.rootCommentsCount = source.rootCommentsCount;
		this.rootInReplyToUserId = source.rootInReplyToUserId;
		this.rootInReplyToScreenName = source.rootInReplyToScreenName;
		this.rootInReplyToUserName = source.rootInReplyToUserName;
		this.rootInReplyToStatusText = source.rootInReplyToStatusText;
		this.user = source.user;
		this.geo = source.geo;
		this.venue = source.venue;
		this.textUrl = source.textUrl;
		this.textWithoutUrl = source.textWithoutUrl;
		this.replyStatusTextWithoutUrl = source.replyStatusTextWithoutUrl;
		this.replyStatusUrl = source.replyStatusUrl;
		this.rootReplyUrl = source.rootReplyUrl;
		this.rootReplyTextWithoutUrl = source.rootReplyTextWithoutUrl;
		this.createdTime = source.createdTime;
		this.flags = source.flags;
		this.retweetCount = source.retweetCount;
		this.type = source.type;
	}

	public boolean hasTextUrl() {
		return (flags & FLAG_TEXT_URL) != 0;
	}

	public boolean hasRootTextUrl() {
		return (flags & FLAG_ROOT_TEXT_URL) != 0;
	}

	public boolean hasReplyTextUrl() {
		return (flags & FLAG_REPLY_TEXT_URL) != 0;
	}

	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj != null && obj instanceof Status2) {
			// Equality rests on id alone. this.id must be non-null, while a null id on the other
			// object just gives false.
			ret = this.id.equals(((Status2) obj).id);
		}
		return ret;
	}

	/**
	 * @return is favorited
	 */
	public boolean isFavorited() {
		return favorited;

	}

	/**
	 * @return true if type is 1
	 */
	public boolean isTypeNormal() {
		return type == MODE_1;
	}

	/**
	 * @return true if type is 7 or 14
	 */
	public boolean isTypeTimeline() {
		return type == TYPE_CODE_7 || type == TYPE_CODE_14;
	}

	public boolean isTypeReply() {
		return type == MODE_2;
	}

	public boolean isTypeSearch() {
		// TYPE_CODE_14 also passes isTypeTimeline, so one status can answer true to both.
		return type == TYPE_CODE_12 || type == TYPE_CODE_14;
	}

	public boolean isTypeCode13() {
		return (type == TYPE_CODE_13);
	}

	/**
	 * 是一条回复
	 *
	 * @return
	 */
	public boolean hasInReplyToStatusId() {
		return !StringUtil.isEmpty(inReplyToStatusId);
	}

	/**
	 * @return 包含count字段
	 */
	public boolean isTypeCode6() {
		return type == TYPE_CODE_6;
	}

	// 包含count字段
	public boolean isTypeCode16() {
		return type == TYPE_CODE_16;
	}

	/**
	 * 是否被转发过
	 *
	 * @return
	 */
	public boolean hasRetweetedByUserFlag() {
		return (flags & FLAG_RETWEETED_BY_USER) != 0;
	}

	/**
	 * 是否有转发量标记
	 *
	 * @return
	 */
	public boolean hasRetweetCountFlag() {
		return (flags & FLAG_HAS_RETWEET_COUNT) != 0;
	}

	public int getCommentsCount() {
		// Returns 0 for null or empty text, otherwise the parsed number. "12" gives 12, and
		// non-numeric text throws NumberFormatException.
		return (commentsCount != null && (commentsCount == null || commentsCount
		            .length() != 0)) ? Integer.parseInt(commentsCount) : 0;
	}

	public int getRetweetCount() {
		// Same rule as getCommentsCount, applied to retweetCountText.
		return (retweetCountText != null && (retweetCountText == null || retweetCountText
		            .length() != 0)) ? Integer.parseInt(retweetCountText) : 0;
	}

	public int getRootCommentsCount() {
		// Same rule as getCommentsCount, applied to rootCommentsCount.
		return (rootCommentsCount != null && (rootCommentsCount == null || rootCommentsCount
		            .length() != 0)) ? Integer.parseInt(rootCommentsCount) : 0;
	}

	public int getRootRetweetCount() {
		// Same null-or-empty-gives-0 rule, written as nested checks.
		int count = 0;
		if (rootRetweetCount != null) {
			count = (rootRetweetCount == null || rootRetweetCount.length() != 0) ? Integer
			            .parseInt(rootRetweetCount)
			            : 0;
		}
		return count;
	}

	@Override
	public String toString() {
		// Lists the main raw fields as key=value pairs separated by carriage returns, ending with
		// a dashed line. Root fields, comments_count and derived fields aren't included.
		StringBuffer sb = new StringBuffer();
		sb.append(ID).append("=").append(id).append("\r")
		            .append(SOURCE).append("=").append(source).append(
		                        "\r").append(CREATED_AT).append("=").append(
		                        createdAt).append("\r").append(TEXT).append(
		                        "=").append(text).append("\r").append(
		                        IN_REPLY_TO_STATUS_ID).append("=").append(
		                        inReplyToStatusId).append("\r").append(
		                        IN_REPLY_TO_USER_ID).append("=").append(inReplyToUserId)
		            .append("\r").append(
		                        IN_REPLY_TO_SCREEN_NAME).append("=").append(
		                        inReplyToScreenName).append("\r").append(
		                        RETWEET_COUNT).append("=").append(retweetCountText).append(
		                        "\r").append(FAVORITED_AT).append("=")
		            .append(favoritedAt).append("\r").append(
		                        IN_REPLY_TO_STATUS_TEXT).append("=").append(
		                        inReplyToStatusText).append("\r").append(
		                        IN_REPLY_TO_USER_NAME).append("=").append(
		                        inReplyToUserName).append("\r").append(
		                        FAVORITED).append("=").append(favorited).append(
		                        "\r").append(CURSOR_ID).append("=").append(
		                        cursorId).append("\r").append(
		                        ROOT_IN_REPLY_TO_STATUS_ID).append("=").append(
		                        rootInReplyToStatusId).append("\r").append(
		                        IS_RETWEET_BY_USER).append("=").append(isRetweetByUser)
		            .append("\r").append(RETWEET_USER_ID).append(
		                        "=").append(retweetUserId).append("\r")
		            .append(RETWEET_USER_NAME).append("=").append(
		                        retweetUserName).append("\r").append(
		                        RETWEET_USER_SCREEN_NAME).append("=").append(
		                        retweetUserScreenName).append("\r").append(
		                        RETWEET_CREATED_AT).append("=").append(retweetCreatedAt)
		            .append("\r").append(
		                        "---------------------------------------------------");

		return sb.toString();
	}

	public boolean hasGeo() {
		// Coordinates are compared as text. A point counts as present when both strings exist and
		// at least one differs from "0.0": ("0.0","12.5") is true, ("0.0","0.0") is false, and "0"
		// would count as non-zero.
		return geo != null && geo.coordinate0Text != null && geo.coordinate1Text != null
		            && (!geo.coordinate0Text.equals("0.0") || !geo.coordinate1Text
		                        .equals("0.0"));
	}

	public boolean hasVenue() {
		// Same rule, using the venue's latText and lonText.
		return venue != null && venue.latText != null && venue.lonText != null
		            && (!venue.latText.equals("0.0") || !venue.lonText
		                        .equals("0.0"));
	}

	/**
	 * 消息 简单正常消息 NORMAL 回复消息 REPLY 转发消息 RETWEET 已删除消息 DELETED
	 */
	public byte parseFlagType() {
		// Matching is exact and case-sensitive: NORMAL gives 1, REPLY 2, RETWEET 3 and DELETED 4.
		// Null, empty or any other text gives 0, so "reply" gives 0.
		byte ret = 0;
		if (flag != null && flag.length() != 0) {
			if ("NORMAL".equals(flag)) {
				ret = 1;
			} else if ("REPLY".equals(flag)) {
				ret = 2;
			} else if ("RETWEET".equals(flag)) {
				ret = 3;
			} else if ("DELETED".equals(flag)) {
				ret = 4;
			}
		}
		return ret;
	}
}
